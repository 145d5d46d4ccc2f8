/*
 * Builds an ad record from a JSONObject by turning it back into a string and mapping that with
 * GsonUtil.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.GsonUtil;

import org.json.JSONObject;

public class AdNew extends BaseBean {
	

	 public String path;
     public String endDate;
     public String link;
     public String startDate;
     public String showSecond;

	 public static AdNew fromJo (JSONObject jo) {
	     // Null input returns null instead of reaching Gson.
	     if (jo != null)
	     {
	    	 return GsonUtil.fromJson(jo.toString(),AdNew.class);
	     }
	     else{
			 return null;
	     }
	 }
}
