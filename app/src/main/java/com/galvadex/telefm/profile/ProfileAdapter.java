/*
 * Pager adapter for a two-tab profile screen: it returns pages from the fragment list passed in,
 * by position, with two fixed tab titles.
 */
package com.galvadex.telefm.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ProfileAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> TABS = new ArrayList<String>();
    ArrayList<Fragment> forProfileFragments;

    public ProfileAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        TABS.add("О себе");
        TABS.add("История");
        this.forProfileFragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return forProfileFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is fixed at 2 to match the two titles, so the supplied list must hold at least
        // two fragments, or getItem fails on the missing index.
        return 2;
    }

    @Override
    public String getPageTitle(int position) {
        return TABS.get(position);
    }

}
