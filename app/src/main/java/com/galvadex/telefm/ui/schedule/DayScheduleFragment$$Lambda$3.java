/*
 * Maps a List to a new value by calling _lambda$onStart$3 on the captured DayScheduleFragment and
 * returning that method's result.
 */
package com.galvadex.telefm.ui.schedule;

import java.util.List;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$3 implements Func1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$3(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    /**
     * Returns a new instance bound to the given fragment, as lambdaFactory$ does.
     */
    private static Func1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$3(dayScheduleFragment);
    }

    public static Func1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$3(dayScheduleFragment);
    }

    /**
     * The raw cast checks only that obj is a List; its element types are not checked.
     */
    public Object call(Object obj) {
        return this.arg$1._lambda$onStart$3((List) obj);
    }
}
