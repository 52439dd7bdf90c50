/*
 * Relays a buy-channels click, with its two strings and two ints, to a static DayScheduleAdapter
 * handler and adds the AppCompatActivity and NavigationController captured at construction. Both
 * captured references are final, so every click from one listener reaches the same activity and
 * controller.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnClickBuyChannels;

import java.lang.invoke.LambdaForm$Hidden;

final class BuyChannelsNew15Listener implements OnClickBuyChannels {
    private final AppCompatActivity activity;
    private final NavigationController navigationController;

    private BuyChannelsNew15Listener(AppCompatActivity appCompatActivity, NavigationController navigationController) {
        this.activity = appCompatActivity;
        this.navigationController = navigationController;
    }

    private static OnClickBuyChannels get$Lambda(AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new BuyChannelsNew15Listener(appCompatActivity, navigationController);
    }

    public static OnClickBuyChannels lambdaFactory$(AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new BuyChannelsNew15Listener(appCompatActivity, navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(String str, String str2, int i, int i2) {
        // Argument order matters: the two captured objects come first, then the click values in
        // the order onClick received them.
        DayScheduleAdapter._lambda$new$15(this.activity, this.navigationController, str, str2, i, i2);
    }
}
