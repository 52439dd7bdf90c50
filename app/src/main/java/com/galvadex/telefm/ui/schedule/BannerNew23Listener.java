/*
 * Turns a banner click into a call to DayScheduleAdapter's static handler, passing the
 * NavigationController captured when the listener was built. The constructor is private, so
 * instances come only from the two static factories, and each factory call builds a fresh object.
 */
package com.galvadex.telefm.ui.schedule;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

import java.lang.invoke.LambdaForm$Hidden;

final class BannerNew23Listener implements OnClickBanner {
    private final NavigationController navigationController;

    private BannerNew23Listener(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    private static OnClickBanner get$Lambda(NavigationController navigationController) {
        return new BannerNew23Listener(navigationController);
    }

    public static OnClickBanner lambdaFactory$(NavigationController navigationController) {
        return new BannerNew23Listener(navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(Banner banner) {
        // The Banner is passed through unchanged, with no null check here.
        DayScheduleAdapter._lambda$new$23(this.navigationController, banner);
    }
}
