/*
 * Shows a sponsor banner row. It picks the image variant from the device type and the orientation
 * captured at construction, and loads it with Glide without animation. Taps go to the click
 * callback. Because setup runs on every bind, each bind of a banner also sends an analytics show
 * event and notifies onAnyBannerShow, including rebinds after scrolling.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.schedule.entry.ScheduleSponsorBannerEntry;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

import timber.log.Timber;

public class ScheduleSponsorBannerViewHolder extends ScheduleEntryViewHolder<ScheduleSponsorBannerEntry> {
    private ImageView bannerImage;
    private Activity activity;
    private int orientation;
    private OnClickBanner onClickSponsorBanner;
    private OnClickBanner onAnyBannerShow;

    public ScheduleSponsorBannerViewHolder(Activity activity, View itemView, OnClickBanner onClickSponsorBanner, OnClickBanner onAnyBannerShow) {
        super(itemView);
        this.activity = activity;
        // The orientation is read once, so the holder keeps the orientation that was in effect
        // when it was created.
        this.orientation = activity.getResources().getConfiguration().orientation;
        bannerImage = itemView.findViewById(R.id.banner_image);
        this.onClickSponsorBanner = onClickSponsorBanner;
        this.onAnyBannerShow = onAnyBannerShow;
    }

    @Override
    public void setup(ScheduleSponsorBannerEntry value) {
        // Tablets use image in every orientation. Phones use image in portrait and
        // image_horizontal in any other orientation.
        if (EnvUtils.isTablet()) {
            Glide.with(activity).load(value.banner.image).dontAnimate().into(bannerImage);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Glide.with(activity).load(value.banner.image).dontAnimate().into(bannerImage);
            } else {
                Glide.with(activity).load(value.banner.image_horizontal).dontAnimate().into(bannerImage);
            }
        }
        // The listener is replaced on every bind, so a recycled holder reports the banner of its
        // current entry, not a previous one.
        bannerImage.setOnClickListener((View v) -> {
            onClickSponsorBanner.onClick(value.banner);
        });

        if (value.banner != null) {
            // The event label is name, underscore, id; for example, a banner named "Promo" with id
            // 7 gives "Promo_7".
            GA.sendAction(Category.SPONSOR, Action.SHOW_BANNER_TV_SPONSOR, value.banner.name + "_" + value.banner.id);
            Timber.d("DBGBNRR ScheduleSponsorBannerViewHolder setup: bannerId --- " + value.banner.id);
            onAnyBannerShow.onClick(value.banner);
        }
    }
}
