/*
 * Turns the response JSON into a MyBankCardInfo with fastjson; BaseParser.request calls it with
 * the posted form's response.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.MyBankCardInfo;

public class BankCardParser extends BaseParser{

	@Override
	public Object parse(String resultJson) {
		MyBankCardInfo myBankCardInfo = (MyBankCardInfo) JSON.parseObject(resultJson,
				MyBankCardInfo.class);
		return myBankCardInfo;
	}

}
