/*
 * Holds one departure a user can pick: a city id, a shift id, the time as text, and the
 * BusShiftInfo it came from. It is Serializable through BaseBean, so a choice can travel in an
 * Intent.
 */
package com.rm.bus100.entity;

/**
 * 可选的发车时间（一个班次）
 */
public class ChangeTimeInfo extends BaseBean {

	private String cityId;
	private String shiftId;
	private String mTime;
	private BusShiftInfo busShiftInfo;

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getShiftId() {
		return shiftId;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public BusShiftInfo getBusShiftInfo() {
		return busShiftInfo;
	}

	public void setBusShiftInfo(BusShiftInfo busShiftInfo) {
		this.busShiftInfo = busShiftInfo;
	}
}
