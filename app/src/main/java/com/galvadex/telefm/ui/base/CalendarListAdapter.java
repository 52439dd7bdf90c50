/*
 * RecyclerView adapter that lists user calendars as radio buttons with a single selection, tracked
 * as an index in position. setData replaces the list and selection without notifying, so the
 * caller must refresh the view itself. Clicking a row that is not selected moves the index there,
 * rebinds the old row so it unchecks, and reports the new index to the optional callback. The
 * tapped button checks itself on its own. setData must be called before the adapter is laid out,
 * because getItemCount reads the list.
 */
package com.galvadex.telefm.ui.base;

import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.calendar.UserCalendar;

import java.util.List;

public class CalendarListAdapter  extends RecyclerView.Adapter<CalendarListAdapter.ViewHolder> {
    List<UserCalendar> calendars;
    /**
     * Index of the checked calendar. A value outside the list leaves every row unchecked.
     */
    int position;
    OnClickCalendar callback;

    public interface OnClickCalendar {
        void onClickCalendar(int position);
    }

    public void setData(List<UserCalendar> calendars, int position) {
        this.calendars = calendars;
        this.position = position;
    }

    public void setCallback(OnClickCalendar callback) {
        this.callback = callback;
    }

    @Override
    public CalendarListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendarlist,parent,false);
        return new CalendarListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserCalendar userCalendar = calendars.get(position);

        holder.radio.setText(userCalendar.name);

        // Checked state is set both ways because recycled holders would otherwise keep the
        // previous row's state.
        if (this.position == position)
            holder.radio.setChecked(true);
        else
            holder.radio.setChecked(false);

        // The tag stores the bound index so the click listener can read which row was tapped.
        holder.radio.setTag(position);

        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatRadioButton radio = ((AppCompatRadioButton) v);
                // Tapping the row that is already selected does nothing. With 2 selected, tapping
                // row 5 sets position to 5, rebinds row 2 unchecked and calls back with 5.
                if (CalendarListAdapter.this.position != (Integer) radio.getTag()) {
                    int oldPosition = CalendarListAdapter.this.position;
                    CalendarListAdapter.this.position = (Integer) radio.getTag();
                    // Only the old row is rebound. The tapped radio button already shows itself
                    // checked after the click.
                    notifyItemChanged(oldPosition);
                    if (callback != null)
                        callback.onClickCalendar(CalendarListAdapter.this.position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return calendars.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatRadioButton radio;

        public ViewHolder(View itemView) {
            super(itemView);
            radio = (AppCompatRadioButton) itemView.findViewById(R.id.radio_button);
        }
    }
}
