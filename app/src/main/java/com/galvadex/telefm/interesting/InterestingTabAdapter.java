/*
 * Supplies one InterestingItemFragment per genre to a ViewPager, titled with each genre's menu
 * name. Fragments are built on first request and cached in an array sized to the genre count. Only
 * the genre whose name equals a fixed string, ignoring case, also receives the wrapper's banners.
 */
package com.galvadex.telefm.interesting;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galvadex.telefm.interesting.wrapper_interesting.GenreItem;
import com.galvadex.telefm.interesting.wrapper_interesting.InterestingWrapper;

import java.util.ArrayList;

public class InterestingTabAdapter extends FragmentStatePagerAdapter {

    /**
     * One slot per genre, null until getItem first builds that page; getCount returns its length.
     */
    InterestingItemFragment[] fragmentsArray;
    ArrayList<String> titlesFragment = new ArrayList<>();
    InterestingWrapper wrapper;
    boolean isRestoreData;

    public InterestingTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public InterestingTabAdapter(FragmentManager fm,InterestingWrapper interestingWrapper, boolean isRestoreData) {
        super(fm);
        this.wrapper = interestingWrapper;
        this.isRestoreData = isRestoreData;
        fragmentsArray = new InterestingItemFragment[interestingWrapper.getGenres().size()];
        for (GenreItem item: interestingWrapper.getGenres()) {
            titlesFragment.add(item.getNameMenu());
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned as is, so its periods and banners are set only once per
        // slot.
        if (fragmentsArray[position] == null) {
            GenreItem item = wrapper.getGenres().get(position);
            InterestingItemFragment fragment = new InterestingItemFragment().setInfoArrayList(item.getPeriods()).setTitle(item.getNameMenu());
            if (item.getName().equalsIgnoreCase("Самое")) {
                fragment.setBanners(wrapper.getBanners());
            }
            fragmentsArray[position] = fragment;
        }
        return fragmentsArray[position];
    }

    @Override
    public Parcelable saveState() {
        // When isRestoreData is set, the pager saves no page state, so pages are not restored from
        // saved fragment bundles.
        return isRestoreData ? null : super.saveState();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager drop and request all pages again on
        // notifyDataSetChanged; getItem then hands back the cached fragments.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragmentsArray.length;
    }

    @Override
    public String getPageTitle(int position) {
        return titlesFragment.get(position);
    }
}
