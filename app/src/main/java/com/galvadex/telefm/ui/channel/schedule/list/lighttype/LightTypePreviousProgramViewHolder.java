/*
 * Binds one row for a program that has already aired. The constructor finds the preview image,
 * name and start-time views and sends row taps to a listener along with the adapter position.
 * setup fills these views from a ProgramEntry after the base setup. Unlike the upcoming-program
 * row, it has no alarm control.
 */
package com.galvadex.telefm.ui.channel.schedule.list.lighttype;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.channel.schedule.list.ProgramEntry;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class LightTypePreviousProgramViewHolder extends LightTypeBaseProgramViewHolder {
    public ImageView image_preview;
    public TextView name;
    public TextView info;

    public LightTypePreviousProgramViewHolder(Activity activity, View itemView, OnChildClickListener onProgramClick) {
        super(activity, itemView);

        image_preview = (ImageView) itemView.findViewById(R.id.image_preview);
        name = (TextView) itemView.findViewById(R.id.name);
        info = (TextView) itemView.findViewById(R.id.info);

        // getAdapterPosition is called at tap time, not at bind time, so it reflects the holder's
        // current slot.
        itemView.setOnClickListener(v -> onProgramClick.onClick(getAdapterPosition()));
    }

    @Override
    public void setup(ProgramEntry entry) {
        super.setup(entry);
        name.setText(entry.program.name);
        info.setText(Format.startAtShortOnlyTime(entry.program.getStartsAt()));

        // Loading into the same ImageView replaces any earlier Glide request for it, so a reused
        // row does not keep the previous program's image.
        Glide
                .with(activity)
                .load(entry.program.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image_preview);

    }
}
