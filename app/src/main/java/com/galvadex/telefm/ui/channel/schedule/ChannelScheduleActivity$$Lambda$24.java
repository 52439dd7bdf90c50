/*
 * Action that, for each Boolean from an RxJava stream, calls the activity's
 * _lambda$onUserTitleDialogSubmit$25 with a title String captured at creation.
 */
package com.galvadex.telefm.ui.channel.schedule;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class ChannelScheduleActivity$$Lambda$24 implements Action1 {
    private final ChannelScheduleActivity activity;
    /**
     * Captured once, so every emission is paired with this same title.
     */
    private final String title;

    private ChannelScheduleActivity$$Lambda$24(ChannelScheduleActivity channelScheduleActivity, String title) {
        this.activity = channelScheduleActivity;
        this.title = title;
    }

    private static Action1 get$Lambda(ChannelScheduleActivity channelScheduleActivity, String title) {
        return new ChannelScheduleActivity$$Lambda$24(channelScheduleActivity, title);
    }

    /**
     * Builds a new action per call, each binding its own activity and title.
     */
    public static Action1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity, String title) {
        return new ChannelScheduleActivity$$Lambda$24(channelScheduleActivity, title);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        // The captured title goes first, the Boolean from the stream second; a non-Boolean value
        // fails the cast.
        this.activity._lambda$onUserTitleDialogSubmit$25(this.title, (Boolean) value);
    }
}
