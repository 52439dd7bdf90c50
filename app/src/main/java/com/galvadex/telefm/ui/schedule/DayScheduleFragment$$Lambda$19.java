/*
 * Combines an EntryFactoryParams with a Yandex NativeGenericAd by calling _lambda$onViewCreated$20
 * on the captured DayScheduleFragment, returning its result, so the fragment's own state can shape
 * the pairing.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.ui.schedule.entry.EntryFactoryParams;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import rx.functions.Func2;

final class DayScheduleFragment$$Lambda$19 implements Func2 {
    /**
     * Unlike the stateless pairing functions, this one needs a specific fragment, so a new
     * instance is built per factory call.
     */
    private final DayScheduleFragment arg$1;

    private DayScheduleFragment$$Lambda$19(DayScheduleFragment dayScheduleFragment) {
        this.arg$1 = dayScheduleFragment;
    }

    private static Func2 get$Lambda(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$19(dayScheduleFragment);
    }

    public static Func2 lambdaFactory$(DayScheduleFragment dayScheduleFragment) {
        return new DayScheduleFragment$$Lambda$19(dayScheduleFragment);
    }

    /**
     * obj must be EntryFactoryParams and obj2 a NativeGenericAd; otherwise a cast throws before
     * the fragment is called.
     */
    public Object call(Object obj, Object obj2) {
        return this.arg$1._lambda$onViewCreated$20((EntryFactoryParams) obj, (NativeGenericAd) obj2);
    }
}
