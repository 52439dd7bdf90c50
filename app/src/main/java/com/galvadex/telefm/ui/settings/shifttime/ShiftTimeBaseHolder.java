/*
 * Base holder for both shift row types; it keeps the Activity so subclasses can read strings and
 * theme attributes and start Glide loads.
 */
package com.galvadex.telefm.ui.settings.shifttime;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ShiftTimeBaseHolder extends RecyclerView.ViewHolder {
    protected Activity activity;

    public ShiftTimeBaseHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }
}
