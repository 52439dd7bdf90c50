/*
 * Binds a FavoriteBannerEntry to a row's ImageView. On each bind it loads the banner image with
 * Glide, sends taps on the image to the OnClickBanner callback, and logs a show event to GA. The
 * orientation is read once in the constructor, so a holder keeps the orientation it had when it
 * was created.
 */
package com.galvadex.telefm.ui.favorites.holders;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.favorites.entries.FavoriteBannerEntry;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

public class FavoriteBannerViewHolder extends FavoriteViewHolderBase<FavoriteBannerEntry> {
    private Activity activity;
    private ImageView bannerImage;
    private OnClickBanner onClickSponsorBanner;
    private int orientation;

    public FavoriteBannerViewHolder(View itemView, Activity activity, OnClickBanner onClickSponsorBanner) {
        super(itemView);
        this.activity = activity;
        orientation=this.activity.getResources().getConfiguration().orientation;
        this.bannerImage = (ImageView) itemView.findViewById(R.id.banner_image);
        this.onClickSponsorBanner = onClickSponsorBanner;
    }

    @Override
    public void setup(FavoriteBannerEntry value) {
        // Tablets and portrait phones load banner.image, and only a landscape phone loads
        // image_horizontal. dontAnimate turns off Glide's transition, so a rebound row shows the
        // new image without a fade.
        if (EnvUtils.isTablet()){
            Glide.with(activity).load(value.banner.image).dontAnimate().into(bannerImage);
        } else if (orientation== Configuration.ORIENTATION_PORTRAIT) Glide.with(activity).load(value.banner.image).dontAnimate().into(bannerImage);
        else Glide.with(activity).load(value.banner.image_horizontal).dontAnimate().into(bannerImage);
        // The listener passes the bound banner object itself to the callback.
        bannerImage.setOnClickListener(v -> onClickSponsorBanner.onClick(value.banner));
        // The GA label joins the name and id with an underscore, so name Promo and id 7 give
        // Promo_7.
        if (value.banner!=null)
            GA.sendAction(Category.SPONSOR, Action.SHOW_BANNER_FAV_SPONSOR, value.banner.name+"_"+value.banner.id);
    }
}
