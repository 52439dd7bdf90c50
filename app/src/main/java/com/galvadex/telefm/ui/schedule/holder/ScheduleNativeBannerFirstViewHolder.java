/*
 * Binds the first native banner row: setup loads the banner image into the optional image view and
 * puts the banner's name1 text in the name view. It also makes the whole row report the banner to
 * the click listener. Glide runs with the stored activity and no explicit disk cache strategy,
 * unlike the current-program holder, which caches all.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.entry.ScheduleNativeBannerFirstEntry;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

public class ScheduleNativeBannerFirstViewHolder extends ScheduleEntryViewHolder<ScheduleNativeBannerFirstEntry> {

    private Activity activity;
    private ImageView imageView;
    private TextView bulletTextView;

    private OnClickBanner onBannerClickListener;

    public ScheduleNativeBannerFirstViewHolder(Activity activity, View itemView, OnClickBanner onBannerClickListener) {
        super(itemView);

        this.activity = activity;

        imageView = (ImageView) itemView.findViewById(R.id.image);
        bulletTextView = (TextView) itemView.findViewById(R.id.name);

        this.onBannerClickListener = onBannerClickListener;
    }


    public void setup(ScheduleNativeBannerFirstEntry value) {
        // The image load is skipped when the layout has no image view, but the text view is not
        // checked, so the layout must contain R.id.name.
        if (imageView != null) {
            Glide.with(activity)
                    .load(value.banner.image)
                    .into(imageView);
        }
        bulletTextView.setText(value.banner.name1);
        // Each bind replaces the row listener, so the banner reported is always the one just
        // bound.
        itemView.setOnClickListener(v -> onBannerClickListener.onClick(value.banner));
    }
}
