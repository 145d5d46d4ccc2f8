/*
 * Performs one API call, GET or POST, on the calling thread and posts the outcome as a
 * BaseResponseBean subclass on the default EventBus. The constructor fixes the method, url,
 * request bean, response class and the caller's runtime class. request() picks doGet(), which
 * sends plain URL-encoded parameters, or doPost(), which sends them encrypted in a form field.
 * run() then decrypts the reply, unwraps its response field, optionally inflates it for
 * city-station urls, and parses it into the response class. A decode failure of the outer JSON
 * posts early; every other outcome reaches one final post, with error set from errorMsg.
 */
package com.rm.bus100.utils.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensano.common.application.BaseApplication;
import com.orhanobut.logger.Logger;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.BaseResponse;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.BusLog;
import com.rm.bus100.utils.CompressionUtil;
import com.rm.bus100.utils.GsonUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.SystemUtil;
import com.rm.bus100.utils.crypto.CryptoUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
 * post方式请求网络数据task
 */
public class ApiRequestTask implements Runnable {
	/**
	 * request() only handles these two values. Any other method value makes it return null, which
	 * run() reports as an empty reply.
	 */
	public static final int TYPE_GET = 0;
	public static final int TYPE_POST = 2;

	private Class<?> ownerClass;
	/**
	 * Used both for reflective newInstance() on failure paths and as the Gson target on success,
	 * so it needs an accessible no-arg constructor.
	 */
	private Class<? extends BaseResponseBean> responseClass;
	private int method = TYPE_GET;
	private String url;
	private BaseRequestBean requestBean;
	private List<BasicNameValuePair> listParams;
	/**
	 * The constructor leaves this and listParams null, so the request bean is the parameter source
	 * unless these are set.
	 */
	private Map<String, Object> mapParams;

	public ApiRequestTask(int method, String url, BaseRequestBean requestBean,
			Class<? extends BaseResponseBean> resultClass, Object object) {
		this.method = method;
		this.url = url;
		this.ownerClass = object.getClass();
		this.responseClass = resultClass;
		this.requestBean = requestBean;
	}

