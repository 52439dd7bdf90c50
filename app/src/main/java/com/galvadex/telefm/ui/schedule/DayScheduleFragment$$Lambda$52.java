/*
 * Maps each Boolean to the result of the static DayScheduleFragment._lambda$null$41, as an RxJava
 * Func1 shared by every lambdaFactory$ caller.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$52 implements Func1 {
    private static final DayScheduleFragment$$Lambda$52 instance = new DayScheduleFragment$$Lambda$52();

    private DayScheduleFragment$$Lambda$52() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        // Non-Boolean input throws ClassCastException.
        return DayScheduleFragment._lambda$null$41((Boolean) obj);
    }
}
