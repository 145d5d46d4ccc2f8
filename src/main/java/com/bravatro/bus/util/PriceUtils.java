/*
 * Money display helpers: amounts arrive in cents and are divided by 100 to give yuan, and a pay
 * channel code is turned into a display name on a TextView.
 */
package com.bravatro.bus.util;

import android.widget.TextView;

import com.rensano.common.application.BaseApplication;
import com.rensano.common.utils.StringUtils;

import java.math.BigDecimal;

public class PriceUtils {

	public static final String CURRENCY_SYMBOL = "\u00a5";

	/**
	 * Plain double division, so 1234.0 becomes 12.34, subject to binary rounding.
	 */
	public static Double centsToYuan(Double cents) {
		return cents / 100;
	}

	public static String formatPriceFromCents(String cents) {

		BigDecimal one = null;
		BigDecimal big = null;

		try {
			one = new BigDecimal(100);
			// A non-numeric or null string throws here; the user then sees a toast and the method
			// returns an empty string.
			big = new BigDecimal(cents);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(BaseApplication.getInstance(), "价格转换错误~");
			return "";
		}

		// At least one decimal is shown and exact decimals are kept.
		// "1230" gives "12.3", and "1234" gives "12.34".
		BigDecimal yuan = big.divide(one);
		String price = yuan.setScale(Math.max(1, yuan.scale())).toString();
		return price;
	}

	/**
	 * 根据支付渠道编号显示对应的支付方式名称，未知编号时不修改文本
	 */
	public static void  setPayChannelText(String payChannel, TextView payChannelTextView){
		String channelName = "";
		// An empty or null code clears the text; a known code sets its name, and several codes
		// share one name; any other code leaves the text as it was.
		if (StringUtils.isEmpty(payChannel)){
			payChannel = "";
		}else if (payChannel.equals("1")) {
			channelName = "快捷支付 - 工行";
		} else if(payChannel.equals("2")) {
			channelName = "快捷支付 - 银联";
		} else if(payChannel.equals("3")) {
			channelName = "快捷支付 - 建行";
		} else if(payChannel.equals("4")) {
			channelName = "微信支付";
		} else if(payChannel.equals("5")) {
			channelName = "支付宝支付";
		} else if(payChannel.equals("6")) {
			channelName = "微信支付";
		} else if(payChannel.equals("11")) {
			channelName = "支付宝支付";
		} else if(payChannel.equals("12") || payChannel.equals("13") || payChannel.equals("14")) {
			channelName = "微信支付";
		} else if(payChannel.equals("15")) {
			channelName = "支付宝支付";
		}else {
			return;
		}

		payChannelTextView.setText(channelName);
	}


}
