/*
 * Runnable that, when run, passes a Banner captured at creation to the activity's
 * _lambda$planShowingBanner$24.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.pojo.dictionaries.Banner;

import java.lang.invoke.LambdaForm$Hidden;

final class ChannelScheduleActivity$$Lambda$23 implements Runnable {
    private final ChannelScheduleActivity activity;
    /**
     * Fixed when the Runnable is made; running it more than once passes this same Banner each
     * time.
     */
    private final Banner banner;

    private ChannelScheduleActivity$$Lambda$23(ChannelScheduleActivity channelScheduleActivity, Banner banner) {
        this.activity = channelScheduleActivity;
        this.banner = banner;
    }

    private static Runnable get$Lambda(ChannelScheduleActivity channelScheduleActivity, Banner banner) {
        return new ChannelScheduleActivity$$Lambda$23(channelScheduleActivity, banner);
    }

    /**
     * Each call makes a new Runnable holding its own activity and banner pair.
     */
    public static Runnable lambdaFactory$(ChannelScheduleActivity channelScheduleActivity, Banner banner) {
        return new ChannelScheduleActivity$$Lambda$23(channelScheduleActivity, banner);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Takes no input of its own, so the banner chosen at creation is the only data the
        // activity method receives.
        this.activity._lambda$planShowingBanner$24(this.banner);
    }
}
