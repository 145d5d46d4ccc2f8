/*
 * Maps the response JSON onto a PayResult with fastjson; PayStatusParser does the same.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.PayResult;

public class PayResultParser extends BaseParser{

	@Override
	public Object parse(String resultJson) {
			PayResult payresult = (PayResult) JSON.parseObject(resultJson,
					PayResult.class);
			return payresult;
	}

}
