/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * One form field.
 */
package com.litesuits.http.data;

public class NameValuePair {

    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
