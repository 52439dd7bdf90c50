/*
 * A pager adapter with one page per schedule day. Each position's start timestamp in the inherited
 * dates list becomes a DayScheduleFragment for this channel. Page titles come from the base class
 * helper.
 */
package com.galvadex.telefm.ui.channel.schedule;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvadex.telefm.ui.channel.schedule.list.DayScheduleFragment;
import com.galvadex.telefm.util.view.adapter.PagePositionSupportAdapter;

import java.util.List;

public class Adapter  extends PagePositionSupportAdapter {
    private String channelTitle;

    public Adapter(FragmentManager fragmentManager,
                   Resources resources, int selectedUnit,
                   List<Long> unitStartTimeAndDate, String channelTitle) {
        // The base constructor takes the dates list before selectedUnit, which is the reverse of
        // this constructor's order.
        super(fragmentManager, unitStartTimeAndDate, selectedUnit, resources);
        this.channelTitle = channelTitle;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment from the date at that position and the channel title.
        return DayScheduleFragment.newInstance(dates.get(position), channelTitle);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return getTitleForPosition(position, dates);
    }
    @Override
    public int getCount() {
        // There is one page per date, so an empty list gives no pages.
        return dates.size();
    }
}
