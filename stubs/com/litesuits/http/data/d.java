/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * Passed to the client configuration; no behaviour of its own.
 */
package com.litesuits.http.data;

public class d {
}
