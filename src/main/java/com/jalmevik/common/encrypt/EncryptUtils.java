/*
 * Loads the native "secret" library when the class initializes; both key getters are implemented
 * in that library.
 */
package com.jalmevik.common.encrypt;

public class EncryptUtils {
    static{
        System.loadLibrary("secret");
    }

    public native String getPublicKey();
    public native String getPrivateKey();

}
