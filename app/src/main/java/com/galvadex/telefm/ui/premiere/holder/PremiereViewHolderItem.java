/*
 * Binds one premiere to a card that shows its genre, title, country and poster, and a footer
 * button for turning a notification on or off. The button appears only for premieres that start
 * after today. Taps on the card and on the button reach separate callbacks as the adapter
 * position.
 */
package com.galvadex.telefm.ui.premiere.holder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.premiere.entry.PremiereItemEntry;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class PremiereViewHolderItem extends PremiereViewHolderBase<PremiereItemEntry> {

    private TextView genreName;
    private TextView title;
    private TextView description;
    private ImageView image;

    private TextView footerButton;
    private View footerSpace;

    public PremiereViewHolderItem(View v, OnChildClickListener onPremiereClickListener, OnChildClickListener onPremiereSubscribeClickListener) {
        super(v);
        genreName = v.findViewById(R.id.genreName);
        title = v.findViewById(R.id.name);
        description = v.findViewById(R.id.info);
        image = v.findViewById(R.id.image);
        footerButton = v.findViewById(R.id.footer_button);
        footerSpace = v.findViewById(R.id.footer_space);

        // getAdapterPosition is read at tap time, so these listeners, set only once, report the
        // position the holder holds now; RecyclerView returns NO_POSITION while it has none.
        v.setOnClickListener(view -> onPremiereClickListener.onClick(getAdapterPosition()));
        footerButton.setOnClickListener(view -> onPremiereSubscribeClickListener.onClick(getAdapterPosition()));
    }

    public void setup(PremiereItemEntry item) {

        // Multiplying by 1000L turns seconds into milliseconds in long arithmetic, e.g.
        // 1,500,000,000 gives 1,500,000,000,000, which is past the int range.
        if (DateUtils.isTodayOrBeforeThat(item.premiereInfo.timeStart * 1000L)) {
            // Both views are set in each branch because holders are reused, and a state left over
            // from an earlier bind would otherwise remain.
            footerButton.setVisibility(View.GONE);
            footerSpace.setVisibility(View.VISIBLE);
        } else {
            footerButton.setVisibility(View.VISIBLE);
            footerSpace.setVisibility(View.GONE);
            // Zero means no notification is set, so the button offers to set one in blue; any
            // other value offers to remove it in orange red.
            if (item.premiereInfo.notification == 0) {
                footerButton.setText(R.string.premiere_set_notification);
                footerButton.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.clear_blue));
            } else {
                footerButton.setText(R.string.premiere_unset_notification);
                footerButton.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.orange_red));
            }
        }
        genreName.setText(item.premiereInfo.genreName);
        title.setText(item.premiereInfo.title);
        description.setText(item.premiereInfo.country);
        if (image != null)
            Glide.with(itemView.getContext()).load(item.premiereInfo.image).into(image);
    }
}
