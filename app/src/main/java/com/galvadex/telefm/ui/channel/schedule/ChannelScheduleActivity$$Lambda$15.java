/*
 * Maps each Banner from an RxJava stream through the static
 * ChannelScheduleActivity._lambda$getScreenBannerStream$15, holding no activity reference.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.pojo.dictionaries.Banner;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class ChannelScheduleActivity$$Lambda$15 implements Func1 {
    /**
     * Stateless, so one shared instance is returned by every lambdaFactory$ call.
     */
    private static final ChannelScheduleActivity$$Lambda$15 instance = new ChannelScheduleActivity$$Lambda$15();

    private ChannelScheduleActivity$$Lambda$15() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object value) {
        // Non-Banner values fail the cast.
        return ChannelScheduleActivity._lambda$getScreenBannerStream$15((Banner) value);
    }
}
