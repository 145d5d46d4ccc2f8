/*
 * Plain data for one city: its id, name, pinyin, pinyin prefix and the list of its counties. Being
 * a BaseBean it is Serializable, so serializing it also serializes the county list, and every
 * element of that list must itself be serializable.
 */
package com.rm.bus100.entity;

import java.util.List;

/**
 * 城市信息
 */
public class CityInfo extends BaseBean {

	private String cityId;
	private String cityName;
	private String pinyinPrefix;
	private String pinyin;
	private List<CountyInfo> countyList;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPinyinPrefix() {
		return pinyinPrefix;
	}

	public void setPinyinPrefix(String pinyinPrefix) {
		this.pinyinPrefix = pinyinPrefix;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public List<CountyInfo> getCountyList() {
		return countyList;
	}
}
