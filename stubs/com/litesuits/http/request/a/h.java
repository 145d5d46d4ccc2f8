/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * Form body: a() is the fields URL-encoded in UTF-8.
 */
package com.litesuits.http.request.a;

import com.litesuits.http.data.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class h {

    private final List<NameValuePair> params;

    public h(List<NameValuePair> params) {
        this.params = params;
    }

    public String a() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.value, "UTF-8"));
        }
        return sb.toString();
    }
}
