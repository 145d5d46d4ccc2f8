/*
 * Describes one stop on a line as text for the point, its time and the gap, plus an int color, in
 * a plain Serializable bean.
 */
package com.bravatro.entity;

import java.io.Serializable;

public class FlightLineViaEntity implements Serializable {
	/**
	 * Public pair of int constants with opposite signs, 1 and -1.
	 */
	public static final int INTERCAL =1;
	public static final int INTERCAL_DES =-1;
	
	private int color;
	private String viaPoint;//途经点
	private String viaMomentTime;//时间点
	/**
	 * interval stays a String; callers must parse it themselves.
	 */
	private String interval;//间隔
	public int getColor() {
		return color;
	}
	public String getInterval() {
		return interval;
	}
	public String getViaMomentTime() {
		return viaMomentTime;
	}
	public String getViaPoint() {
		return viaPoint;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	public void setViaMomentTime(String viaMomentTime) {
		this.viaMomentTime = viaMomentTime;
	}
	public void setViaPoint(String viaPoint) {
		this.viaPoint = viaPoint;
	}
	
	
}
