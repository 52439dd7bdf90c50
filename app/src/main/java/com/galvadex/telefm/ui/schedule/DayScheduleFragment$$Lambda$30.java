/*
 * Maps each TimeFilterRange to a new value through the static
 * DayScheduleFragment._lambda$onViewCreated$32, with no fragment captured.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.filter.TimeFilterRange;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$30 implements Func1 {
    /**
     * A single instance is created at class load and shared by all callers.
     */
    private static final DayScheduleFragment$$Lambda$30 instance = new DayScheduleFragment$$Lambda$30();

    private DayScheduleFragment$$Lambda$30() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return DayScheduleFragment._lambda$onViewCreated$32((TimeFilterRange) obj);
    }
}
