/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * The client and its configuration builder in one class: real HTTP
 * through HttpURLConnection, run off the main thread, callbacks on the main thread.
 */
package com.litesuits.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.data.d;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.request.g;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class e_2 {

    private String userAgent;
    private int connectTimeout;
    private int socketTimeout;

    /** Starts a configuration; E() ends it and gives the client. */
    public static e_2 a(Context context) {
        return new e_2();
    }

    public e_2 a(com.litesuits.http.a.a.a x) {
        return this;
    }

    public e_2 a(d x) {
        return this;
    }

    /** debug */
    public e_2 c(boolean x) {
        return this;
    }

    public e_2 a(boolean x) {
        return this;
    }

    public e_2 b(boolean x) {
        return this;
    }

    public e_2 a(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /** connect timeout, ms */
    public e_2 h(int ms) {
        connectTimeout = ms;
        return this;
    }

    /** read timeout, ms */
    public e_2 g(int ms) {
        socketTimeout = ms;
        return this;
    }

    public e_2 E() {
        return this;
    }

    /** The configuration of this client. */
    public e_2 a() {
        return this;
    }

    /**
     * Runs the request on its own thread. On the main thread the listener gets: start, then
     * success (2xx body) or failure (connection: HttpNetException, non-2xx: HttpServerException,
     * other: HttpClientException), then end.
     */
    public void a(final g request) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() {
                request.listener.a(request);
            }
        });
        new Thread(new Runnable() {
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(socketTimeout);
                    conn.setRequestProperty("User-Agent", userAgent);
                    conn.setRequestMethod(request.method.name().toUpperCase());
                    if (request.body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(request.body.a().getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        body = new String(in.readAllBytes(), "UTF-8");
                        in.close();
                    }
                    if (code / 100 != 2) {
                        error = new HttpServerException(ServerException.ServerError, code);
                    }
                } catch (IOException e) {
                    error = new HttpNetException(NetException.NetworkError, e);
                } catch (Exception e) {
                    error = new HttpClientException(ClientException.SomeOtherException, e);
                }
                final com.litesuits.http.e.b<String> response = new com.litesuits.http.e.b<String>(body);
                final HttpException failure = error;
                main.post(new Runnable() {
                    public void run() {
                        if (failure == null) {
                            request.listener.a(response.a(), response);
                        } else {
                            request.listener.a(failure, response);
                        }
                        request.listener.a(response);
                    }
                });
            }
        }).start();
    }
}
