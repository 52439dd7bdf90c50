/*
 * Binds a sponsor banner entry by loading its picture with Glide, routing taps to one callback and
 * reporting each display to a second callback and to GA. Which picture loads depends on the device
 * type and on the orientation read once in the constructor.
 */
package com.galvadex.telefm.ui.premiere.holder;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.premiere.entry.PremiereBannerEntry;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

public class PremiereViewHolderBanner extends PremiereViewHolderBase<PremiereBannerEntry> {

    private ImageView bannerImage;
    private Activity activity;
    private OnClickBanner onClickSponsorBanner;
    private OnClickBanner onAnyBannerShow;

    /**
     * Read only at construction, so a holder keeps this orientation for its whole life and the
     * choice in setup never changes for it.
     */
    private int orientation;

    public PremiereViewHolderBanner(View v, Activity activity, OnClickBanner onClickSponsorBanner, OnClickBanner onAnyBannerShow) {
        super(v);
        this.activity = activity;
        orientation = this.activity.getResources().getConfiguration().orientation;
        bannerImage = (ImageView) v.findViewById(R.id.banner_image);
        this.onClickSponsorBanner = onClickSponsorBanner;
        this.onAnyBannerShow = onAnyBannerShow;
    }

    @Override
    public void setup(PremiereBannerEntry item) {

        // Tablets and portrait phones load image; only phones in landscape load image_horizontal.
        if (EnvUtils.isTablet()) {
            Glide.with(activity).load(item.banner.image).dontAnimate().into(bannerImage);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Glide.with(activity).load(item.banner.image).dontAnimate().into(bannerImage);
        } else {
            Glide.with(activity).load(item.banner.image_horizontal).dontAnimate().into(bannerImage);
        }

        // Set on every bind, and the new listener replaces the old one, so a recycled holder
        // reports the banner it now shows.
        bannerImage.setOnClickListener(v -> onClickSponsorBanner.onClick(item.banner));

        if (item.banner != null) {
            onAnyBannerShow.onClick(item.banner);
            // The label joins name and id with an underscore, e.g. name "promo" and id 7 give
            // "promo_7"; it is sent again on every rebind.
            GA.sendAction(Category.SPONSOR, Action.SHOW_BANNER_PREM_SPONSOR, item.banner.name + "_" + item.banner.id);
        }
    }
}
