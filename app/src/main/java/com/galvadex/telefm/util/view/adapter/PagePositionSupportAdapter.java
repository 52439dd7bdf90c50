/*
 * Base for pager adapters whose pages are dates: it holds a copy of the date list with today's and
 * tomorrow's page indices, turns positions into titles from them, and remembers the fragment the
 * pager last made primary. update swaps the dates in place and recomputes the tomorrow index;
 * release drops the remembered fragment.
 */
package com.galvadex.telefm.util.view.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.Format;

import java.util.ArrayList;
import java.util.List;

public abstract class PagePositionSupportAdapter extends FixedFragmentStatePagerAdapter {

    protected List<Long> dates;
    protected int todayPosition;
    protected int tomorrowPosition;
    protected Resources resources;
    Fragment currentFragment;

    public PagePositionSupportAdapter(FragmentManager fm, List<Long> dates, int todayPosition, Resources resources) {
        super(fm);
        // Copied, so later changes to the caller's list don't alter the pages.
        this.dates = new ArrayList<Long>(dates);
        this.todayPosition = todayPosition;
        this.tomorrowPosition = Common.getTomorrowPosition(dates);
        this.resources = resources;
    }

    public void update(List<Long> dates, int todayPosition) {
        this.dates.clear();
        this.dates.addAll(dates);
        this.todayPosition = todayPosition;
        this.tomorrowPosition = Common.getTomorrowPosition(dates);
    }

    @NonNull
    public CharSequence getTitleForPosition(int position, List<Long> dates) {
        // Today's label wins if both indices match, since it is tested first; other titles are
        // formatted from the dates argument, not the stored list.
        return position == todayPosition ? resources.getString(R.string.today) :
                position == tomorrowPosition ? resources.getString(R.string.tomorrow) :
                        Format.shortDate(dates.get(position));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Keeps the fragment the pager shows now, which getCurrentFragment returns.
        if (fragment != currentFragment) {
            currentFragment = fragment;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void release() {
        currentFragment = null;
    }
}
