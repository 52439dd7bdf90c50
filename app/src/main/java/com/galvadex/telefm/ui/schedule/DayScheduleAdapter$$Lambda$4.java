/*
 * Forwards an OnChildViewClickListener event, made of a position and the clicked View, straight to
 * _lambda$new$5 on the captured DayScheduleAdapter. The listener stores nothing beyond that
 * adapter.
 */
package com.galvadex.telefm.ui.schedule;

import android.view.View;

import com.galvadex.telefm.util.view.recycler.OnChildViewClickListener;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$4 implements OnChildViewClickListener {
    private final DayScheduleAdapter arg$1;
    private DayScheduleAdapter$$Lambda$4(DayScheduleAdapter dayScheduleAdapter) {
        this.arg$1 = dayScheduleAdapter;
    }

    private static OnChildViewClickListener get$Lambda(DayScheduleAdapter dayScheduleAdapter) {
        return new DayScheduleAdapter$$Lambda$4(dayScheduleAdapter);
    }

    public static OnChildViewClickListener lambdaFactory$(DayScheduleAdapter dayScheduleAdapter) {
        return new DayScheduleAdapter$$Lambda$4(dayScheduleAdapter);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(int position, View view) {
        // Both arguments pass through untouched, so a null View reaches the adapter as it is.
        this.arg$1._lambda$new$5(position, view);
    }
}
