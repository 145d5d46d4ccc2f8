/*
 * Holds the saved start-city and end-port pairs in data.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.HistoryInfo;

import java.util.List;

/**
 * 历史线路
 */
public class HistoryCityResponseBean extends BaseResponseBean {

	public List<HistoryInfo> data;
}
