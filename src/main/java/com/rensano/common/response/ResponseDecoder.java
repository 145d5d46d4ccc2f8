/*
 * Decrypts and parses server replies, then reports the outcome to a RequestCallback. decode reads
 * the "result" string from the raw JSON body, creates a ResultHandler for this request and posts a
 * DecryptTask to it. The task decrypts the text through RsaUtils with the private key and sends it
 * back to the same handler as a MSG_DECRYPTED message. handleMessage then either checks is_success
 * and parses the whole text into the caller's entity class, or, for the city-list URLs,
 * decompresses the response field first. decodeWithoutDecrypt parses an unencrypted body directly.
 */
package com.rensano.common.response;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.base.entity.response.GsonCitySelecetionResponseEntity;
import com.rensano.common.base.entity.response.GsonCitySelecetionTransition;
import com.rensano.common.request.RequestCallback;
import com.rensano.common.utils.CompressionUtil;
import com.rensano.common.utils.Logger;
import com.rensano.common.utils.RsaUtils;
import com.rensano.common.utils.StringUtils;
import com.litesuits.http.e.b;
import com.jalmevik.common.encrypt.EncryptUtils;
import com.bravatro.api.ApiUrls;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.DataFormatException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联網解密數據類
 */
public class ResponseDecoder {
    /**
     * The only message code handleMessage acts on; messages with any other what are ignored.
     */
    private static final int MSG_DECRYPTED = 10035;
    private EncryptUtils encryptor;
    /**
     * Replaced on every decode call. DecryptTask sends to the handler the field held when the
     * task was created.
     */
    private ResultHandler handler;
    /**
     * Written by each ResultHandler from its own class just before parsing, then read back in the
     * same step.
     */
    private Class<? extends BaseGsonResponseEntity> responseClass;
    public ResponseDecoder() {
        super();
        encryptor = new EncryptUtils();
    }

    /**
     * Binds one request's URL, raw response, listener and entity class to a Handler. The
     * constructor uses the implicit no-argument Handler constructor, so the handler takes the
     * Looper of the thread that calls decode. Both the posted DecryptTask and handleMessage
     * therefore run on that thread.
     */
    private class ResultHandler extends Handler{
        private com.litesuits.http.e.b<String> response;
        private RequestCallback listener;
        private Class<? extends BaseGsonResponseEntity> responseClass;
        private String url;

