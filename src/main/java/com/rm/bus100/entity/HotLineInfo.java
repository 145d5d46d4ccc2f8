/*
 * A hot line's start and end names, exposed only through getters.
 */
package com.rm.bus100.entity;

/**
 * 热门线路
 */
public class HotLineInfo extends BaseBean {

	private String startName;
	private String endName;

	public String getStartName() {
		return startName;
	}

	public String getEndName() {
		return endName;
	}
}
