/*
 * Holds one permission name string, nested under PushPermissions, for the push service.
 */
package com.jalmevik;

public final class PushConfig {
    
    public static final class PushPermissions {
        
        public static final String servicePermission = "getui.permission.GetuiService.com.rm.bus100";
    }
	
}
