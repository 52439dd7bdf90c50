/*
 * Fills a BuyChannelsHeaderEntry into a header row. Glide loads the channel's themed logo using
 * the activity passed to the constructor, the tariff name and formatted price are set as text, and
 * one of two explanation strings is chosen from the server delta time.
 */
package com.galvadex.telefm.ui.channel.paid;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.channel.browse.holder.EntryHolder;
import com.galvadex.telefm.util.date.DateUtils;

public class BuyChannelHeaderHolder extends EntryHolder<BuyChannelsHeaderEntry> {

    private ImageView channelImageView;
    private TextView tariffNameTextView;
    private TextView tariffPriceTextView;
    private TextView purchaseExplainTextView;

    private Activity activity;

    public BuyChannelHeaderHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        channelImageView = (ImageView) itemView.findViewById(R.id.channel_logo);
        tariffNameTextView = (TextView) itemView.findViewById(R.id.tariff_name);
        tariffPriceTextView = (TextView) itemView.findViewById(R.id.tariff_price);
        purchaseExplainTextView = (TextView) itemView.findViewById(R.id.purchase_explain_text);
    }

    @Override
    public void setup(BuyChannelsHeaderEntry value) {
        Glide.with(activity).load(value.channelTviz.getThemedLogo()).into(channelImageView);
        tariffNameTextView.setText(value.tariff.name);
        // The price is formatted with two decimals in the default locale and a fixed suffix is
        // appended, so 149.5 becomes "149.50" plus the suffix; some locales use a comma separator
        // instead of a dot.
        tariffPriceTextView.setText(String.format("%.2f", value.tariff.price) + " \u0440./\u043c\u0435\u0441");

        // Any nonzero delta, positive or negative, selects the regional landing text; only exactly
        // zero selects the standard text.
        if (DateUtils.getServerDeltaTime() != 0) {
            purchaseExplainTextView.setText(R.string.region_paid_channel_landing_text);
        } else {
            purchaseExplainTextView.setText(R.string.paid_channel_landing_text);
        }
    }
}
