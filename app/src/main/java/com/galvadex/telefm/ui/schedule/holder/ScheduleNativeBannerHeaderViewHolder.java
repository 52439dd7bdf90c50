/*
 * Binds a banner header entry to a schedule list row. It loads the banner logo through Glide and
 * shows the banner name. Taps on the context-menu view go to the disable-ad callback together with
 * the tapped view, and taps on the banner block go to the banner click callback. The constructor
 * looks up the views once, and setup sets new listeners on every bind.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.entry.ScheduleNativeBannerHeaderEntry;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;
import com.galvadex.telefm.util.view.recycler.OnClickNativeBannerWithView;

public class ScheduleNativeBannerHeaderViewHolder extends ScheduleEntryViewHolder<ScheduleNativeBannerHeaderEntry> {

    private Activity activity;
    private ImageView logoImageView;
    private TextView nameTextView;
    private View item_banner_header_layout;
    private OnClickBanner onBannerClickListener;
    private OnClickNativeBannerWithView onDisableAd;
    private View contextMenu;

    public ScheduleNativeBannerHeaderViewHolder(Activity activity, View itemView, OnClickBanner onBannerClickListener, OnClickNativeBannerWithView onDisableAd) {
        super(itemView);
        this.activity = activity;
        logoImageView = (ImageView) itemView.findViewById(R.id.logo_image);
        nameTextView = (TextView) itemView.findViewById(R.id.name);
        item_banner_header_layout = itemView.findViewById(R.id.banner_header);
        contextMenu = itemView.findViewById(R.id.context_menu);
        this.onBannerClickListener = onBannerClickListener;
        this.onDisableAd = onDisableAd;
    }

    @Override
    public void setup(ScheduleNativeBannerHeaderEntry value) {
        // Glide.with(activity) ties the load to the activity's lifecycle, so a load still running
        // when the activity is destroyed is dropped.
        Glide.with(activity)
                .load(value.banner.image_logo)
                .into(logoImageView);
        nameTextView.setText(value.banner.name);

        // The listeners are set again on each bind so that each lambda holds the entry now shown,
        // not one from an earlier bind of this recycled holder.
        contextMenu.setOnClickListener(view -> {
            onDisableAd.onClick(value.banner, view);
        });

        // The banner block and the context-menu view have separate listeners, so a tap on the menu
        // goes only to the disable-ad callback.
        item_banner_header_layout.setOnClickListener(view -> {
            onBannerClickListener.onClick(value.banner);
        });
    }
}
