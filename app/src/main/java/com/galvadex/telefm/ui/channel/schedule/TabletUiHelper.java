/*
 * Tablet variant: a touch outside the window closes the activity, the up arrow is hidden, and the
 * channel image is loaded with Glide and shown as the toolbar logo once ready.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.support.v7.app.ActionBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvadex.telefm.R;

public class TabletUiHelper extends UiHelper{

    public TabletUiHelper(ChannelScheduleActivity activity){
        super(activity);
    }

    @Override
    public void initTheme(){
        activity.setFinishOnTouchOutside(true);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        //icon of channel
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.toolbar_icon_height);
        Glide.with(activity)
                .load(activity.activityData.getChannel_image())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>(width, width) {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                        actionBar.setLogo(resource);
                    }
                });
    }
}
