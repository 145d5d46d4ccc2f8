/*
 * Stand-in for the obfuscated HTTP client library that the code imports as com.litesuits.http.*
 * (no registry serves it): called members only.
 * Type capture: new h<X>() {}.b() gives the type X.
 */
package com.litesuits.http.data;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class h<T> {

    public Type b() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
