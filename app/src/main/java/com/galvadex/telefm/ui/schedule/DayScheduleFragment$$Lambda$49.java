/*
 * Passes each Boolean emitted to this RxJava Action1 on to the bound fragment's _lambda$null$49.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$49 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$49(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$49(dayScheduleFragment);
    }

    /**
     * Each call creates a separate action holding the given fragment.
     */
    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$49(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // Items must be Boolean; other types throw ClassCastException, and null is forwarded.
        this.arg$1._lambda$null$49((Boolean) obj);
    }
}
