/*
 * Binds a schedule row whose only behaviour is forwarding taps on its add-channels button to a
 * callback supplied by the caller.
 */
package com.galvadex.telefm.ui.schedule.holder;

import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.view.recycler.OnClickListener;

public class ScheduleAddChannelsViewHolder extends ScheduleEntryViewHolder
{
	public ScheduleAddChannelsViewHolder(View itemView, final OnClickListener onAddChannelsClickListener) {
		super(itemView);

		itemView.findViewById(R.id.button_add_channels).setOnClickListener(v -> {
			onAddChannelsClickListener.onClick();
		});
	}
}
