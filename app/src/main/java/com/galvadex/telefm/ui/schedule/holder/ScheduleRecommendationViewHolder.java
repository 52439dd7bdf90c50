/*
 * Binds a recommended-program entry into a list row. The constructor looks up the child views once
 * and wires taps to callbacks, and setup fills those views on each bind. Taps on the preview image
 * or the name report a recommendation click. The exit button reports a cancel together with the
 * tapped view, and the optional button calls the no-argument show-all callback. The label and the
 * button are null-checked throughout, so a layout may omit either of them.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.entry.ScheduleRecommendationEntry;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnChildViewClickListener;
import com.galvadex.telefm.util.view.recycler.OnClickListener;

public class ScheduleRecommendationViewHolder extends ScheduleEntryViewHolder<ScheduleRecommendationEntry> {

    private ImageView image_preview;
    private View button_exit;
    private TextView name;
    private TextView info;
    private TextView recommendationLabel;
    private TextView recommendationButton;
    private Activity activity;

    public ScheduleRecommendationViewHolder(Activity activity, View itemView, OnChildClickListener onRecommendationClickListener, OnChildViewClickListener onCancelRecommendationClickListener, OnClickListener onShowAllClickListener) {
        super(itemView);
        this.activity = activity;
        image_preview = itemView.findViewById(R.id.image_preview);
        button_exit = itemView.findViewById(R.id.button_exit);
        name = itemView.findViewById(R.id.name);
        info = itemView.findViewById(R.id.info);
        recommendationLabel = itemView.findViewById(R.id.recommendation_label);
        recommendationButton = itemView.findViewById(R.id.recommendation_button);

        // The adapter position is read when the tap happens, not at construction, so the callback
        // gets the row's position even after items above it were inserted or removed.
        image_preview.setOnClickListener(v -> onRecommendationClickListener.onClick(getAdapterPosition()));
        name.setOnClickListener(v -> onRecommendationClickListener.onClick(getAdapterPosition()));
        button_exit.setOnClickListener(v -> onCancelRecommendationClickListener.onClick(getAdapterPosition(), v));
        // The listener is attached only when the layout contains this button.
        if (recommendationButton != null) {
            recommendationButton.setOnClickListener(v -> onShowAllClickListener.onClick());
        }
    }

    @Override
    public void setup(ScheduleRecommendationEntry value) {
        if (recommendationLabel != null) {
            // INVISIBLE rather than GONE keeps the view's space in the layout, so row height does
            // not change between entries with and without the label.
            recommendationLabel.setVisibility(value.showLabel ? View.VISIBLE : View.INVISIBLE);
        }
        if (recommendationButton != null) {
            recommendationButton.setVisibility(value.showButton ? View.VISIBLE : View.INVISIBLE);
        }
        // Glide is scoped to the activity, so the request is tied to that activity's lifecycle.
        Glide.with(activity).load(value.program.imageUrl).into(image_preview);
        name.setText(value.program.name);
        // The info text is built as HTML so the genre can be coloured, e.g. "One | <time range> |
        // <font color=#ff0000> News</font>" shows the bars in plain text and " News" in red.
        info.setText(Html.fromHtml(value.program.channelTitle + " | " + Format.startAtFinishesAtToday(value.program.getStartsAt(), value.program.getFinishesAt()) + " | " + "<font color=" + value.program.genreColor + "> " + value.program.genreType + "</font>"));
    }

}
