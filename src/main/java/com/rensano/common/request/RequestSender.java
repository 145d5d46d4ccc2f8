/*
 * Sends a request entity as RSA-encrypted name-value pairs and forwards the library's callbacks to
 * a RequestCallback. sendRequest builds a request object for the URL with HttpMethods.Post and an
 * anonymous callback object. It then turns the entity into a query string, encrypts it in
 * buildParams, attaches the pairs and hands the request to BaseApplication.httpClient. Reply
 * bodies go to the shared ResponseDecoder, and failures go to a new ErrorHandler.
 * BaseApplication.onCreate must have run first, since httpClient and getInstance are both read
 * here.
 */
package com.rensano.common.request;

import com.google.gson.Gson;
import com.rensano.common.application.BaseApplication;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.base.entity.request.BaseRequestEntitiy;
import com.rensano.common.error.ErrorHandler;
import com.rensano.common.response.ResponseDecoder;
import com.rensano.common.utils.AppUtil;
import com.rensano.common.utils.JsonUtils;
import com.rensano.common.utils.Logger;
import com.rensano.common.utils.RsaUtils;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.data.h;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.a_2;
import com.litesuits.http.request.g;
import com.litesuits.http.request.param.HttpMethods;
import com.jalmevik.common.encrypt.EncryptUtils;

import java.util.LinkedList;
import java.util.Map;

public class RequestSender { // 网络请求
    /**
     * One decoder per sender, shared by every request it sends, whose handler and responseClass
     * fields are replaced on each decode.
     */
    private ResponseDecoder responseDecoder = new ResponseDecoder();
    /**
     * Supplies the public key used in buildParams.
     */
    private EncryptUtils encryptor = new EncryptUtils();
    // 拼接请求参数
    private String toQueryString(BaseRequestEntitiy entitiy) {
    	// Serializes the entity to JSON and reads it back as a String map. Each entry with a
    	// non-null value becomes "&key=value", with no encoding of keys or values. For example,
    	// page "1" and city null give "&page=1". The leading "&" is kept, and an entity with no
    	// non-null values gives an empty string.
    	Gson json = new Gson();
        Map<String, String> queryMap = (Map<String, String>) JsonUtils.fromJson(json.toJson(entitiy),
                new h<Map<String, String>>() {
                }.b());
        StringBuffer queryStr = new StringBuffer();
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            if (entry.getValue() == null)
                continue;

            queryStr.append("&");
            queryStr.append(entry.getKey() + "=" + entry.getValue());
        }
        return queryStr.toString();
    }
    // 封装RSA加密
    private LinkedList<NameValuePair> buildParams(String queryStr) {
        // If encryption throws, the stack trace is printed and the param pair carries null. The
        // version value joins "android" with the app's version name, for example "android2.3.1".
        String encryptedQuery = null;
        try {
            encryptedQuery = RsaUtils.encrypt(queryStr,
                    encryptor.getPublicKey());
        } catch (Exception e2) {

            e2.printStackTrace();
        }
        Logger.log(getClass(), "封装加密参数-start：---------------------------------");
        Logger.log(getClass(), "封装加密参数：" + encryptedQuery);
        Logger.log(getClass(), "封装加密参数---end：---------------------------------");
        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new NameValuePair(RequestParams.KEY_PARAM, encryptedQuery));
        params.add(new NameValuePair(RequestParams.KEY_ENCRYPT_TYPE,
                RequestParams.VALUE_RSA));
        params.add(new NameValuePair(RequestParams.KEY_TERMINAL_TYPE,
                RequestParams.VALUE_TERMINAL_TYPE));
        params.add(new NameValuePair(RequestParams.KEY_VERSION, "android"
                + AppUtil.getVersionName(BaseApplication.getInstance())));
        return params;
    }
    public void sendRequest(final String url, BaseRequestEntitiy entitiy,
                            final Class<? extends BaseGsonResponseEntity> responseClass,
                            final RequestCallback listener) {
        // Each override calls super first and then forwards to the listener. The response-only
        // override goes to onFinish, the request-only one to onStart, and the one with total and
        // current to onProgress, which drops both numbers.
        g hRequest = (g) new g(
                url).a(HttpMethods.Post)
                .a(new com.litesuits.http.b.b<String>(
                        true, false, true) {

                    @Override
                    public void a(
                            com.litesuits.http.e.b<String> response) {
                        super.a(response);
                        listener.onFinish();
                    }

                    @Override
                    public void a(
                            HttpException e,
                            com.litesuits.http.e.b<String> response) {
                        super.a(e, response);

                        // A fresh ErrorHandler per failure, bound to this request's listener,
                        // reports the text through onFailure.
                        new ErrorHandler(
                                BaseApplication.getInstance(), listener)
                                .a(e);
                    }

                    @Override
                    public void a(
                            a_2<String> request) {
                        super.a(request);
                        listener.onStart();
                    }

                    @Override
                    public void a(
                            a_2<String> request,
                            long total, long current) {
                        super.a(request, total, current);
                        listener.onProgress();
                    }

                    @Override
                    public void a(String t,
                                  com.litesuits.http.e.b<String> response) {
                        super.a(t, response);
                        // 执行解密逻辑
                        responseDecoder.decode(url, response, listener,
                                responseClass);
                    }

                });
        // 封装并加密参数
        Logger.log(getClass(), "封装参数-start：---------------------------------");
        // toQueryString runs twice, once for the log and once for the pairs; both calls read the
        // same entity.
        Logger.log(getClass(), "封装参数：" + toQueryString(entitiy));
        Logger.log(getClass(), "封装参数---end：---------------------------------");
        LinkedList<NameValuePair> params = buildParams(toQueryString(entitiy));
        hRequest.a(new com.litesuits.http.request.a.h(params));
        BaseApplication.httpClient.a(hRequest);
    }

}
