/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 */
package com.litesuits.http.request.param;

public enum HttpMethods {
    Post
}
