/*
 * Combines a Long and a Boolean into one result through the static
 * DayScheduleFragment._lambda$onViewCreated$5, as a shared stateless RxJava Func2.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func2;

final class DayScheduleFragment$$Lambda$5 implements Func2 {
    private static final DayScheduleFragment$$Lambda$5 instance = new DayScheduleFragment$$Lambda$5();

    private DayScheduleFragment$$Lambda$5() {
    }

    public static Func2 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj, Object obj2) {
        // The first value must be a Long and the second a Boolean.
        return DayScheduleFragment._lambda$onViewCreated$5((Long) obj, (Boolean) obj2);
    }
}
