/*
 * Orders ProgramInfo entries by ascending start time; the alarm screen uses it to sort its list
 * before display.
 */
package com.galvadex.telefm.alarm;

import com.galvadex.telefm.json.ProgramInfo;

import java.util.Comparator;

public class AlarmComparator implements Comparator<ProgramInfo> {

	@Override
	public int compare(ProgramInfo o1, ProgramInfo o2) {
		// Both start times are multiplied by 1000 as longs before comparing, so equal starts
		// compare as 0.
		return Long.valueOf(o1.getPostTimeStart() * 1000L).compareTo(o2.getPostTimeStart() * 1000L);
	}

}
