/*
 * Click listener that passes a Channel captured at creation, along with the clicked view, to the
 * activity's _lambda$setupFab$32.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.view.View;

import com.galvadex.telefm.pojo.dictionaries.Channel;

import java.lang.invoke.LambdaForm$Hidden;

final class ChannelScheduleActivity$$Lambda$30 implements View.OnClickListener {
    private final ChannelScheduleActivity activity;
    /**
     * Fixed when the listener is built, so each click on it reports this same Channel even after
     * the activity moves to another.
     */
    private final Channel channel;

    private ChannelScheduleActivity$$Lambda$30(ChannelScheduleActivity channelScheduleActivity, Channel channel) {
        this.activity = channelScheduleActivity;
        this.channel = channel;
    }

    private static View.OnClickListener get$Lambda(ChannelScheduleActivity channelScheduleActivity, Channel channel) {
        return new ChannelScheduleActivity$$Lambda$30(channelScheduleActivity, channel);
    }

    /**
     * Each call returns a new listener holding its own activity and channel references.
     */
    public static View.OnClickListener lambdaFactory$(ChannelScheduleActivity channelScheduleActivity, Channel channel) {
        return new ChannelScheduleActivity$$Lambda$30(channelScheduleActivity, channel);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // Channel first, clicked view second, in the order the activity method takes them.
        this.activity._lambda$setupFab$32(this.channel, view);
    }
}
