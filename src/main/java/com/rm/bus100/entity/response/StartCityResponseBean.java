/*
 * Returns provinces, each carrying its own list of start cities.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.ProvinceInfo;

import java.util.List;

/**
 * 出发城市列表
 */
public class StartCityResponseBean extends BaseResponseBean {

	public List<ProvinceInfo> provinceList;
}
