/*
 * Wraps an AppCompatActivity so that an OnClickBanner event calls the static
 * DayScheduleAdapter._lambda$new$11 with that activity and the clicked Banner. No adapter is
 * captured.
 */
package com.galvadex.telefm.ui.schedule;

import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

import java.lang.invoke.LambdaForm$Hidden;

final class DayScheduleAdapter$$Lambda$8 implements OnClickBanner {
    private final AppCompatActivity arg$1;
    private DayScheduleAdapter$$Lambda$8(AppCompatActivity appCompatActivity) {
        this.arg$1 = appCompatActivity;
    }

    private static OnClickBanner get$Lambda(AppCompatActivity appCompatActivity) {
        return new DayScheduleAdapter$$Lambda$8(appCompatActivity);
    }

    /**
     * Each call creates a fresh instance, and the activity reference is kept for as long as the
     * listener lives.
     */
    public static OnClickBanner lambdaFactory$(AppCompatActivity appCompatActivity) {
        return new DayScheduleAdapter$$Lambda$8(appCompatActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(Banner banner) {
        DayScheduleAdapter._lambda$new$11(this.arg$1, banner);
    }
}
