/*
 * Routes each Boolean that an RxJava stream delivers to _lambda$onViewCreated$11 on the
 * DayScheduleFragment instance captured when this action was built.
 */
package com.galvadex.telefm.ui.schedule;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$10 implements Action1 {
    /**
     * A strong reference, so the fragment stays reachable while any subscription still holds this
     * action.
     */
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$10(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$10(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$10(dayScheduleFragment);
    }

    /**
     * A non-Boolean value fails the cast before the fragment method runs.
     */
    public void call(Object obj) {
        this.arg$1._lambda$onViewCreated$11((Boolean) obj);
    }
}
