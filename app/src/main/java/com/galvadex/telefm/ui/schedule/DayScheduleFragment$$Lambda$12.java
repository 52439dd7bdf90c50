/*
 * Sends each Boolean from an RxJava stream to _lambda$onViewCreated$13 on the DayScheduleFragment
 * instance captured at construction.
 */
package com.galvadex.telefm.ui.schedule;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$12 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$12(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$12(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$12(dayScheduleFragment);
    }

    /**
     * The cast to Boolean runs first, so a value of another type throws ClassCastException instead
     * of reaching the fragment.
     */
    public void call(Object obj) {
        this.arg$1._lambda$onViewCreated$13((Boolean) obj);
    }
}
