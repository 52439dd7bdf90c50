/*
 * An Action1 tied to one DayScheduleFragment, created anew by each lambdaFactory$ call. It casts
 * every emitted value to Boolean and forwards it to _lambda$onViewCreated$10.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$9 implements Action1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$9(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$9(dayScheduleFragment);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$9(dayScheduleFragment);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // The target is _lambda$onViewCreated$10. A non-Boolean value fails the cast with
        // ClassCastException.
        this.arg$1._lambda$onViewCreated$10((Boolean) obj);
    }
}
