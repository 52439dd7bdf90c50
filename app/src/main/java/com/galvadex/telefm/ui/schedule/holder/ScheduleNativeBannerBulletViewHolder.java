/*
 * Binds a native banner entry as a single line of text. Setup puts the entry's bullet text in the
 * name view and makes the whole row report the entry's banner to the click listener.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.entry.ScheduleNativeBannerEntry;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

public class ScheduleNativeBannerBulletViewHolder extends ScheduleEntryViewHolder<ScheduleNativeBannerEntry> {

    private TextView bulletTextView;

    private OnClickBanner onBannerClickListener;

    public ScheduleNativeBannerBulletViewHolder(View itemView, OnClickBanner onBannerClickListener) {
        super(itemView);

        bulletTextView = (TextView) itemView.findViewById(R.id.name);

        this.onBannerClickListener = onBannerClickListener;
    }


    public void setup(ScheduleNativeBannerEntry value) {
        bulletTextView.setText(value.bullet);
        // The row listener is replaced on each bind, so a recycled row reports only the banner it
        // currently shows.
        itemView.setOnClickListener(v -> onBannerClickListener.onClick(value.banner));
    }

}
