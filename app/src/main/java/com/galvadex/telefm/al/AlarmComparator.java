/*
 * Orders programs by ascending post start time, comparing the two start values as Long objects so
 * large values cannot overflow.
 */
package com.galvadex.telefm.al;

import com.galvadex.telefm.json.ProgramInfo;

import java.util.Comparator;

public class AlarmComparator implements Comparator<ProgramInfo> {
    @Override
    public int compare(ProgramInfo o1, ProgramInfo o2) {
        return Long.valueOf(o1.getPostTimeStart()).compareTo(o2.getPostTimeStart());
    }
}