        ResultHandler(String url,b<String> response,RequestCallback listener,Class<? extends BaseGsonResponseEntity> responseClass){
            this.url = url;
            this.response = response;
            this.listener = listener;
            this.responseClass = responseClass;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_DECRYPTED) {
                try {
                    String result = (String) msg.obj;// 解密后的json字符串

                    //对应实体类解析bean
                    ResponseDecoder.this.responseClass = responseClass;
                    Gson json = new Gson();

                    // InstantiationException and IllegalAccessException come from newInstance on
                    // the caller's class, and JsonSyntaxException comes from Gson when the text
                    // does not fit the class.
                    try {
                        //普通数据返回的结果
                        if(resolveType(url) == 0){
                            // Ordinary branch, taken because resolveType gives 0 for every URL
                            // except the two city-list URLs.
                            JSONObject jsonObject = new JSONObject(result);

                            // An is_success of 1 or 2 counts as success. A missing key throws
                            // JSONException, which the outer catch reports through onFailure.
                            if(ResponseCodes.isSuccessCode(jsonObject.getInt(ResponseKeys.IS_SUCCESS_KEY))){
                                Logger.log(getClass(),"json---response:"+jsonObject.getString(ResponseKeys.RESPONSE_KEY));

                                BaseGsonResponseEntity entity;
                                // A non-empty response value means the whole decrypted text, not
                                // only that field, is parsed into the caller's class; otherwise
                                // the text is parsed into the base entity. getString throws
                                // JSONException if the key is absent.
                                if (!StringUtils.isEmpty(jsonObject.getString(ResponseKeys.RESPONSE_KEY))) {
                                    // 确认实体类可实例化
                                    BaseGsonResponseEntity instance = ResponseDecoder.this.responseClass.newInstance();
                                    entity = json.fromJson(result, ResponseDecoder.this.responseClass);
                                } else {
                                    entity = json.fromJson(result, BaseGsonResponseEntity.class);
                                }
                                listener.onSuccess(entity);
                                return;
                            }else{
                                Logger.log(getClass(),"响应Error_Info："+jsonObject.getString(ResponseKeys.ERROR_KEY));
                                String address = ApiUrls.baseUrl+"/service-mobile/interface?service=v2/order/confirm_order";//支付地址
                                Logger.log(getClass(),"是否是支付地址："+  url.equals(address));


                                // For the confirm-order URL, a reply with a failing is_success is
                                // still parsed and passed to onSuccess. The onFailure call below
                                // then runs as well, so that listener receives both.
                                if (url.equals(ApiUrls.getConfirmOrderV2Url())){
                                    BaseGsonResponseEntity entity;
                                    if (!StringUtils.isEmpty(jsonObject.getString(ResponseKeys.RESPONSE_KEY))) {
                                        // 确认实体类可实例化
                                        BaseGsonResponseEntity instance = ResponseDecoder.this.responseClass.newInstance();
                                        entity = json.fromJson(result, ResponseDecoder.this.responseClass);
                                    } else {
                                        entity = json.fromJson(result, BaseGsonResponseEntity.class);
                                    }
                                    listener.onSuccess(entity);
                                }

                                // The key here is ResponseCodes.KEY_ERROR, which holds the same
                                // "error" value as ResponseKeys.ERROR_KEY.
                                listener.onFailure(jsonObject.getString(ResponseCodes.KEY_ERROR));
                                return;
                            }
                        }else { //特殊解压的返回结果
                            // Compressed branch, reached for both city-list URLs.
                            JSONObject jsonObject = new JSONObject(result);
                            String response;
                            if (jsonObject.has(ResponseCodes.KEY_RESPONSE)){
                                // ISO-8859-1 maps each char from 0 to 255 to one byte of the same
                                // value, which turns the string back into raw bytes for
                                // decompression. The output is decoded with the platform default
                                // charset.
                                response = new String(CompressionUtil.decompress(jsonObject.getString(ResponseCodes.KEY_RESPONSE).getBytes("ISO-8859-1")));
                            }else {
                                Logger.log(getClass(),"数据解析异常");
                                // A missing response key is reported through onFailure.
                                listener.onFailure("数据解析异常！");
                                return;
                            }
                            Logger.log(getClass(),"解压数据：" + response);
                            // Both reads throw JSONException when the key is missing, and the
                            // outer catch turns that into onFailure.
                            int is_success = jsonObject.getInt(ResponseKeys.IS_SUCCESS_KEY);
                            String error = jsonObject.getString(ResponseKeys.ERROR_KEY);

                            // 城市选择返回数据
                            if (isSpecialType(url)){
                                GsonCitySelecetionTransition transition1 = json.fromJson(response,GsonCitySelecetionTransition.class);
                                GsonCitySelecetionResponseEntity citySelecetionResponseEntity = new GsonCitySelecetionResponseEntity();
                                citySelecetionResponseEntity.setResponse(transition1);
                                citySelecetionResponseEntity.setIs_success(is_success);
                                citySelecetionResponseEntity.setError(error);
                                listener.onSuccess(citySelecetionResponseEntity);
                            }



                        }


                    } catch (InstantiationException e) {
                        Logger.log(getClass(),"数据解析异常-实例化异常");
                        listener.onFailure("数据解析异常-实例化异常！");
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Logger.log(getClass(),"数据解析异常-非法访问");
                        listener.onFailure("数据解析异常-非法访问！");
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        Logger.log(getClass(),"数据解析异常-JSON数据类型不匹配");
                        listener.onFailure("数据解析异常！");
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    // Reached for org.json errors. IOException can also come from getBytes or
                    // decompress, and DataFormatException from decompress.
                    listener.onFailure("数据解析异常！");
                    e.printStackTrace();
                }catch (IOException e) {
                    listener.onFailure("数据解析异常！");
                    e.printStackTrace();
                }catch (DataFormatException e) {
                    listener.onFailure("数据解析异常！");
                    e.printStackTrace();
                }
            }
        }
    }

    //筛选数据特殊处理类型
    private int resolveType(String url){
        // For example, searchStartCityListUrl gives 1, searchEndCityListUrl gives 2 and any other
        // URL gives 0. String.equals is used, so the URL must match exactly.
        if (url.equals(ApiUrls.searchStartCityListUrl)){ //特殊处理
            return 1;
        }else if(url.equals(ApiUrls.searchEndCityListUrl)){
            return 2;
        }
        return 0;
    }

    //筛选地址是否为目标地址
    private boolean isSpecialType(String url){
        if (url.equals(ApiUrls.searchStartCityListUrl)){ //特殊处理
           return true;
        }
        return false;
    }


    //同步解密
    private  String decryptSync(String responseBody) {
        String decryptedResponse = "";

        ExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        Future<String> future = executorService.submit(new DecryptCallable(responseBody));
        try {
            Logger.log(getClass(),"excuteDecryptHandler结果：--------------:"+ future.get().toString());
            executorService.shutdown();
            return future.get().toString();
        } catch (InterruptedException e) {
            e.printStackTrace();

        } catch (ExecutionException e) {
            e.printStackTrace();

        }
        return decryptedResponse;
    }

    /**
     * Runs on the ResultHandler's thread because decode posts it there. It decrypts the body and
     * sends the plain text to target. Any exception, including one from decryption, goes straight
     * to target's listener as onFailure instead of as a message.
     */
    private class DecryptTask implements Runnable {

