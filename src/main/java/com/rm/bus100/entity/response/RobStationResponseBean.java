/*
 * Returns the presale start stations as RobStationInfo items in endPortList.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.RobStationInfo;

import java.util.List;

/**
 * 预售线路的出发站点
 */
public class RobStationResponseBean extends BaseResponseBean {

	public List<RobStationInfo> endPortList;
}
