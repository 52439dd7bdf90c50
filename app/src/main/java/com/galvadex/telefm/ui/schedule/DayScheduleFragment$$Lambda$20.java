/*
 * Maps each EntryFactoryParams to a new value by calling _lambda$onViewCreated$21 on the captured
 * DayScheduleFragment and returning its result.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.schedule.entry.EntryFactoryParams;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$20 implements Func1 {
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$20(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    /**
     * Builds a fresh instance bound to the given fragment, just as lambdaFactory$ does.
     */
    private static Func1 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$20(dayScheduleFragment);
    }

    public static Func1 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$20(dayScheduleFragment);
    }

    /**
     * The cast to EntryFactoryParams runs first, so a value of another type throws
     * ClassCastException before the fragment sees it.
     */
    public Object call(Object obj) {
        return this.arg$1._lambda$onViewCreated$21((EntryFactoryParams) obj);
    }
}
