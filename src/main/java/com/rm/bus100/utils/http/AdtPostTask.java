/*
 * Runs one encrypted form POST off the calling thread and reports its outcome as an OrderChangBean
 * on the default EventBus. The constructor captures the url, request bean, result class and the
 * caller's runtime class, and run() then checks connectivity. When connected, postRequest()
 * flattens the parameters into "&k=v" text, encrypts it and posts it. run() decrypts the reply and
 * copies is_success, successCount and failCount into a fresh result instance. Every path,
 * including a thrown exception, builds its own result instance before posting.
 */
package com.rm.bus100.utils.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.OrderChangBean;
import com.rm.bus100.entity.response.StringValueBean;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.BusLog;
import com.rm.bus100.utils.GsonUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.crypto.CryptoUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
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
public class AdtPostTask implements Runnable {
	/**
	 * Runtime class of the object handed to the constructor; it is copied into currentClass of
	 * every failure event.
	 */
	private Class<?> ownerClass;
	/**
	 * Instantiated with newInstance() and cast to OrderChangBean, so it must be that type or a
	 * subclass with an accessible no-arg constructor.
	 */
	private Class<?> resultClass;
	private String url;
	/**
	 * Rebuilt from scratch in each branch of run(), so nothing from an earlier run leaks into the
	 * next event.
	 */
	private OrderChangBean result = null;
	private BaseRequestBean requestBean;
	/**
	 * The constructor leaves this and paramMap null, so postRequest() falls through to the request
	 * bean.
	 */
	private List<BasicNameValuePair> listParams;
	private Map<String, Object> paramMap;

	/**
	 * object must be non-null, because getClass() is called on it.
	 */
	public AdtPostTask(String url, BaseRequestBean requestBean,
			Class<?> resultClass, Object object) {
		this.url = url;
		this.ownerClass = object.getClass();
		this.resultClass = resultClass;
		this.requestBean = requestBean;
	}

