/*
 * Exposes the static DayScheduleFragment._lambda$onViewCreated$36 as an RxJava Func1, mapping each
 * Boolean to whatever that method returns.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$35 implements Func1 {
    /**
     * Captures no state, so one shared instance serves every lambdaFactory$ caller.
     */
    private static final DayScheduleFragment$$Lambda$35 instance = new DayScheduleFragment$$Lambda$35();

    private DayScheduleFragment$$Lambda$35() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return DayScheduleFragment._lambda$onViewCreated$36((Boolean) obj);
    }
}
