/*
 * Holds the order's shifts as BusShiftInfo items in shiftList.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BusShiftInfo;

import java.util.List;

/**
 * 订单所在班次
 */
public class ShiftListResponseBean extends BaseResponseBean {

	public List<BusShiftInfo> shiftList;
}
