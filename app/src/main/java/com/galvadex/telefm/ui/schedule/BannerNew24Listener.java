/*
 * Forwards a banner click to an instance handler on the DayScheduleAdapter that created the
 * listener, so the handler can read or change that adapter's own state.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

import java.lang.invoke.LambdaForm$Hidden;

final class BannerNew24Listener implements OnClickBanner {
    private final DayScheduleAdapter adapter;

    private BannerNew24Listener(DayScheduleAdapter dayScheduleAdapter) {
        this.adapter = dayScheduleAdapter;
    }

    private static OnClickBanner get$Lambda(DayScheduleAdapter dayScheduleAdapter) {
        return new BannerNew24Listener(dayScheduleAdapter);
    }

    public static OnClickBanner lambdaFactory$(DayScheduleAdapter dayScheduleAdapter) {
        return new BannerNew24Listener(dayScheduleAdapter);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(Banner banner) {
        // The handler runs on the captured adapter rather than through a static method, so the
        // listener keeps that adapter reachable for as long as the listener is referenced.
        this.adapter._lambda$new$24(banner);
    }
}
