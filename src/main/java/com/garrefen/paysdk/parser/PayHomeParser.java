/*
 * Maps the response JSON onto a PayHome with fastjson for BaseParser.request.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.PayHome;

public class PayHomeParser extends BaseParser {

	@Override
	public Object parse(String resultJson) {
		PayHome payHome = (PayHome) JSON.parseObject(resultJson,
				PayHome.class);
		return payHome;
	}

}
