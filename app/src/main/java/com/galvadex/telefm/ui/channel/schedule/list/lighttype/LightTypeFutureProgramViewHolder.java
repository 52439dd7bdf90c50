/*
 * Binds one upcoming program row of a schedule list. The constructor finds the preview image,
 * name, start-time and alarm views, and sends taps on the row and on the alarm icon to two
 * separate listeners along with the adapter position. setup runs the base setup first, then fills
 * the views from a ProgramEntry.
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

public class LightTypeFutureProgramViewHolder extends LightTypeBaseProgramViewHolder {
    public ImageView image_preview;
    public TextView name;
    public TextView info;
    public ImageView alarm;

    public LightTypeFutureProgramViewHolder(Activity activity, View itemView, OnChildClickListener onProgramClick, OnChildClickListener onProgramAlarmClick) {
        super(activity, itemView);

        image_preview = (ImageView) itemView.findViewById(R.id.image_preview);
        name = (TextView) itemView.findViewById(R.id.name);
        info = (TextView) itemView.findViewById(R.id.info);
        alarm = (ImageView) itemView.findViewById(R.id.alarm);

        // The position is read when the tap happens, so the listener gets the row's current slot
        // even after the holder has been recycled for another entry.
        itemView.setOnClickListener(v -> onProgramClick.onClick(getAdapterPosition()));
        alarm.setOnClickListener(v -> onProgramAlarmClick.onClick(getAdapterPosition()));
    }

    @Override
    public void setup(ProgramEntry entry) {
        super.setup(entry);
        name.setText(entry.program.name);
        info.setText(Format.startAtShortOnlyTime(entry.program.getStartsAt()));

        Glide
                .with(activity)
                .load(entry.program.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image_preview);

        // Both branches set the icon because holders are reused, so a filled alarm icon from an
        // earlier entry must be overwritten.
        if (entry.program.setAlarm == true)
            alarm.setImageResource(R.drawable.ic_alarm_schedule_fill);
        else
            alarm.setImageResource(R.drawable.ic_alarm_schedule);
    }
}
