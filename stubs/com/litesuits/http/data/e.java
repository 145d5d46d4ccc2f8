/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * The HTTP status type handed to the server-error handler.
 */
package com.litesuits.http.data;

public class e {
}
