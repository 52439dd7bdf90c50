/*
 * Relays a native-banner click, carrying both the Banner and the View that was clicked, to a
 * static DayScheduleAdapter handler along with the AppCompatActivity captured at construction.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.util.view.recycler.OnClickNativeBannerWithView;

import java.lang.invoke.LambdaForm$Hidden;

final class NativeBannerNew13Listener implements OnClickNativeBannerWithView {
    private final AppCompatActivity activity;

    private NativeBannerNew13Listener(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    private static OnClickNativeBannerWithView get$Lambda(AppCompatActivity appCompatActivity) {
        return new NativeBannerNew13Listener(appCompatActivity);
    }

    public static OnClickNativeBannerWithView lambdaFactory$(AppCompatActivity appCompatActivity) {
        return new NativeBannerNew13Listener(appCompatActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(Banner banner, View view) {
        // No NavigationController is captured here, so the activity is the only context the
        // handler gets from this object besides the click's own banner and view.
        DayScheduleAdapter._lambda$new$13(this.activity, banner, view);
    }
}
