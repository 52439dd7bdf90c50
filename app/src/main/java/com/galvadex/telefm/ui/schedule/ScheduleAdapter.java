/*
 * Pages one DayScheduleFragment per entry of the base adapter's dates list and takes page titles
 * from the base class's getTitleForPosition.
 */
package com.galvadex.telefm.ui.schedule;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvadex.telefm.util.view.adapter.PagePositionSupportAdapter;

import java.util.List;

public class ScheduleAdapter extends PagePositionSupportAdapter {

    public ScheduleAdapter(FragmentManager fragmentManager, List<Long> days, int todayPosition, Resources resources) {
        super(fragmentManager, days, todayPosition, resources);
    }

    @Override
    public Fragment getItem(int position) {
        // The page position is passed to the fragment together with its date.
        return DayScheduleFragment.newInstance(dates.get(position), position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitleForPosition(position, dates);
    }

    @Override
    public int getCount() {
        // The page count equals the number of dates, so an empty list gives an empty pager.
        return dates.size();
    }
}
