/*
 * request posts the map as a form through HttpHelper and passes the response to parse, which
 * subclasses override. A null response returns null without calling parse, and this default parse
 * returns null too.
 */
package com.garrefen.paysdk.parser;

import com.garrefen.paysdk.http.HttpHelper;
import com.garrefen.paysdk.activity.BaseActivity;
import com.garrefen.paysdk.listener.RequestHandler;

import java.util.Map;

public class BaseParser implements RequestHandler {

	@Override
	public Object request(String url, Map<String, String> map, BaseActivity baseActivity) {
		HttpHelper helper = new HttpHelper();
		String response = helper.postForm(url, map, baseActivity);
		if (response == null) {
			return null;
		}
		return parse(response);
	}

	@Override
	public Object parse(String json) {
		return null;
	}

}
