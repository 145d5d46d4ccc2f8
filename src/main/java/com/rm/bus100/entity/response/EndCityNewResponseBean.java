/*
 * Returns two lists with different element types: hot ports as EndPort, all ports as EndPortNew.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.EndPort;
import com.rm.bus100.entity.EndPortNew;

import java.util.List;

/**
 * 到达城市列表
 */
public class EndCityNewResponseBean extends BaseResponseBean {

	public List<EndPort> hotEndPortList;
	public List<EndPortNew> endPortList;
}