	private String postRequest() throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// 请求参数
		String postparam = null;
		// Sources are tried in a fixed order: list, then map, then bean. Only the first non-null
		// one is encoded.
		if (listParams != null) {
			postparam = encodeListParams();
		} else if (paramMap != null) {
			postparam = encodeMapParams();
		} else if (requestBean != null) {
			postparam = encodeBeanParams();
		}
		// With no parameters at all, an empty string is still encrypted and sent, so the server
		// always receives a "param" field.
		if (postparam == null) {
			postparam = "";
		}
		// acturl is only logged. The request itself goes to the bare url, with the parameters
		// inside the encrypted body.
		String acturl = url + postparam;
		BusLog.debug(" doAdtPost request url : " + acturl);
		// The whole "&k=v" string is encrypted as one value and sent as the single form field
		// "param", next to the plain metadata fields below.
		String postparam2 = CryptoUtil.encrypt(postparam, AppConstants.PUBLIC_KEY);
		BusLog.debug("public key:" + AppConstants.PUBLIC_KEY);
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("param", postparam2));
		// 加密的方式
		list.add(new BasicNameValuePair("encrypt_type", "RSA"));
		list.add(new BasicNameValuePair("terminalType", "1"));
		list.add(new BasicNameValuePair("version", "android"
				+ AppUtils.getVersionName(BusApplication.instance2)));
		// A new client is built for every call. The finally block shuts its connection manager
		// down on success, on a non-200 status and on an exception.
		HttpClient httpClient = createClient(); // 1.初始化HttpClient // 2.传入URL地址
		try {
		HttpPost httpPost = new HttpPost(url);
		// 3.发送HttpPost请求
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
		httpPost.setEntity(entity);
		// 4.调用execute()方法获取服务器的响应数据
		HttpResponse response = httpClient.execute(httpPost);
		BusLog.debug("response getStatusCode() :"
				+ response.getStatusLine().getStatusCode());
		// Any status other than 200 returns null, and run() treats that the same as an empty body.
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
	 * Gives 15-second connect and read timeouts, with HTTP/1.1 and UTF-8 content.
	 */
	private static synchronized HttpClient createClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000); // 15秒超时
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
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
				// Each pair gets a leading "&": the pairs a=1 and b=2 give "&a=1&b=2". Values are
				// not URL-encoded, since the string is encrypted as a whole.
				sb.append("&");
				sb.append(listParams.get(i).getName() + "="
						+ listParams.get(i).getValue());
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private String encodeBeanParams() {
		Gson gson = new Gson();
		// The bean goes to JSON and back as a Map<String,String>, which flattens it to top-level
		// key/value pairs. Entries with a null value are skipped.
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
			sb.append(entry.getKey() + "=" + entry.getValue());
		}
		return sb.toString();
	}

	private String encodeMapParams() {
		StringBuffer sb = new StringBuffer();
		if (paramMap != null && !paramMap.isEmpty()) {
			Set<Entry<String, Object>> entrySet = paramMap.entrySet();
			for (Entry<String, Object> entry : entrySet) {
				sb.append("&");
				sb.append(entry.getKey() + "=" + entry.getValue());
			}
		}
		return sb.toString();
	}

	@Override
	public void run() {
		try {
			// Each outcome posts one OrderChangBean on EventBus. An exception is printed, and
			// then a failure event is posted if resultClass can be instantiated.
			if (AppUtils.isNetworkConnected(BusApplication.instance2)) {
				String strdate = postRequest();
				// 判断是否服务器无返回
				if (!StringUtils.isEmpty(strdate)) {
					// The reply is JSON whose value field holds ciphertext. Decrypting that with
					// the private key yields the JSON parsed below.
					StringValueBean resultValueBean = GsonUtil.fromJson(
							strdate, StringValueBean.class);
					String sdata = resultValueBean.getValue();
					// 解析加密字符串
					String sdatanew = CryptoUtil
							.decrypt(sdata, AppConstants.PRIVATE_KEY);
					result = (OrderChangBean) resultClass.newInstance();
					JSONObject obj = new JSONObject(sdatanew);
					// Missing fields get sentinels instead of failing. For example,
					// {"is_success":1} gives is_success 1, with successCount and failCount both
					// "-1".
					if (obj.has("is_success")) {
						result.is_success = obj.getInt("is_success");
					} else {
						result.is_success = -1;
					}
					JSONObject objres = new JSONObject();
					if (obj.has("response")) {
						// A response field that is non-empty but not a JSON object makes
						// getJSONObject throw, which lands in the catch block below.
						String str = obj.getString("response");
						if (!TextUtils.isEmpty(str)) {
							objres = obj.getJSONObject("response");
						}
					}

					if (objres.has("successCount")) {
						result.successCount = objres.getString("successCount");
					} else {
						result.successCount = "-1";
					}
					if (objres.has("failCount")) {
						result.failCount = objres.getString("failCount");
					} else {
						result.failCount = "-1";
					}

					// Success events carry BusShiftActivity.class rather than ownerClass, so
					// subscribers filtering on currentClass see a different class than they do for
					// failures.
					result.currentClass = BusShiftActivity.class;
					EventBus.getDefault().post(result);
				} else {
					// A null or empty body (including a non-200 status) becomes a failure event
					// with response "1" and a fixed error text.
					result = (OrderChangBean) resultClass.newInstance();
					result.currentClass = ownerClass;
					result.is_success = 0;
					result.requestUrl = url;
					result.error = "返回结果为空";
					result.response = "1";
					EventBus.getDefault().post(result);
				}
			} else {
				result = (OrderChangBean) resultClass.newInstance();
				result.currentClass = ownerClass;
				result.is_success = 0;
				result.requestUrl = url;
				result.error = "网络无连接";
				result.response = "1";
				EventBus.getDefault().post(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				// error carries e.toString(). If newInstance itself fails here, nothing is posted
				// and the second exception is only printed.
				result = (OrderChangBean) resultClass.newInstance();
				result.currentClass = ownerClass;
				result.is_success = 0;
				result.requestUrl = url;
				result.error = e.toString();
				result.response = "1";
				EventBus.getDefault().post(result);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

}
