/*
 * Parses banner entries with path, link, date range and sort order from org.json objects, one at a
 * time or as a whole array. Missing keys give empty strings, and a missing sort gives 0.
 */
package com.rm.bus100.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图片信息
 */
public class BannerInfoNew extends BaseBean {

	public String path;
    public String startDate;
    public String endDate;
    public int sort;
    public String link;
    /**
     * parse never fills this list, so it stays null unless set elsewhere.
     */
    public List<BannerInfoNew> datas;

	public static BannerInfoNew parse(JSONObject jo) {
		if (jo != null) {
			BannerInfoNew bannerInfo = new BannerInfoNew();
			bannerInfo.path = jo.optString("path");
			bannerInfo.link = jo.optString("link");
			bannerInfo.startDate = jo.optString("startDate");
			bannerInfo.endDate = jo.optString("endDate");
			bannerInfo.sort = jo.optInt("sort");
			return bannerInfo;
		}
		return null;
	}

	/**
	 * Null array gives null and an empty array gives an empty list; a non-object element makes
	 * getJSONObject throw.
	 */
	public static List<BannerInfoNew> parse(JSONArray ja) throws JSONException {
		if (ja == null) {
			return null;
		}
		List<BannerInfoNew> bannerInfos = new ArrayList<BannerInfoNew>();
		for (int i = 0; i < ja.length(); i++) {
			bannerInfos.add(parse(ja.getJSONObject(i)));
		}
		return bannerInfos;
	}

	
}
