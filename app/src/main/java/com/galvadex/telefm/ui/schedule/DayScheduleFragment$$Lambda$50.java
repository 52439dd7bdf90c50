/*
 * Sends each Boolean to the static DayScheduleFragment._lambda$null$47, as an RxJava Action1 that
 * needs no fragment instance.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$50 implements Action1 {
    /**
     * Holds no state, so lambdaFactory$ always returns this one object.
     */
    private static final DayScheduleFragment$$Lambda$50 instance = new DayScheduleFragment$$Lambda$50();

    private DayScheduleFragment$$Lambda$50() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        DayScheduleFragment._lambda$null$47((Boolean) obj);
    }
}
