/*
 * Holds one passenger's name, ID card, flag and old and new seat numbers for a ticket change, all
 * as Strings read and written through plain accessors.
 */
package com.bravatro.entity;

import java.io.Serializable;

/**
 * 显示改签乘车人信息的实体类
 * 
 */
public class ChangeShift implements Serializable {
	private String flag;
	private String originSeatNum;
	private String idCard;
	private String name;
	/**
	 * Nothing ties newSeatNum to originSeatNum; they may match, differ or stay null independently.
	 */
	private String newSeatNum;
	public String getFlag() {
		return flag;
	}
	public String getIdCard() {
		return idCard;
	}
	public String getName() {
		return name;
	}
	public String getNewSeatNum() {
		return newSeatNum;
	}
	public String getOriginSeatNum() {
		return originSeatNum;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNewSeatNum(String newSeatNum) {
		this.newSeatNum = newSeatNum;
	}
	public void setOriginSeatNum(String originSeatNum) {
		this.originSeatNum = originSeatNum;
	}
	
}
