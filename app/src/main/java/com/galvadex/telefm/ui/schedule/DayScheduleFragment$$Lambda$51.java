/*
 * Combines an Integer, a TimeFilterRange and a Boolean, in that order, into one result through the
 * static DayScheduleFragment._lambda$null$40, as an RxJava Func3.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.filter.TimeFilterRange;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func3;

final class DayScheduleFragment$$Lambda$51 implements Func3 {
    /**
     * Stateless, so all callers of lambdaFactory$ share it.
     */
    private static final DayScheduleFragment$$Lambda$51 instance = new DayScheduleFragment$$Lambda$51();

    private DayScheduleFragment$$Lambda$51() {
    }

    public static Func3 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj, Object obj2, Object obj3) {
        return DayScheduleFragment._lambda$null$40((Integer) obj, (TimeFilterRange) obj2, (Boolean) obj3);
    }
}
