/*
 * Passes each TimeFilterRange from an RxJava stream to _lambda$onViewCreated$33 on the
 * DayScheduleFragment instance captured when this action was built.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.filter.TimeFilterRange;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$31 implements Action1 {
    /**
     * A strong reference, which keeps the fragment alive while a subscription holds this action.
     */
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$31(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$31(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$31(dayScheduleFragment);
    }

    /**
     * A value that is not a TimeFilterRange throws ClassCastException before the fragment is
     * reached.
     */
    public void call(Object obj) {
        this.arg$1._lambda$onViewCreated$33((TimeFilterRange) obj);
    }
}
