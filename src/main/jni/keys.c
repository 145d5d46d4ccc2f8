/*
 * The app's RSA key pair, served to Java by the native libraries "myLib" (BusApplication) and
 * "secret" (EncryptUtils): both are built from this one source. The pair was generated for the
 * stand-in server in stubs/, which holds the same pair.
 * Public key: X.509, base64. Private key: PKCS#8, base64.
 */
#include <jni.h>

static const char PUBLIC_KEY[] =
    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2h71jqZnPURzF7nSgPtO/34cpLCdEzD91/wxLdWA7JvLaargkqUI8degDQ0tmAX7aEeo6o+/Wv+53dOKyN8AKFeFo1QVZOex97fZwsrlkC4z/7OARGUSzI/obbhNQvfoXJbwFd1aF7h89cYrsqGJ0Q4okszqnz6ufkpuFhmZzAQIDAQAB";

static const char PRIVATE_KEY[] =
    "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALaHvWOpmc9RHMXudKA+07/fhyksJ0TMP3X/DEt1YDsm8tpquCSpQjx16ANDS2YBftoR6jqj79a/7nd04rI3wAoV4WjVBVk57H3t9nCyuWQLjP/s4BEZRLMj+htuE1C9+hclvAV3VoXuHz1xiuyoYnRDiiSzOqfPq5+Sm4WGZnMBAgMBAAECgYBBbQhKp+k08YsRu3ZcVgjKdtHYxTXSKC/7GI+MoKb8rOpRtf0JTw4p481lFgL5rkGM4u0FVevLGwLcGK6FWQxhNUppvp6F3qQErGks4tzrJJcJykYvm0YhWyrBiHpNasVHnYv1WDILrV02NJguBqcWhrCZghlnToSqReHWO/zpQQJBAO+ejYYf0dUSEzcBv1HxpXbkz2O2ThNJgSw+bQP0J+0gAeWRGbnNtiK+Ko/6vhpSo5k/y9UGdUFSwbC0KqLmhskCQQDDAhoDg394L+VMmx7mgljmFVOqt7qHasrncJDsLYCIBncrUF3qM0Eo4imrpcva/7pe6LYwZV/yOccRQOENo855AkBRsuScC3NWy4/jnGPoA5UgAYm4fKsIJnK1bB9tTqziS5x58kwsLrhgBiiq6JoyjWScVsUfv9Dw0c+aeQNkgWcJAkBP642TwRG9xQtZkP1iBSu/6B+pCLFmjErp/UU3thJGLTgrxT0oHadnxQDE+ycH8uSDvyXjwbhHwowmMwvJFkgpAkEAu3Q7tyeGXkYgnbwbz6bpbmVrw65jhEjUsmQlY8LalTvIPJV6HBhPpX5lSBpzfndH0sewA2OGDE06DvnNuOr0cw==";

JNIEXPORT jstring JNICALL Java_com_rm_bus100_app_BusApplication_getPublicKey(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, PUBLIC_KEY);
}

JNIEXPORT jstring JNICALL Java_com_rm_bus100_app_BusApplication_getPrivateKey(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, PRIVATE_KEY);
}

JNIEXPORT jstring JNICALL Java_com_jalmevik_common_encrypt_EncryptUtils_getPublicKey(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, PUBLIC_KEY);
}

JNIEXPORT jstring JNICALL Java_com_jalmevik_common_encrypt_EncryptUtils_getPrivateKey(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, PRIVATE_KEY);
}
