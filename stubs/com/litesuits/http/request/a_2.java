/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * The request base type.
 */
package com.litesuits.http.request;

public abstract class a_2<T> {
}
