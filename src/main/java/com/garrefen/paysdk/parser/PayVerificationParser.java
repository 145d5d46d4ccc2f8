/*
 * Maps the response JSON onto a PayVerifacation with fastjson and returns it for
 * BaseParser.request to hand back.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.PayVerifacation;

public class PayVerificationParser extends BaseParser{

	@Override
	public Object parse(String resultJson) {
		PayVerifacation payverifacation = (PayVerifacation) JSON.parseObject(resultJson,
				PayVerifacation.class);
		return payverifacation;
	}
}
