/*
 * Holds a fragment, an int and a String captured when lambdaFactory$ runs, and as an RxJava
 * Action1 combines them with each later Boolean item in a call to the fragment's
 * _lambda$onUserTitleDialogSubmit$53.
 */
package com.galvadex.telefm.ui.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class DayScheduleFragment$$Lambda$48 implements Action1 {
    private final DayScheduleFragment arg$1;
    /**
     * Fixed at creation, so every Boolean received pairs with these same values.
     */
    private final int arg$2;
    private final String arg$3;

    private DayScheduleFragment$$Lambda$48(DayScheduleFragment dayScheduleFragment, int i, String str) {
        this.arg$1 = dayScheduleFragment;
        this.arg$2 = i;
        this.arg$3 = str;
    }

    private static Action1 get$Lambda(DayScheduleFragment dayScheduleFragment, int i, String str) {
        return new DayScheduleFragment$$Lambda$48(dayScheduleFragment, i, str);
    }

    public static Action1 lambdaFactory$(DayScheduleFragment dayScheduleFragment, int i, String str) {
        return new DayScheduleFragment$$Lambda$48(dayScheduleFragment, i, str);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // The order is the int, then the String, then the emitted Boolean.
        this.arg$1._lambda$onUserTitleDialogSubmit$53(this.arg$2, this.arg$3, (Boolean) obj);
    }
}
