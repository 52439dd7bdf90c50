/*
 * Turns an OnChildClickListener2Params event, a position and a checked flag, into a call to
 * DayScheduleAdapter._lambda$new$7 on the captured adapter. The captured AppCompatActivity is
 * inserted before the event values. The activity is fixed when lambdaFactory$ runs, so it must be
 * the one the adapter should act on at click time.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.util.view.recycler.OnChildClickListener2Params;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$5 implements OnChildClickListener2Params {
    private final DayScheduleAdapter arg$1;
    private final AppCompatActivity arg$2;
    private DayScheduleAdapter$$Lambda$5(DayScheduleAdapter dayScheduleAdapter, AppCompatActivity appCompatActivity) {
        this.arg$1 = dayScheduleAdapter;
        this.arg$2 = appCompatActivity;
    }

    private static OnChildClickListener2Params get$Lambda(DayScheduleAdapter dayScheduleAdapter, AppCompatActivity appCompatActivity) {
        return new DayScheduleAdapter$$Lambda$5(dayScheduleAdapter, appCompatActivity);
    }

    public static OnChildClickListener2Params lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, AppCompatActivity appCompatActivity) {
        return new DayScheduleAdapter$$Lambda$5(dayScheduleAdapter, appCompatActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(int position, boolean checked) {
        // The arguments go in the order activity, then position, then checked.
        this.arg$1._lambda$new$7(this.arg$2, position, checked);
    }
}
