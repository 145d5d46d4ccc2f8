/*
 * Holds one CityInfo in city for the located city name.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.CityInfo;

/**
 * 定位城市对应的出发城市
 */
public class CityInfoResponseBean extends BaseResponseBean {

	public CityInfo city;
}
