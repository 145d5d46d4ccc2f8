/*
 * Both keys load once, at class initialization, which needs BusApplication.instance2 to be set
 * already.
 */
package com.rm.bus100.utils;

import com.rm.bus100.app.BusApplication;

/**
 * RSA密钥，取自BusApplication的本地库（myLib）：请求用公钥加密，返回用私钥解密
 */
public class AppConstants {

	public static final String PUBLIC_KEY = BusApplication.instance2.getPublicKey();

	public static final String PRIVATE_KEY = BusApplication.instance2.getPrivateKey();
}
