/*
 * Sends each Integer from an RxJava stream to _lambda$onViewCreated$14 on the DayScheduleFragment
 * instance captured at construction.
 */
package com.galvadex.telefm.ui.schedule;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$13 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$13(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$13(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$13(dayScheduleFragment);
    }

    /**
     * The cast to Integer runs first, so a value of another type throws ClassCastException instead
     * of reaching the fragment.
     */
    public void call(Object obj) {
        this.arg$1._lambda$onViewCreated$14((Integer) obj);
    }
}
