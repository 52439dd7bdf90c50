/*
 * Hands each Long from an RxJava stream to _lambda$onStart$1 on the DayScheduleFragment instance
 * captured when this action was made.
 */
package com.galvadex.telefm.ui.schedule;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$2 implements Action1 {
    /**
     * Held strongly, which keeps the fragment reachable for as long as a subscription holds this
     * action.
     */
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$2(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$2(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$2(dayScheduleFragment);
    }

    /**
     * Non-Long values throw ClassCastException at the cast.
     */
    public void call(Object obj) {
        this.arg$1._lambda$onStart$1((Long) obj);
    }
}
