/*
 * Relays an OnClickOptionsScheduleItem click to the captured DayScheduleAdapter's _lambda$new$8.
 * The click carries a position, the tapped View and its ScheduleChannelEntry. Only the adapter is
 * captured, and all three event values arrive at click time.
 */
package com.galvadex.telefm.ui.schedule;

import android.view.View;

import com.galvadex.telefm.ui.schedule.entry.ScheduleChannelEntry;
import com.galvadex.telefm.util.view.recycler.OnClickOptionsScheduleItem;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$6 implements OnClickOptionsScheduleItem {
    private final DayScheduleAdapter arg$1;
    private DayScheduleAdapter$$Lambda$6(DayScheduleAdapter dayScheduleAdapter) {
        this.arg$1 = dayScheduleAdapter;
    }

    private static OnClickOptionsScheduleItem get$Lambda(DayScheduleAdapter dayScheduleAdapter) {
        return new DayScheduleAdapter$$Lambda$6(dayScheduleAdapter);
    }

    public static OnClickOptionsScheduleItem lambdaFactory$(DayScheduleAdapter dayScheduleAdapter) {
        return new DayScheduleAdapter$$Lambda$6(dayScheduleAdapter);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(int position, View view, ScheduleChannelEntry scheduleChannelEntry) {
        // The entry is passed alongside the position, so the adapter receives both without this
        // listener looking one up from the other.
        this.arg$1._lambda$new$8(position, view, scheduleChannelEntry);
    }
}
