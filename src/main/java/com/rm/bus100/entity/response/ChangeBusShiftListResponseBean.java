/*
 * Like the shift list, but with only shifts and companies and no station list.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Company;

import java.util.List;

/**
 * 可改签班次列表
 */
public class ChangeBusShiftListResponseBean extends BaseResponseBean {

	public List<BusShiftInfo> shiftList;
	public List<Company> companyList;
}
