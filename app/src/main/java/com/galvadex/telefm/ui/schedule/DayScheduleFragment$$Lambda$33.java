/*
 * Wraps a DayScheduleFragment in an RxJava Action1 whose call hands each emitted Boolean to the
 * fragment's _lambda$onViewCreated$34.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$33 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$33(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$33(dayScheduleFragment);
    }

    /**
     * Creates a new wrapper per call, each bound to the given fragment.
     */
    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$33(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // A non-Boolean item throws ClassCastException here; null reaches the fragment method
        // unchanged.
        this.arg$1._lambda$onViewCreated$34((Boolean) obj);
    }
}
