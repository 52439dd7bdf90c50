/*
 * Shows a premiere entry as a schedule row with an image, a title and a genre name. Each bind
 * sends an analytics show event. Taps on the image or the title report the adapter position to the
 * premiere callback. The show-all view logs a tap event before it calls the show-all callback.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.schedule.entry.SchedulePremiereEntry;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickListener;

public class SchedulePremiereViewHolder extends ScheduleEntryViewHolder<SchedulePremiereEntry> {

    private Activity activity;
    private ImageView image_preview;
    private TextView name, info;
    private View showAllPremieres;
    private OnClickListener onShowAllClickListener;

    public SchedulePremiereViewHolder(Activity activity, View itemView, OnChildClickListener onPremiereClickListener, OnClickListener onShowAllClickListener) {
        super(itemView);
        this.activity = activity;
        image_preview = itemView.findViewById(R.id.image_preview);
        name = itemView.findViewById(R.id.name);
        info = itemView.findViewById(R.id.info);
        showAllPremieres = itemView.findViewById(R.id.show_all_premieres);
        // The position is read when the tap happens, not when the holder is built, so it follows
        // rebinds. It can be RecyclerView.NO_POSITION (-1) if the holder is not bound at that
        // moment.
        image_preview.setOnClickListener((View v) -> {
            onPremiereClickListener.onClick(getAdapterPosition());
        });
        name.setOnClickListener((View v) -> {
            onPremiereClickListener.onClick(getAdapterPosition());
        });
        this.onShowAllClickListener = onShowAllClickListener;
    }

    @Override
    public void setup(SchedulePremiereEntry value) {
        // With a null premiere nothing is updated, so the row keeps the views and the show-all
        // listener from whatever entry this holder last showed.
        if (value.premiere != null) {
            Glide.with(activity)
                    .load(value.premiere.image)
                    .into(image_preview);
            name.setText(value.premiere.title);
            info.setText(value.premiere.genreName);
            // This runs inside setup, so the show event fires on every bind, including rebinds
            // while scrolling, not once per premiere.
            GA.sendAction(Category.PREMIERE, Action.SHOW_PREMIERE_BLOCK_PREMIERE, value.premiere.title);
            // The listener is replaced on each bind so that the tap event carries the title of the
            // premiere now bound.
            showAllPremieres.setOnClickListener((View v) -> {
                GA.sendAction(Category.PREMIERE, Action.TAP_ALL_PREMIERE_BLOCK_PREMIERE, value.premiere.title);
                onShowAllClickListener.onClick();
            });
        }
    }
}
