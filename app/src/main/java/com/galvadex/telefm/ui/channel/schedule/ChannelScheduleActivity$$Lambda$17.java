/*
 * Click listener that hands the clicked view, with a Menu fixed at creation, to the activity's
 * _lambda$initFilterView$17.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.view.Menu;
import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class ChannelScheduleActivity$$Lambda$17 implements View.OnClickListener {
    private final ChannelScheduleActivity activity;
    /**
     * Captured once, so every click on this listener reaches the activity with the same Menu
     * object.
     */
    private final Menu menu;

    private ChannelScheduleActivity$$Lambda$17(ChannelScheduleActivity channelScheduleActivity, Menu menu) {
        this.activity = channelScheduleActivity;
        this.menu = menu;
    }

    private static View.OnClickListener get$Lambda(ChannelScheduleActivity channelScheduleActivity, Menu menu) {
        return new ChannelScheduleActivity$$Lambda$17(channelScheduleActivity, menu);
    }

    /**
     * Returns a new listener on every call, each holding its own activity and menu references.
     */
    public static View.OnClickListener lambdaFactory$(ChannelScheduleActivity channelScheduleActivity, Menu menu) {
        return new ChannelScheduleActivity$$Lambda$17(channelScheduleActivity, menu);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // Order is menu then view, as the activity method takes them.
        this.activity._lambda$initFilterView$17(this.menu, view);
    }
}
