/*
 * View holder for an empty-state row that keeps only its view.
 */
package com.galvadex.telefm.al;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HolderEmptyAlarm extends RecyclerView.ViewHolder {
    public HolderEmptyAlarm(View itemView) {
        super(itemView);
    }
}