        private String responseBody;
        private final ResultHandler target = handler;

        DecryptTask(String result) {
            this.responseBody = result;
        }

        @Override
        public void run() {
            try {

                // Message.obtain reuses a pooled Message, which the Looper recycles after
                // handleMessage returns.
                Message msg = Message.obtain();
                msg.what = MSG_DECRYPTED;
                String decryptedResponse = "";

                Logger.log(getClass(),"DecryptRunable解密：--------------start:"+ System.currentTimeMillis());

                decryptedResponse = RsaUtils.decrypt(responseBody, encryptor.getPrivateKey());

                Logger.log(getClass(),"DecryptRunable解密后结果："+ decryptedResponse);

                Logger.error(decryptedResponse);

                Logger.log(getClass(),"DecryptRunable解密：--------------end:"+ System.currentTimeMillis());


                msg.obj = decryptedResponse;

                target.sendMessage(msg);
            } catch (Exception e2) {
                target.listener.onFailure("解密失败！");
                e2.printStackTrace();
            }

        }
    }

    /**
     * Does the same decryption as DecryptTask but returns the text to its caller. Its checked
     * exceptions propagate, and through a Future they arrive wrapped in ExecutionException.
     */
    class DecryptCallable implements Callable<String>{
    	
		private String responseBody;
    	DecryptCallable(String responseBody){
    		this.responseBody= responseBody;
    	}

    	public String decrypt() throws IOException, InvalidKeyException,
                NoSuchAlgorithmException, InvalidKeySpecException,
                BadPaddingException, IllegalBlockSizeException,
                NoSuchPaddingException {
    		String decryptedResponse = "";
    		Logger.log(getClass(),"DecryptHandler解密：--------------start:"+ System.currentTimeMillis());

    		decryptedResponse = RsaUtils.decrypt(responseBody, encryptor.getPrivateKey());
            Logger.log(getClass(),"DecryptHandler解密后结果："+ decryptedResponse);
    		
    		Logger.log(getClass(),"DecryptHandler解密：--------------end:"+ System.currentTimeMillis());
    		return decryptedResponse;
    	}

    	@Override
    	public String call() throws IOException, InvalidKeyException,
                NoSuchAlgorithmException, InvalidKeySpecException,
                BadPaddingException, IllegalBlockSizeException,
                NoSuchPaddingException {
    		return decrypt();
    	}
    	
    }

    /**
     * 取出result字段解密后解析并回调
     */
    public void decode(String url,b<String> response,
                   RequestCallback listener,Class<? extends BaseGsonResponseEntity> responseClass) {
        // The body must be JSON with a string "result" field; a missing field or non-JSON text
        // throws here and is reported as onFailure. Decryption and parsing happen later, when the
        // posted task runs, so their errors never reach this catch.
        try {
            if (!StringUtils.isEmpty(response.a())) { // 有返回数据，且成功返回
                Logger.log(getClass(),"未解密结果："+response.a());

                JSONObject jsonObj = new JSONObject(response.a());
                // handler must be assigned before the task is built, because DecryptTask copies it
                // into target at construction. Creating the handler throws if the calling thread
                // has no Looper, and the catch below then reports onFailure.
                handler = new ResultHandler(url, response, listener, responseClass);
                DecryptTask task = new DecryptTask(jsonObj.getString(ResponseKeys.RESULT_KEY));
                handler.post(task);

            } else {
                // 请求结果出错
                listener.onFailure("response is null");
            }
        } catch (Exception e) {
            // 解析数据有异常
            Logger.log(getClass(),"解密失败");

            listener.onFailure("解密失败！");
            e.printStackTrace();
        }
    }

    /**
     * 直接解析响应的json串,不需要解密
     */
    public void decodeWithoutDecrypt(String url,b<String> response,
                                     RequestCallback listener,Class<? extends BaseGsonResponseEntity> responseClass) {
        // Parses the raw body straight into responseClass, with no is_success check. A
        // JsonSyntaxException reports onFailure and returns before onSuccess.
        if (!StringUtils.isEmpty(response.a())) { // 有返回数据，且成功返回
            Logger.log(getClass(),"未解密结果："+response.a());

            Gson json = new Gson();
            try {
                BaseGsonResponseEntity gsonEntity = responseClass.newInstance();
            } catch (InstantiationException e2) {
                e2.printStackTrace();

            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
            // 对应实体类解析bean
            BaseGsonResponseEntity entity;
            try {
                entity = json.fromJson(
                        response.a(), responseClass);
            } catch (JsonSyntaxException e) {
                listener.onFailure("数据解析异常！");
                e.printStackTrace();
                return;
            }
            listener.onSuccess(entity);
        } else {
            // 请求结果出错
            listener.onFailure("response is null");
        }
    }

}
