/*
 * Maps the response JSON onto a CardBindInfo with fastjson and returns it for BaseParser.request.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.CardBindInfo;

public class CardBindParser extends BaseParser{

	@Override
	public Object parse(String resultJson) {
		CardBindInfo cardBindInfo = (CardBindInfo) JSON.parseObject(resultJson,
				CardBindInfo.class);
		return cardBindInfo;
	}
}
