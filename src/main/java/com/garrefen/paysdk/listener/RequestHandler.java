/*
 * Two-step contract that BaseParser fulfils: request sends parameters to a URL, and parse turns
 * the response JSON into an object.
 */
package com.garrefen.paysdk.listener;

import com.garrefen.paysdk.activity.BaseActivity;

import java.util.Map;

public interface RequestHandler {
	public Object request(String url, Map<String, String> map, BaseActivity baseActivity);

	public Object parse(String json);
	
}
