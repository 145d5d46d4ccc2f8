/*
 * Maps the response JSON onto a PayResult with fastjson, the same as PayResultParser.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.PayResult;

public class PayStatusParser extends BaseParser{

	@Override
	public Object parse(String json) {
		PayResult payresult = (PayResult) JSON.parseObject(json,
				PayResult.class);
		return payresult;
	}

}
