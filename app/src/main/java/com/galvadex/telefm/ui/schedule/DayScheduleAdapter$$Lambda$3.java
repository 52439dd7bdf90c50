/*
 * Adapts the OnChildClickListener callback, which supplies only a clicked position, to
 * DayScheduleAdapter._lambda$new$4, which also needs an activity and a NavigationController. The
 * adapter, activity and controller are captured once through lambdaFactory$. Each onClick then
 * adds the position it receives, so one listener object can be reused across clicks.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$3 implements OnChildClickListener {
    private final DayScheduleAdapter arg$1;
    private final AppCompatActivity arg$2;
    private final NavigationController arg$3;
    private DayScheduleAdapter$$Lambda$3(DayScheduleAdapter dayScheduleAdapter, AppCompatActivity appCompatActivity, NavigationController navigationController) {
        this.arg$1 = dayScheduleAdapter;
        this.arg$2 = appCompatActivity;
        this.arg$3 = navigationController;
    }

    private static OnChildClickListener get$Lambda(DayScheduleAdapter dayScheduleAdapter, AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new DayScheduleAdapter$$Lambda$3(dayScheduleAdapter, appCompatActivity, navigationController);
    }

    public static OnChildClickListener lambdaFactory$(DayScheduleAdapter dayScheduleAdapter, AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new DayScheduleAdapter$$Lambda$3(dayScheduleAdapter, appCompatActivity, navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(int position) {
        // The captured activity and controller come first and the position received at click time
        // comes last, matching the target method's parameter order.
        this.arg$1._lambda$new$4(this.arg$2, this.arg$3, position);
    }
}
