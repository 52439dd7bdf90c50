/*
 * Maps each Boolean to a new value by calling _lambda$onViewCreated$29 on the captured
 * DayScheduleFragment and returning that value.
 */
package com.galvadex.telefm.ui.schedule;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$26 implements Func1 {
    /**
     * Strong reference: the fragment cannot be collected while a subscription still holds this
     * function.
     */
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$26(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Func1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$26(dayScheduleFragment);
    }

    public static Func1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$26(dayScheduleFragment);
    }

    /**
     * A non-Boolean input throws ClassCastException before the fragment method runs.
     */
    public Object call(Object obj) {
        return this.arg$1._lambda$onViewCreated$29((Boolean) obj);
    }
}
