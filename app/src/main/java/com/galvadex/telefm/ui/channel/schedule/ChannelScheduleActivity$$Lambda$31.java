/*
 * Wraps a call to the activity's _lambda$setupFab$33 as a Runnable, with a click listener fixed at
 * creation time. Each factory call builds a new instance holding both references, so every
 * Runnable keeps its own activity and listener.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class ChannelScheduleActivity$$Lambda$31 implements Runnable {
    private final ChannelScheduleActivity arg$1;
    private final View.OnClickListener arg$2;

    private ChannelScheduleActivity$$Lambda$31(ChannelScheduleActivity channelScheduleActivity, View.OnClickListener onClickListener) {
        this.arg$1 = channelScheduleActivity;
        this.arg$2 = onClickListener;
    }

    private static Runnable get$Lambda(ChannelScheduleActivity channelScheduleActivity, View.OnClickListener onClickListener) {
        return new ChannelScheduleActivity$$Lambda$31(channelScheduleActivity, onClickListener);
    }

    /**
     * Builds the same object as get$Lambda; this public factory is the one outside code can reach.
     */
    public static Runnable lambdaFactory$(ChannelScheduleActivity channelScheduleActivity, View.OnClickListener onClickListener) {
        return new ChannelScheduleActivity$$Lambda$31(channelScheduleActivity, onClickListener);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The stored listener is passed through unchanged when the Runnable runs, not when it is
        // created.
        this.arg$1._lambda$setupFab$33(this.arg$2);
    }
}
