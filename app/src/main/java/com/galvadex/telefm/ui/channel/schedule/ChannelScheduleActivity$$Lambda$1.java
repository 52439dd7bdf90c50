/*
 * Lets an RxJava three-source combiner call the static
 * ChannelScheduleActivity._lambda$getScheduleStream$0, casting its untyped arguments to Integer,
 * TimeFilterRange and Boolean in that fixed order and returning whatever that method produces.
 */
package com.galvadex.telefm.ui.channel.schedule;

import com.galvadex.telefm.pojo.filter.TimeFilterRange;

import rx.functions.Func3;

final class ChannelScheduleActivity$$Lambda$1 implements Func3 {
    /**
     * Holds no state, so this one instance serves every caller.
     */
    private static final ChannelScheduleActivity$$Lambda$1 instance = new ChannelScheduleActivity$$Lambda$1();

    private ChannelScheduleActivity$$Lambda$1() {
    }

    public static Func3 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object first, Object second, Object third) {
        // Arguments arriving in another order fail here with ClassCastException.
        return ChannelScheduleActivity._lambda$getScheduleStream$0((Integer) first, (TimeFilterRange) second, (Boolean) third);
    }
}
