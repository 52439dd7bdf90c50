/*
 * Holds the title view of a section header row in the alarm list, found once when the holder is
 * built.
 */
package com.galvadex.telefm.al;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;

public class HolderSectionAlarm extends RecyclerView.ViewHolder {
    public TextView title;

    public HolderSectionAlarm(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
