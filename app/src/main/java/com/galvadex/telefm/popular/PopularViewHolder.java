/*
 * Holds the views of one popular-programme card, looking each one up by id once through AQuery so
 * callers can reuse the references. The constructor also sizes the picture and its container to a
 * 16:9 strip based on the screen width, using a quarter of the width on tablets. It gives the
 * container side margins from the horizontal margin dimension.
 */
package com.galvadex.telefm.popular;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.customviews.EllipsizingTextView;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

class PopularViewHolder {
    View view;
    AQuery aq;

    EllipsizingTextView promoTextView;
    ImageView alarmImageView;
    ImageView faveImageView;
    ImageView infoImageView;
    ImageView pictureImageView;
    TextView promoTitleTextView;
    TextView promoDescriptionTextView;
    ImageView channelImageView;
    TextView dayTextView;
    TextView titleTextView;
    TextView timeTextView;
    LinearLayout infoLinearLayout;
    RelativeLayout pictureRelativeLayout;

    /**
     * Filled in the constructor with the metrics of the activity's default display; only
     * widthPixels is read.
     */
    DisplayMetrics displaymetrics = new DisplayMetrics();

    /**
     * Needs an Activity rather than a plain context because the display size comes from the
     * activity's window manager.
     */
    PopularViewHolder(View view, Activity mContext) {
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        this.view = view;
        aq = new AQuery(view);
        promoTextView = (EllipsizingTextView) aq.id(R.id.promoTextView).getView();
        alarmImageView = aq.id(R.id.alarmImageView).getImageView();
        faveImageView = aq.id(R.id.faveImageView).getImageView();
        infoImageView = aq.id(R.id.infoImageView).getImageView();
        pictureImageView = aq.id(R.id.pictureImageView).getImageView();
        promoTitleTextView = aq.id(R.id.promoTitleTextView).getTextView();
        promoDescriptionTextView = aq.id(R.id.promoDescriptionTextView).getTextView();
        channelImageView = aq.id(R.id.channelImageView).getImageView();
        dayTextView = aq.id(R.id.dayTextView).getTextView();
        titleTextView = aq.id(R.id.titleTextView).getTextView();
        timeTextView = aq.id(R.id.timeTextView).getTextView();
        infoLinearLayout = (LinearLayout) aq.id(R.id.infoLinearLayout).getView();
        pictureRelativeLayout = (RelativeLayout) aq.id(R.id.pictureRelativeLayout).getView();

        LinearLayout.LayoutParams imageRelLayParams;
        RelativeLayout.LayoutParams imageParams;

        // Height is width/16*9 in integer steps, so it truncates: a 1080-pixel-wide phone gives
        // 1080/16 = 67, times 9 = 603; a tablet first quarters the width, 1080/4 = 270, 270/16 =
        // 16, times 9 = 144. Both views get the same height so the picture fills its container.
        if (UtilsMethods.isTablet()){
            imageParams =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width/4/16*9);
            imageRelLayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width/4/16*9);
        } else {
            imageParams =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width/16*9);
            imageRelLayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width/16*9);
        }
        int horMargin = (int) mContext.getResources().getDimension(R.dimen.activity_horizontal_margin);

        // Margins go only on the container; the picture inside uses MATCH_PARENT width, so it
        // narrows with the container.
        imageRelLayParams.setMargins(horMargin,0,horMargin,0);

        // RelativeLayout params assume the picture's parent is a RelativeLayout, and the
        // LinearLayout params below assume the container's parent is a LinearLayout; params of the
        // wrong type fail when the parent lays the view out.
        aq.id(R.id.pictureImageView).getImageView().setLayoutParams(imageParams);

        aq.id(R.id.imageRelativeLayout).getView().setLayoutParams(imageRelLayParams);
    }
}
