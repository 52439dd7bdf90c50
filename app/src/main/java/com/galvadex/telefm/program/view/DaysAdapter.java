/*
 * Pairs each day string passed in with a weekday name chosen by position alone, and builds one
 * fixed-width cell per string. Position 3 is always Monday and positions 0 to 2 are Friday to
 * Sunday. The first three and last three positions get the unselected background and grey weekday
 * text; the rest get the normal background and black text.
 */
package com.galvadex.telefm.program.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvadex.telefm.R;

public class DaysAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Weekday names Monday to Sunday; getItem indexes into this array by position, never by the
     * strings in dayOfWeekDays.
     */
    private String[] dayOfWeek = new String[]{
            "Понедельник",
            "Вторник",
            "Среда",
            "Четверг",
            "Пятница",
            "Суббота",
            "Воскресенье"};
    private String[] dayOfWeekDays;
    private int width = 0;
    private int colorBlack = 0;
    private int colorGray = 0;

    public DaysAdapter(Context context, String[] dayOfWeekDays, int width) {
        inflater = LayoutInflater.from(context);
        // A null array becomes empty, so getCount returns 0 instead of throwing.
        if (dayOfWeekDays == null) {
            this.dayOfWeekDays = new String[0];
        } else {
            this.dayOfWeekDays = dayOfWeekDays;
        }
        this.width = width;
        colorBlack = context.getResources().getColor(R.color.text_color_black);
        colorGray = context.getResources().getColor(R.color.text_color_gray);
    }

    @Override
    public int getCount() {
        return dayOfWeekDays.length;
    }

    @Override
    public String[] getItem(int position) {
        int dayIndex;
        // Positions 0 to 2 map to indices 4 to 6 (7 - 3 + position). From position 3 on, the index
        // is (position - 3) mod 7, so position 3 gives 0 and position 10 gives 0 again.
        if (position <= 2) {
            dayIndex = dayOfWeek.length - 3 + position;
        } else if (position > getCount() - 3) {
            dayIndex = (position - 3) % dayOfWeek.length;
        } else {
            dayIndex = (position - 3) % dayOfWeek.length;
        }
        return new String[]{dayOfWeek[dayIndex], dayOfWeekDays[position]};
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {

        final String[] item = getItem(position);

        // oldView is never reused, so every call inflates a new cell.
        final View view = inflater.inflate(R.layout.time_picker_view_one_day_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        final ViewGroup.LayoutParams params = holder.day.getLayoutParams();
        // Every day cell is forced to the width given to the constructor.
        params.width = width;
        holder.day.setLayoutParams(params);
        holder.day.setText(item[0]);
        ((TextView) view.findViewById(R.id.dayOfWeekTextView)).setText(item[0]);
        holder.date.setText(item[1]);

        ((TextView) view.findViewById(R.id.dayOfMonthTextView)).setText(item[1]);
        // With 13 days, positions 3 to 9 get the selected look, while 0 to 2 and 10 to 12 get the
        // unselected one.
        if (position > 2 && position < getCount() - 3) {
            holder.background.setBackgroundResource(R.drawable.bg_timeline_item);
            holder.day.setTextColor(colorBlack);
        } else {
            holder.background.setBackgroundResource(R.drawable.bg_timeline_item_unselected);
            holder.day.setTextColor(colorGray);
        }
        return view;
    }

    private static class ViewHolder {
        TextView day;
        TextView date;
        FrameLayout background;

        public ViewHolder(View view) {
            this.day = (TextView) view.findViewById(R.id.dayOfWeekTextView);
            this.date = (TextView) view.findViewById(R.id.dayOfMonthTextView);
            this.background = (FrameLayout) view.findViewById(R.id.background);
        }
    }
}
