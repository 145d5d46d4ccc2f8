/*
 * Static lookups from a bank id string to a display name or to a drawable id.
 */
package com.garrefen.paysdk.util;

import android.text.TextUtils;

import com.garrefen.paysdk.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡类型的解析
 */
public class BankCodes {
	/**
	 * 根据银行ID，获取银行卡的名称
	 */
	public static String getBankName(String bankId) {
		return bankNames().get(bankId);
	}
	
	/**
	 * Builds a new HashMap on every call, holding ids "1" to "5"; getBankName returns null for any
	 * other id, null included.
	 */
	public static Map<String, String> bankNames() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("1", "工商银行");
		map.put("2", "银联");
		map.put("3", "建设银行");
		map.put("4", "微信");
		map.put("5", "支付宝");
		return map;
	}
	
	/**
	 * TextUtils.equals accepts null, so a null or unknown code gets the default icon; "4" and "5"
	 * have names but no icon of their own.
	 */
	public static int getBankIcon(String bankCode) {
		if(TextUtils.equals("1", bankCode)){
			return ResourceIds.DrawableIds.bank_gonghang;
		}else if(TextUtils.equals("2", bankCode)){
			return ResourceIds.DrawableIds.bank_yinlian;
		}else if(TextUtils.equals("3", bankCode)){
			return ResourceIds.DrawableIds.bank_jianhang;
		}
		return ResourceIds.DrawableIds.defaultbankcard_icon;
	}
}
