/*
 * A promo program row. It adds an image, loaded with Glide from the entry's imageSrc, to the
 * standard program binding. It passes no long-click callback, so the base setup attaches none.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.entry.SchedulePromoProgramEntry;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class SchedulePromoProgramViewHolder extends ScheduleProgramViewHolder<SchedulePromoProgramEntry> {

    private Activity activity;
    private ImageView imageView;

    public SchedulePromoProgramViewHolder(Activity activity, View itemView, OnChildClickListener onProgramClickListener) {
        super(itemView, onProgramClickListener, null);
        this.activity = activity;
        imageView = itemView.findViewById(R.id.image);
    }

    @Override
    public void setup(SchedulePromoProgramEntry value) {
        // super.setup runs first so the time, name and icons are bound and the tutorial flag is
        // reset before the image is loaded.
        super.setup(value);
        // findViewById returns null when the inflated layout has no R.id.image view. In that case
        // only the base fields are bound.
        if (imageView != null) {
            Glide.with(activity)
                    .load(value.imageSrc)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }
}
