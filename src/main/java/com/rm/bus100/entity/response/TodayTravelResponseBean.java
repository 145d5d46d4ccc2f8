/*
 * Holds today's tickets as TodayTravel items in travelList.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.TodayTravel;

import java.util.List;

/**
 * 今日行程
 */
public class TodayTravelResponseBean extends BaseResponseBean {
	public List<TodayTravel> travelList;
}
