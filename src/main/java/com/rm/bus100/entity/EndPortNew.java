/*
 * One pinyin initial together with the end stations listed under it.
 */
package com.rm.bus100.entity;

import java.util.List;

/**
 * 按拼音首字母分组的终点站
 */
public class EndPortNew extends BaseBean {

	public String prefix;
	public List<EndPort> portList;
}
