/*
 * Fixed build settings compiled into the app: the release build type, debug and test flags off,
 * and the package name, distribution channel and version values.
 */
package com.jalmevik;

/**
 * Build configuration of the app.
 */
public final class AppConfig {
    
    public static final boolean debug = false;
    
    public static final String packageName = "com.jalmevik";
    
    public static final String buildType = "release";
    
    
    public static final String channel = "huawei";
    
    
    public static final int versionCode = 30;
    
    public static final String versionName = "2.2.4";
    
    public static final boolean isTest = false;
	
}
