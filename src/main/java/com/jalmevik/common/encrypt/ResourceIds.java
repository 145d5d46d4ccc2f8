/*
 * Holds one fixed int constant, app_name, nested under StringResources.
 */
package com.jalmevik.common.encrypt;

public final class ResourceIds {
    
    public static final class StringResources {
        
        public static final int app_name = 2131623980;
    }
	
}
