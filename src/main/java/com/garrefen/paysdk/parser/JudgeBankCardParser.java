/*
 * Maps the response JSON onto a JudgeBankCardInfo with fastjson and returns it for
 * BaseParser.request to hand back.
 */
package com.garrefen.paysdk.parser;

import com.alibaba.fastjson.JSON;
import com.garrefen.paysdk.bean.JudgeBankCardInfo;

public class JudgeBankCardParser extends BaseParser{

	@Override
	public Object parse(String resultJson) {
		JudgeBankCardInfo judgeBankCardInfo = (JudgeBankCardInfo) JSON.parseObject(resultJson,
				JudgeBankCardInfo.class);
		return judgeBankCardInfo;
	}

}
