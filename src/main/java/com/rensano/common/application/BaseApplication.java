/*
 * Holds process-wide statics for the request code. onCreate stores the application in instance and
 * fills httpClient from a chained setup call. RequestSender later reads instance for a Context and
 * the app version, and hands each built request to httpClient.
 */
package com.rensano.common.application;

import android.app.Application;

import com.litesuits.http.a.a.a;
import com.litesuits.http.data.d;
import com.litesuits.http.e_2;

/**
 * Application基类
 */
public class BaseApplication extends Application {

    public static final boolean DEBUG = false;

    //核心请求类
    public static e_2 httpClient;

    public static BaseApplication instance;

    public static boolean isDebug() {
        return DEBUG;
    }
    public static BaseApplication getInstance() {
        return instance;
    }

    private void initHttpClient() {
        // When a client already exists it is kept, and only the chain on httpClient.a() runs
        // again, with 20000 in place of 25000.
        if (httpClient == null) {
            //初始化HttpClient
            httpClient = e_2.a(this)
                    .a(new a())
                    .a(new d())
                    .c(isDebug())
                    .a(true)
                    .b(true)
                    .a("Mozilla/5.0 (...)")
                    .h(25000)
                    .g(25000)
                    .E();
        } else {
            // 已创建时只重设超时
            httpClient.a().h(20000)
                    .g(20000);
        }
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        initHttpClient();

    }


}
