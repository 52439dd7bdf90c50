/*
 * An Action1 bound to one fragment. Each lambdaFactory$ call builds a new instance that holds the
 * given DayScheduleFragment, and call forwards each value to that fragment's _lambda$null$0.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$57 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$57(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$57(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$57(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // A value that is not a List throws ClassCastException here, before the fragment method
        // runs. A null value passes the cast unchanged.
        this.arg$1._lambda$null$0((List) obj);
    }
}
