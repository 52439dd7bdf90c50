/*
 * Binds one ProgramEntry to a schedule row. It shows the start time and title, a genre icon and
 * news and live badges. For entries that are neither current nor previous, it also shows an alarm
 * marker and a long-click handler. The constructor looks up the child views once and installs the
 * click handler, and setup re-applies every visibility each time the holder is bound to a new
 * entry.
 */
package com.galvadex.telefm.ui.channel.schedule.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.common.GenreHelper;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

/**
 * Generic over the entry type so subclasses can be declared for richer ProgramEntry subtypes,
 * while setup itself still takes a plain ProgramEntry.
 */
public class ProgramViewHolder<T extends ProgramEntry> extends ChannelScheduleEntryViewHolder<T> {
    public TextView timeTextView;
    public TextView titleTextView;
    public ImageView genreIcon;
    public ImageView programNewsIcon;
    public ImageView programLiveIcon;
    View alarmMini;
    OnChildClickListener onProgramLongClick;
    /**
     * The click handler is installed once and calls getAdapterPosition at click time, so it
     * reports the row the holder shows now, even after rebinding. The long-click callback is only
     * stored, because whether it applies depends on the entry passed to setup.
     */
    public ProgramViewHolder(View itemView, OnChildClickListener onProgramClick, OnChildClickListener onProgramLongClick) {
        super(itemView);

        itemView.setOnClickListener(v -> {
            onProgramClick.onClick(getAdapterPosition());
        });

        timeTextView = (TextView) itemView.findViewById(R.id.time);
        titleTextView = (TextView) itemView.findViewById(R.id.name);
        genreIcon = (ImageView) itemView.findViewById(R.id.genre_icon);
        programNewsIcon = (ImageView) itemView.findViewById(R.id.program_news_icon);
        programLiveIcon = (ImageView) itemView.findViewById(R.id.program_live_icon);
        alarmMini = itemView.findViewById(R.id.alarm_mini);
        this.onProgramLongClick = onProgramLongClick;
    }

    @Override
    public void setup(ProgramEntry entry) {
        timeTextView.setText(entry.time);
        titleTextView.setText(entry.program.name);
        // A non-null genre colour is the test for having a genre, while the icon itself is picked
        // by genreTypeId. INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (entry.program.genreColor != null) {
            genreIcon.setVisibility(View.VISIBLE);
            genreIcon.setImageResource(GenreHelper.getGenreBigIcon(entry.program.genreTypeId));
        }
        else {
            genreIcon.setVisibility(View.INVISIBLE);
        }
        if (entry.program.isNews()) {
            programNewsIcon.setVisibility(View.VISIBLE);
        }
        else {
            programNewsIcon.setVisibility(View.GONE);
        }
        if (entry.program.isLive()) {
            programLiveIcon.setVisibility(View.VISIBLE);
        }
        else {
            programLiveIcon.setVisibility(View.GONE);
        }
        // Current and previous entries get no long click. The listener is cleared here so that a
        // holder recycled from an earlier row does not keep that row's handler.
        if (entry.isCurrent || entry.isPrevious) {
            itemView.setOnLongClickListener(null);
        }
        else {
            if (entry.program.setAlarm) {
                alarmMini.setVisibility(View.VISIBLE);
            }
            else {
                alarmMini.setVisibility(View.GONE);
            }
            // A null callback means long click is not offered. Returning true consumes the long
            // press, so a plain click is not also delivered afterwards.
            if (onProgramLongClick !=  null) {
                itemView.setOnLongClickListener((v) -> {
                    onProgramLongClick.onClick(this.getAdapterPosition());
                    return true;
                });
            }
        }
    }
}
