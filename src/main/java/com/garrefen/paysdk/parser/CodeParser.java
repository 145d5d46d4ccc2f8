/*
 * Returns only the string "code" field of the response, read with fastjson's JSONObject.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSONObject;

public class CodeParser extends BaseParser {

	@Override
	public Object parse(String testJson) {
		@SuppressWarnings("deprecation")
		JSONObject jsonObject = JSONObject.parseObject(testJson);
		String code = jsonObject.getString("code");
		return code;
	}

}
