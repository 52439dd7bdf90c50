/*
 * Base holder for program rows. It is generic over the entry type so that subclasses can call
 * super.setup and then bind their own fields. It sets the time and name and shows or hides the
 * genre, news and live icons for the program. For regular and last program entries it also shows
 * the alarm marker and attaches a long-click that reports the position and the tutorial flag. The
 * views are package-private so subclasses can restyle them.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.EntryTypes;
import com.galvadex.telefm.ui.schedule.entry.ScheduleProgramEntry;
import com.galvadex.telefm.util.common.GenreHelper;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener2Params;

public class ScheduleProgramViewHolder<T extends ScheduleProgramEntry> extends ScheduleEntryViewHolder<T> {

    TextView timeTextView;
    TextView nameTextView;
    ImageView genreIcon;
    ImageView programNewsIcon;
    ImageView programLiveIcon;
    View alarmMini;

    /**
     * This flag is passed to the long-click callback. Setup resets it to false, so
     * setIstutorialingNow only takes effect if it is called after the row is bound.
     */
    boolean isTutorialingNow;

    OnChildClickListener2Params onProgramLongClickListener;

    public ScheduleProgramViewHolder(View itemView, OnChildClickListener onProgramClickListener, OnChildClickListener2Params onProgramLongClickListener) {
        super(itemView);
        timeTextView = itemView.findViewById(R.id.time);
        nameTextView = itemView.findViewById(R.id.name);
        genreIcon = itemView.findViewById(R.id.genre_icon);
        programNewsIcon = itemView.findViewById(R.id.program_news_icon);
        programLiveIcon = itemView.findViewById(R.id.program_live_icon);
        alarmMini = itemView.findViewById(R.id.alarm_mini);
        // A single tap handler set in the constructor serves every entry this holder shows,
        // because it reads the adapter position at tap time.
        itemView.setOnClickListener((View v) -> {
            onProgramClickListener.onClick(getAdapterPosition());
        });

        this.onProgramLongClickListener = onProgramLongClickListener;

    }

    public void setIstutorialingNow(boolean is) {
        this.isTutorialingNow = is;
    }

    @Override
    public void setup(T value) {
        timeTextView.setText(value.time);
        nameTextView.setText(value.name);

        // This reset stops a tutorial state left from a previous bind of this recycled holder from
        // reaching the next long-click.
        isTutorialingNow = false;

        // если у программы есть цвет жанра, показать иконку жанра
        if (value.program.genreColor != null) {
            genreIcon.setVisibility(View.VISIBLE);
            genreIcon.setImageResource(GenreHelper.getGenreBigIcon(value.program.genreTypeId));
        } else {
            // INVISIBLE keeps the space the genre icon takes up, while the news and live icons
            // below use GONE and collapse.
            genreIcon.setVisibility(View.INVISIBLE);
        }

        // если программа новостная, показать иконку NEWS
        if (value.program.isNews()) {
            programNewsIcon.setVisibility(View.VISIBLE);
        } else {
            programNewsIcon.setVisibility(View.GONE);
        }

        // если программа в прямом эфире, показать иконку LIVE
        if (value.program.isLive()) {
            programLiveIcon.setVisibility(View.VISIBLE);
        } else {
            programLiveIcon.setVisibility(View.GONE);
        }

        // будильник и долгое нажатие только для типов 4 и 5
        if (value.getViewType() == EntryTypes.PROGRAM_ENTRY || value.getViewType() == EntryTypes.LAST_PROGRAM_ENTRY) {
            // если у программы стоит будильник, показать значок будильника
            if (value.program.setAlarm) {
                // The marker's visibility is only updated here. For other entry types it stays as
                // the last bind left it.
                alarmMini.setVisibility(View.VISIBLE);
            } else {
                alarmMini.setVisibility(View.GONE);
            }

            if (onProgramLongClickListener != null) {
                // The lambda reads isTutorialingNow at the moment of the long press, so a later
                // setIstutorialingNow call is seen. Returning true consumes the event so that no
                // plain click follows it.
                itemView.setOnLongClickListener(v -> {
                    onProgramLongClickListener.onClick(getAdapterPosition(), isTutorialingNow);
                    return true;
                });
            }

        } else {
            // For other entry types any long-click handler set during an earlier bind of this
            // recycled view is removed.
            itemView.setOnLongClickListener(null);
        }
    }
}
