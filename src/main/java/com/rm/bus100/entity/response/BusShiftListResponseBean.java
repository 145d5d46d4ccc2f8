/*
 * Carries three lists: the shifts found, and the stations and companies that go with them.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Company;
import com.rm.bus100.entity.StationInfo;

import java.util.List;

/**
 * 班次列表
 */
public class BusShiftListResponseBean extends BaseResponseBean {

	public List<BusShiftInfo> shiftList;
	public List<StationInfo> stationList;
	public List<Company> companyList;
}
