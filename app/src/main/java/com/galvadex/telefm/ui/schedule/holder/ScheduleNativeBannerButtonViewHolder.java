/*
 * Binds a native banner entry as a button-style row. Its text comes from the banner object's
 * button field rather than from the entry. A tap anywhere on the row passes that banner to the
 * click listener.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.entry.ScheduleNativeBannerButtonEntry;
import com.galvadex.telefm.util.view.recycler.OnClickBanner;

public class ScheduleNativeBannerButtonViewHolder extends ScheduleEntryViewHolder<ScheduleNativeBannerButtonEntry> {

    private TextView buttonTextView;

    private OnClickBanner onBannerClickListener;

    public ScheduleNativeBannerButtonViewHolder(View itemView, OnClickBanner onBannerClickListener) {
        super(itemView);

        buttonTextView = (TextView) itemView.findViewById(R.id.item_text);

        this.onBannerClickListener = onBannerClickListener;
    }


    public void setup(ScheduleNativeBannerButtonEntry value) {
        buttonTextView.setText(value.banner.button);
        // Reset on every bind, so a recycled row never reports a previous banner.
        itemView.setOnClickListener(v -> onBannerClickListener.onClick(value.banner));
    }

}