	/**
	 * GET appends the parameters to url as "&k=v" pairs, with no encryption; values are URL-encoded.
	 */
	private String doGet() throws IOException {
		String params = null;
		if (listParams != null) {
			params = encodeListParams();
		} else if (mapParams != null) {
			params = encodeMapParams();
		} else if (requestBean != null) {
			params = encodeBeanParams();
		}
		if (params == null) {
			params = "";
		}
		// Every encoded pair starts with "&", so the pairs are appended directly to url.
		String newurl = url + params;
		HttpClient httpClient = createClient();
		try {
			HttpGet httpGet = new HttpGet(newurl);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				// No charset is given here, so EntityUtils falls back to the entity's declared
				// charset, or ISO-8859-1 if none is declared. doPost() forces UTF-8 instead.
				String strdata = EntityUtils.toString(entity);
				return strdata;
			}
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	private String doPost() throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String params = null;
		if (listParams != null) {
			params = encodeListParams();
		} else if (mapParams != null) {
			params = encodeMapParams();
		} else if (requestBean != null) {
			params = encodeBeanParams();
		}
		if (params == null) {
			params = "";
		}
		// For POST, encodeValue() leaves values raw, so the plain "&k=v" string is what gets
		// encrypted into the "param" field.
		String actionStr = CryptoUtil.encrypt(params, AppConstants.PUBLIC_KEY);
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("param", actionStr));
		list.add(new BasicNameValuePair("encrypt_type", "RSA"));
		list.add(new BasicNameValuePair("terminalType", "1"));
		list.add(new BasicNameValuePair("version", "android"
				+ AppUtils.getVersionName(BusApplication.instance2)));
		HttpClient httpClient = createClient(); // 1.初始化HttpClient // 2.传入URL地址
		try {
			HttpPost httpPost = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity2 = response.getEntity();
				String strdata = EntityUtils.toString(entity2, "UTF-8");
				return strdata;
			}
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Gives 25-second connect and read timeouts, with HTTP/1.1 and UTF-8 content. A new client is
	 * made per call, and the callers shut it down in finally.
	 */
	private static synchronized HttpClient createClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 25000); // 25秒超时
		HttpConnectionParams.setSoTimeout(httpParams, 25000);
		// 设置http协议版本
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// 设置网页的编码
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		return new DefaultHttpClient(httpParams);
	}

	private String encodeListParams() {
		StringBuffer sb = new StringBuffer();
		if (listParams != null && listParams.size() > 0) {
			for (int i = 0; i < listParams.size(); i++) {
				sb.append("&");
				sb.append(listParams.get(i).getName() + "="
						+ encodeValue(listParams.get(i).getValue()));
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private String encodeBeanParams() {
		Gson gson = new Gson();
		String strdata = gson.toJson(requestBean);
		Map<String, String> map = (Map<String, String>) GsonUtil.fromJson(strdata,
				new TypeToken<Map<String, String>>() {
				}.getType());
		StringBuffer sb = new StringBuffer();
		Set<Entry<String, String>> entrySet = map.entrySet();

		for (Entry<String, String> entry : entrySet) {
			if (entry.getValue() == null) {
				continue;
			}
			sb.append("&");
			// Null values are skipped here, while encodeMapParams() would write a null value as
			// the text "null".
			sb.append(entry.getKey() + "=" + encodeValue(entry.getValue()));
		}
		return sb.toString();
	}

	private String encodeMapParams() {
		StringBuffer sb = new StringBuffer();
		if (mapParams != null && !mapParams.isEmpty()) {
			Set<Entry<String, Object>> entrySet = mapParams.entrySet();
			for (Entry<String, Object> entry : entrySet) {
				sb.append("&");
				sb.append(entry.getKey() + "=" + encodeValue(entry.getValue()));
			}
		}
		return sb.toString();
	}

	/**
	 * String.valueOf turns null into "null". Only GET URL-encodes: for "a b", GET sends "a+b" and
	 * POST sends "a b" inside the encrypted text.
	 */
	private String encodeValue(Object value) {
		String s = String.valueOf(value);
		if (method != TYPE_GET) {
			return s;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Any exception from either method is printed and swallowed, so a network error, a crypto
	 * error and a non-200 status all come back as null.
	 */
	public String request() {
		try {
			if (method == TYPE_GET) {
				return doGet();
			}
			if (method == TYPE_POST) {
				return doPost();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void run() {
		// Every path that does not return early ends at the two lines at the bottom. There,
		// errorMsg overwrites result.error and the event is posted, so one event is posted per
		// run.
		BaseResponseBean result = null;
		String errorMsg = "";
		if (AppUtils.isNetworkConnected(BusApplication.instance2)) {
			String strdate = request();
			// An empty reply gives is_success 0 with an empty error string.
			if (StringUtils.isEmpty(strdate)) {
				try {
					result = responseClass.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				result.currentClass = ownerClass;
				result.is_success = 0;
				result.requestUrl = url;
				errorMsg = "";
			} else {
				BaseResponse br = null;
				try {
					// An outer JSON that cannot be decoded is the only case that posts and returns
					// right here, with a fixed error text.
					br = GsonUtil.fromJson(strdate, BaseResponse.class);
				} catch (Exception e) {
					BusLog.error(e.getMessage() + "\n" + url);
					try {
						result = responseClass.newInstance();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					result.currentClass = ownerClass;
					result.is_success = 0;
					result.requestUrl = url;
					result.error = "result  is error";
					EventBus.getDefault().post(result);
					return;
				}
				// The outer JSON carries the ciphertext in result. If it is missing, the bottom
				// else branch reports "response   error".
				if (br != null && br.result != null) {
					String sdata = null;
					boolean decrypted = true;
					try {
						// A decryption failure sets decrypted to false, which skips all parsing
						// and falls straight to the final post.
						sdata = CryptoUtil.decrypt(br.result, AppConstants.PRIVATE_KEY);
						if (BaseApplication.isDebug()) {
							Logger.d("请求地址:" + url, new Object[0]);
							Logger.json(sdata);
						}
					} catch (Exception e) {
						BusLog.error(e.getMessage() + "\n" + url);
						try {
							result = responseClass.newInstance();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						result.currentClass = ownerClass;
						result.is_success = 0;
						result.requestUrl = url;
						errorMsg = "result decrypt is error";
						decrypted = false;
					}

					if (decrypted) {
						// 解析
						BaseResponseBean beanResult = null;
						boolean parseError = false;
						try {
							JSONObject objectCanton = new JSONObject(sdata);
							if (objectCanton != null) {
								// optJSONObject returns null when response is absent or is a
								// string rather than an object. That lets the city-station string
								// survive the override below.
								JSONObject object = objectCanton
										.optJSONObject("response");
								beanResult = new BaseResponseBean();
								// 单独处理城市站结果
								if (SystemUtil.isCityStation(url)) {
									String responseStr = objectCanton.optString(
											"response", "");
									if (!StringUtils.isEmpty(responseStr)) {
										// 解压缩
										responseStr = new String(CompressionUtil
												.inflate(responseStr
														.getBytes("ISO-8859-1")));
										beanResult.response = responseStr;
									}
								}
								// getInt throws when is_success is missing or not numeric, and the
								// catch below turns that into parseError.
								beanResult.is_success = objectCanton
										.getInt("is_success");
								beanResult.error = objectCanton.optString("error",
										"");

								// 处理response字段
								if (object != null) {
									// An object-valued response always replaces any inflated
									// string with the object's JSON text.
									beanResult.response = object.toString();
								}

								if (!StringUtils.isEmpty(beanResult.response)) {
									// Every "{}" in the text becomes "null". For example,
									// {"a":{},"b":1} turns into {"a":null,"b":1} before Gson maps
									// it onto responseClass.
									beanResult.response = beanResult.response
											.replace("{}", "null");
								}
							}
						} catch (Exception e) {
							parseError = true;
						}

						if (!parseError) {
							if (beanResult != null && beanResult.is_success == 1) {
								// A success with no payload still yields is_success 1, on a fresh
								// instance or, if that fails, on beanResult itself.
								if (StringUtils.isEmpty(beanResult.response)) {
									try {
										result = responseClass.newInstance();
									} catch (Exception e) {
										BusLog.error(e.getMessage() + "\n"
												+ url);
										result = beanResult;
									}
									result.currentClass = ownerClass;
									result.is_success = 1;
									result.requestUrl = url;
									errorMsg = "response is empty";
								} else {
									try {
										// If Gson throws or returns null, result stays null and
										// parseError routes it to the empty-result block below.
										result = GsonUtil.fromJson(
												beanResult.response,
												responseClass);
									} catch (Exception e) {
										BusLog.error(e.getMessage() + "\n"
												+ url);
									}
									if (result != null) {
										result.requestUrl = url;
										result.currentClass = ownerClass;
										result.is_success = 1;
										// This marker replaces any error field parsed from the
										// payload, because result.error is overwritten at the end.
										errorMsg = "been";
									} else {
										parseError = true;
									}
								}
							} else {
								// The server reported failure (is_success not 1). The server's
								// error text, or "result parse is error", becomes errorMsg. A
								// non-empty payload is still parsed so that subscribers get its
								// fields.
								if (StringUtils.isEmpty(beanResult.response)) {
									try {
										result = responseClass.newInstance();
									} catch (Exception e) {
										e.printStackTrace();
									}
									result.currentClass = ownerClass;
									result.is_success = 0;
									result.requestUrl = url;
									if (beanResult != null
											&& beanResult.error != null) {
										errorMsg = beanResult.error;
									} else {
										errorMsg = "result parse is error";
									}

								} else {
									try {
										result = GsonUtil.fromJson(
												beanResult.response,
												responseClass);
									} catch (Exception e) {
										BusLog.error(e.getMessage() + "\n"
												+ url);
									}
									if (result != null) {
										result.requestUrl = url;
										result.currentClass = ownerClass;
										result.is_success = 0;
										errorMsg = beanResult.error;
									} else {
										parseError = true;
									}
								}
							}
						}

						// 解析失败时返回一个空结果
						if (parseError) {
							// If newInstance fails, beanResult is reused, so the event still
							// carries currentClass, url and error.
							try {
								result = responseClass.newInstance();
							} catch (Exception e) {
								e.printStackTrace();
								result = beanResult;
							}
							result.currentClass = ownerClass;
							result.is_success = 0;
							result.requestUrl = url;
							errorMsg = "result parse is error";
						}
					}
				} else {
					try {
						result = responseClass.newInstance();
					} catch (Exception e) {
						e.printStackTrace();
						result = null;
					}
					result.currentClass = ownerClass;
					result.is_success = 0;
					result.requestUrl = url;
					errorMsg = "response   error";
				}
			}
		} else {
			// With no connectivity no request is made, and response is set to "1" alongside the
			// error text.
			try {
				result = responseClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.currentClass = ownerClass;
			result.is_success = 0;
			result.requestUrl = url;
			errorMsg = "网络无连接";
			result.response = "1";
		}
		// result.error is set from errorMsg here on every path that reaches the end, replacing
		// whatever error was parsed earlier.
		result.error = errorMsg;
		EventBus.getDefault().post(result);
	}

}
