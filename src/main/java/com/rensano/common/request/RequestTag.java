/*
 * Declares an empty class with no fields or methods.
 */
package com.rensano.common.request;

public class RequestTag {
}
