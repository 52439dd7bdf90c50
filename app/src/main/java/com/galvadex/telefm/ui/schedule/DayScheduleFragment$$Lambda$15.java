/*
 * Pairs an EntryFactoryParams with an Integer through the static
 * DayScheduleFragment._lambda$onViewCreated$16 and returns its result, without holding any
 * fragment.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.schedule.entry.EntryFactoryParams;

import rx.functions.Func2;

final class DayScheduleFragment$$Lambda$15 implements Func2 {
    /**
     * Created once when the class loads; because nothing is captured, lambdaFactory$ returns this
     * same object on every call.
     */
    private static final DayScheduleFragment$$Lambda$15 instance = new DayScheduleFragment$$Lambda$15();

    private DayScheduleFragment$$Lambda$15() {
    }

    public static Func2 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj, Object obj2) {
        return DayScheduleFragment._lambda$onViewCreated$16((EntryFactoryParams) obj, (Integer) obj2);
    }
}
