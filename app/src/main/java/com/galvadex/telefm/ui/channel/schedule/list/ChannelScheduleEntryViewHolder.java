/*
 * Base holder for schedule rows: the adapter calls setup with each row's entry, and the default
 * setup does nothing.
 */
package com.galvadex.telefm.ui.channel.schedule.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.ui.base.list.entry.Entry;

public abstract class ChannelScheduleEntryViewHolder<T extends Entry> extends RecyclerView.ViewHolder {

	public ChannelScheduleEntryViewHolder(View itemView) {
		super(itemView);
	}

	public void setup(T value) {}
}
