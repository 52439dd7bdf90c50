/*
 * Sends a click reported through OnClickForPayVideo, carrying two strings and two ints, to the
 * static DayScheduleAdapter._lambda$new$17 and adds the AppCompatActivity and NavigationController
 * captured at construction. Its shape matches BuyChannelsNew15Listener, but it targets a different
 * handler.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.view.recycler.OnClickForPayVideo;

import java.lang.invoke.LambdaForm$Hidden;

final class PayVideoNew17Listener implements OnClickForPayVideo {
    private final AppCompatActivity activity;
    private final NavigationController navigationController;

    private PayVideoNew17Listener(AppCompatActivity appCompatActivity, NavigationController navigationController) {
        this.activity = appCompatActivity;
        this.navigationController = navigationController;
    }

    private static OnClickForPayVideo get$Lambda(AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new PayVideoNew17Listener(appCompatActivity, navigationController);
    }

    public static OnClickForPayVideo lambdaFactory$(AppCompatActivity appCompatActivity, NavigationController navigationController) {
        return new PayVideoNew17Listener(appCompatActivity, navigationController);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(String str, String str2, int i, int i2) {
        // The captured objects go first, then str, str2, i and i2 exactly as received, so the
        // handler sees the click values unchanged.
        DayScheduleAdapter._lambda$new$17(this.activity, this.navigationController, str, str2, i, i2);
    }
}
