package com.rm.bus100.utils.comparator;

import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.utils.StringUtils;

import java.util.Comparator;

/**
 * Shifts by departure, earliest first ("yyyy-MM-dd" and "HH:mm" sort as text).
 */
public class TimeComparator implements Comparator<BusShiftInfo> {

	@Override
	public int compare(BusShiftInfo o1, BusShiftInfo o2) {
		return key(o1).compareTo(key(o2));
	}

	private static String key(BusShiftInfo shift) {
		return StringUtils.nullToEmpty(shift.getSendDate()) + " " + StringUtils.nullToEmpty(shift.getSendTime());
	}
}
