/*
 * Base holder for the light layout. After the parent's binding, it shows the genre icon when the
 * program has a genre colour and toggles the news and live badges. Each of the three is hidden
 * with GONE, so a missing icon takes no space. The Activity is kept for subclasses that need it,
 * such as the image loading in the current-program row.
 */
package com.galvadex.telefm.ui.channel.schedule.list.lighttype;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.channel.schedule.list.ChannelScheduleEntryViewHolder;
import com.galvadex.telefm.ui.channel.schedule.list.ProgramEntry;
import com.galvadex.telefm.util.common.GenreHelper;

public class LightTypeBaseProgramViewHolder extends ChannelScheduleEntryViewHolder<ProgramEntry> {

    public Activity activity;
    private ImageView genreIcon;
    public ImageView programNewsIcon;
    public ImageView programLiveIcon;

    public LightTypeBaseProgramViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        genreIcon = (ImageView) itemView.findViewById(R.id.genre_icon);
        programNewsIcon = (ImageView) itemView.findViewById(R.id.program_news_icon);
        programLiveIcon = (ImageView) itemView.findViewById(R.id.program_live_icon);
    }

    @Override
    public void setup(ProgramEntry entry) {
        super.setup(entry);
        // Unlike the standard row, a missing genre collapses the icon with GONE instead of
        // reserving its space, so the neighbouring views shift to fill it.
        if (entry.program.genreColor != null) {
            genreIcon.setVisibility(View.VISIBLE);
            genreIcon.setImageResource(GenreHelper.getGenreBigIcon(entry.program.genreTypeId));
        } else {
            genreIcon.setVisibility(View.GONE);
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
    }
}
