/*
 * Maps the response JSON onto a GetWeChatArg with fastjson and returns it for BaseParser.request.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.GetWeChatArg;

public class WeChatArgParser extends BaseParser{

	@Override
	public Object parse(String resultJson) {
		GetWeChatArg getWeChatArg = (GetWeChatArg) JSON.parseObject(resultJson,
				GetWeChatArg.class);
		return getWeChatArg;
	}

}
