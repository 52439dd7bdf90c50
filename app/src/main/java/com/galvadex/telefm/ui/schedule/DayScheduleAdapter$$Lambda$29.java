/*
 * Binds a DayScheduleAdapter together with a boolean, an int position and an AppCompatActivity, so
 * that a later no-argument call() runs the adapter's instance method _lambda$null$6 with those
 * three values. The adapter and the activity are both referenced for as long as this object lives.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.util.func.VoidFunc0;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$29 implements VoidFunc0 {
    private final DayScheduleAdapter arg$1;
    private final boolean arg$2;
    private final int arg$3;
    private final AppCompatActivity arg$4;
    private DayScheduleAdapter$$Lambda$29(DayScheduleAdapter dayScheduleAdapter, boolean flag, int position, AppCompatActivity appCompatActivity) {
        this.arg$1 = dayScheduleAdapter;
        this.arg$2 = flag;
        this.arg$3 = position;
        this.arg$4 = appCompatActivity;
    }

    private static VoidFunc0 get$Lambda(DayScheduleAdapter dayScheduleAdapter, boolean flag, int position, AppCompatActivity appCompatActivity) {
        return new DayScheduleAdapter$$Lambda$29(dayScheduleAdapter, flag, position, appCompatActivity);
    }

    public static VoidFunc0 lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, boolean flag, int position, AppCompatActivity appCompatActivity) {
        return new DayScheduleAdapter$$Lambda$29(dayScheduleAdapter, flag, position, appCompatActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call() {
        // The values are fixed at creation, so a position captured before the list changes is
        // still the one passed here.
        this.arg$1._lambda$null$6(this.arg$2, this.arg$3, this.arg$4);
    }
}
