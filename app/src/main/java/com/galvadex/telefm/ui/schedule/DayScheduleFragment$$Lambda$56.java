/*
 * A single shared, stateless Func2: lambdaFactory$ always returns the same instance. Its call
 * casts the two arguments to Boolean and List and returns what DayScheduleFragment._lambda$null$2
 * returns.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.functions.Func2;

final class DayScheduleFragment$$Lambda$56 implements Func2 {
    private static final DayScheduleFragment$$Lambda$56 instance = new DayScheduleFragment$$Lambda$56();

    private DayScheduleFragment$$Lambda$56() {
    }

    public static Func2 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj, Object obj2) {
        return DayScheduleFragment._lambda$null$2((Boolean) obj, (List) obj2);
    }
}
