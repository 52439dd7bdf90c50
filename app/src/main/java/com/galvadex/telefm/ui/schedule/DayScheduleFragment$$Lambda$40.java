/*
 * Maps each Number to the result of the static
 * DayScheduleFragment._lambda$getPing_todayWithOutFilters$43, as a shared stateless RxJava Func1.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class DayScheduleFragment$$Lambda$40 implements Func1 {
    private static final DayScheduleFragment$$Lambda$40 instance = new DayScheduleFragment$$Lambda$40();

    private DayScheduleFragment$$Lambda$40() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        // The cast to Number accepts any numeric box, such as Integer or Long.
        return DayScheduleFragment._lambda$getPing_todayWithOutFilters$43((Number) obj);
    }
}
