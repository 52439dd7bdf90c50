/*
 * Maps each TimeFilterRange to a new value through the static
 * DayScheduleFragment._lambda$onViewCreated$17, with no fragment instance involved.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.filter.TimeFilterRange;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$16 implements Func1 {
    /**
     * A single shared instance, since there is no per-call state to capture.
     */
    private static final DayScheduleFragment$$Lambda$16 instance = new DayScheduleFragment$$Lambda$16();

    private DayScheduleFragment$$Lambda$16() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return DayScheduleFragment._lambda$onViewCreated$17((TimeFilterRange) obj);
    }
}
