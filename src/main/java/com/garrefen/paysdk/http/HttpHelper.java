/*
 * Sends form or raw-body POST requests through one Apache HttpClient and reports problems back to
 * a BaseActivity. The constructor builds a client with a thread-safe connection pool, HTTP on port
 * 80 and HTTPS on port 443 through TlsSocketFactory. postForm encodes a map as a UTF-8 form,
 * checks the HTTP status, then passes the body to handleResult. handleResult reads the JSON code
 * field and, on code 1, raises the server's msg through activity.error; only bodies that pass this
 * check are returned. postStream returns the raw response stream instead and does no JSON
 * checking.
 */
package com.garrefen.paysdk.http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garrefen.paysdk.activity.BaseActivity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call keeps its own request and response, so calls from several threads do not mix them.
 */
public class HttpHelper {

	/**
	 * handleResult returns the same numbers as literals: 0 lets postForm return the body, and 1
	 * makes it return null.
	 */
	public static final int RESULT_OK = 0;// 请求成功

	public static final int RESULT_FAILED = 1;// 请求失败

	private HttpClient httpClient = null;
	private HttpGet getRequest;
	private HttpPost postRequest;
	private HttpResponse response;

	private String sessionKey = null;

	private SharedPreferences prefs;
	private static Header[] DEFAULT_HEADERS = new BasicHeader[10];

	static {
		DEFAULT_HEADERS[0] = new BasicHeader("Appkey", "12343");
		DEFAULT_HEADERS[1] = new BasicHeader("Udid", "");
		DEFAULT_HEADERS[2] = new BasicHeader("Os", "android");
		DEFAULT_HEADERS[3] = new BasicHeader("Osversion", "");
		DEFAULT_HEADERS[4] = new BasicHeader("Appversion", "");
		DEFAULT_HEADERS[5] = new BasicHeader("Sourceid", "");
		DEFAULT_HEADERS[6] = new BasicHeader("Ver", "");
		DEFAULT_HEADERS[7] = new BasicHeader("Userid", "");
		DEFAULT_HEADERS[8] = new BasicHeader("Usersession", "");
		DEFAULT_HEADERS[9] = new BasicHeader("Unique", "");
	}

	public HttpHelper() {
		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// An empty default-type keystore goes to the base factory; TlsSocketFactory builds its
			// sockets from an SSLContext that uses the system's default trust.
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory socketFactory = new TlsSocketFactory(
					trustStore);
			socketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("https", socketFactory, 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			// ThreadSafeClientConnManager pools connections, so one HttpHelper can serve
			// concurrent requests from several threads.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
		}
	}

	
	/**
	 * 结果处理
	 * 
	 * @param result
	 */
	public int handleResult(String result, BaseActivity activity, String url) {
		// Example: for the body {"code":"1","msg":"x"}, x is shown through activity.error and 1 is
		// returned, so postForm yields null. Code 0, 2 or any other value returns 0. A body that
		// is not JSON, or that has no code, throws JSONException and also returns 0, so postForm
		// hands that raw body back.
		try {
			JSONObject jo = new JSONObject(result);
			String code = jo.getString("code");
			if (code != null) {
				if (TextUtils.equals("0", code)) {
					//0代表成功
				} else if (TextUtils.equals("1", code)) {
					activity.error(jo.getString("msg"), url);
					// Requests to payment/S/S034 also give the activity the full body through
					// httpErrorResult.
					if (url.contains("payment/S/S034")) {
						activity.httpErrorResult(result, url);
					}
					return 1;
				} else if (TextUtils.equals("2", code))
				return 0;
			} else {
				return 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	/**
	 * On status 200 the caller gets the entity's open content stream and must read and close it.
	 * Any other status drains the entity so the pooled connection can be reused, and null is
	 * returned.
	 */
	public InputStream postStream(String url, String body) {
		HttpPost postRequest = new HttpPost(url);
		InputStream inputStream = null;

		try {
			StringEntity data = new StringEntity(body, "UTF-8");
			postRequest.setEntity(data);
			HttpResponse response = httpClient.execute(postRequest);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return inputStream;
	}

	public String postForm(String url, Map<String, String> params,
			BaseActivity activity) {
		HttpPost postRequest;
		try {
			postRequest = new HttpPost(url);
		} catch (Exception e) {
			activity.httpError(url);
			return null;
		}
		// The connect timeout and the read timeout are both 20000 ms, set on this request so they
		// do not change the shared client.
		HttpParams httpParameter = new BasicHttpParams();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParameter, 20000);
		// 请求超时 
		HttpConnectionParams.setSoTimeout(httpParameter, 20000);
		postRequest.setParams(httpParameter);
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		// A null or empty map still sends a POST, with an empty form body.
		if (params != null && params.size() > 0) {
			Iterator<String> it;
			try {
				it = params.keySet().iterator();
				while (it.hasNext()) {
					String name = it.next();
					String value = params.get(name);
					formparams.add(new BasicNameValuePair(name, value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
					"UTF-8");
			postRequest.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			HttpResponse response = httpClient.execute(postRequest);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String returnMsg = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				if (handleResult(returnMsg, activity, url) == 0) {
					return returnMsg;
				} else {
					return null;
				}
			} else {
				// Draining the entity frees the connection for the pool before httpError shows the
				// network error prompt.
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				activity.httpError(url);
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.httpError(url);
		}
		return null;
	}

}
