/*
 * Parses banner entries from org.json objects into public fields, and the list variant parses each
 * array element in order. Missing keys become empty strings or zero, except url, aurl and
 * shareurl, which have fallbacks. sharetitle, sharetext and surl are never filled by parse, so
 * they stay null unless assigned elsewhere.
 */
package com.rm.bus100.entity;

import com.rm.bus100.app.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图片信息
 */
public class BannerInfo extends BaseBean {

	public String aid;
	public String fid;
	public String endtime;
	public String starttime;
	public String activitytype;
	public String isdel;
	public String money;
	public int num;
	public String text;
	public String title;
	public String url;
	public String usecase;
	public String usetype;
	public String aurl;
	public String shareurl;
	public String sharetitle;//分享标题
	public String sharetext;//分享描述
	public String surl;

	public static BannerInfo parse(JSONObject jo) {
		if (jo != null) {
			BannerInfo bannerInfo = new BannerInfo();
			bannerInfo.aid = jo.optString("aid");
			bannerInfo.fid = jo.optString("fid");
			bannerInfo.endtime = jo.optString("endtime");
			bannerInfo.starttime = jo.optString("starttime");
			bannerInfo.activitytype = jo.optString("activitytype");
			bannerInfo.isdel = jo.optString("isdel");
			bannerInfo.money = jo.optString("money");
			bannerInfo.num = jo.optInt("num");
			bannerInfo.text = jo.optString("text");
			bannerInfo.title = jo.optString("title");
			// The fallback image address is used only when the key is absent; an empty string in
			// the JSON is kept as is.
			bannerInfo.url = jo.optString("url", "http://203.0.113.1:81/db84100/20150602/20150602134010281.jpg");
			bannerInfo.usecase = jo.optString("usecase");
			bannerInfo.usetype = jo.optString("usetype");
			// AppPreferences is queried on every parse, even when the key is present, because Java
			// evaluates the fallback argument before optString runs.
			bannerInfo.aurl = jo.optString("aurl", AppPreferences.getInstance().getAppShareUrl());
			bannerInfo.shareurl = jo.optString("shareurl", AppPreferences.getInstance().getAppShareUrl());
			return bannerInfo;
		}
		return null;
	}

	/**
	 * Returns null for a null array and an empty list for an empty one; getJSONObject throws
	 * JSONException when an element is not an object.
	 */
	public static List<BannerInfo> parse(JSONArray ja) throws JSONException {
		if (ja == null) {
			return null;
		}
		List<BannerInfo> bannerInfos = new ArrayList<BannerInfo>();
		for (int i = 0; i < ja.length(); i++) {
			bannerInfos.add(parse(ja.getJSONObject(i)));
		}
		return bannerInfos;
	}

	/**
	 * True only when fid is exactly "-1"; a null, empty or other fid gives false.
	 */
	public boolean isDiscountAcitvity() {
		if ("-1".equals(fid)) {
			return true;

		} 
		return false;
	}
}
