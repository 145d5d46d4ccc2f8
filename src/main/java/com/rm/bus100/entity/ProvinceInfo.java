/*
 * Groups a province's id and name with its own list of CityInfo entries; StartCityResponseBean
 * returns a list of these.
 */
package com.rm.bus100.entity;

import java.util.List;

/**
 * 省份信息
 */
public class ProvinceInfo extends BaseBean {

	private String provinceId;
	private String provinceName;
	private List<CityInfo> cityList;

	public String getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public List<CityInfo> getCityList() {
		return cityList;
	}
}
