/*
 * Sends each Boolean from an RxJava stream to _lambda$onViewCreated$30 on the DayScheduleFragment
 * instance captured at construction.
 */
package com.galvadex.telefm.ui.schedule;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$27 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$27(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$27(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$27(dayScheduleFragment);
    }

    /**
     * The Boolean cast runs first, so a value of the wrong type throws before the fragment is
     * called.
     */
    public void call(Object obj) {
        this.arg$1._lambda$onViewCreated$30((Boolean) obj);
    }
}
