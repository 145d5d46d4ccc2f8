/*
 * Reads the "bindings" field of the response object and turns it into a list of CardBindInfo with
 * fastjson.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.CardBindInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBindListParser extends BaseParser{
	private List<CardBindInfo> cardBindList;
	@Override
	public Object parse(String resultJson) {
		try {
			JSONObject jt = new JSONObject(resultJson);
			cardBindList = JSON.parseArray(jt.getString("bindings"),
					CardBindInfo.class);
		} catch (JSONException e) {
			// On a JSON error the stack trace is printed and the field's current value is
			// returned, which is null if no earlier call succeeded.
			e.printStackTrace();
		}
		return cardBindList;
	}

}
