/*
 * Maps each DictionaryModel.Dictionaries value from an RxJava stream through the bound activity's
 * _lambda$getScreenBannerStream$14 and emits that method's result.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.model.DictionaryModel;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class ChannelScheduleActivity$$Lambda$14 implements Func1 {
    /**
     * Captured when the function is built, so the mapping always runs against this same activity.
     */
    private final ChannelScheduleActivity activity;

    private ChannelScheduleActivity$$Lambda$14(ChannelScheduleActivity channelScheduleActivity) {
        this.activity = channelScheduleActivity;
    }

    private static Func1 get$Lambda(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$14(channelScheduleActivity);
    }

    /**
     * Builds a new function per call; each one holds its own activity reference.
     */
    public static Func1 lambdaFactory$(ChannelScheduleActivity channelScheduleActivity) {
        return new ChannelScheduleActivity$$Lambda$14(channelScheduleActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object value) {
        // A value of another type fails with ClassCastException before reaching the activity.
        return this.activity._lambda$getScreenBannerStream$14((DictionaryModel.Dictionaries) value);
    }
}
