package com.rm.bus100.entity.response;

/**
 * 今日行程
 */
public class TodayTravelResponseBean extends BaseResponseBean {
}
