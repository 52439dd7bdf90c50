/*
 * Supplies the pager with fragments from a list given by the caller and with titles from a fixed
 * label list, choosing one of two three-label sets by type. The page count comes from the labels,
 * so the fragment list needs at least as many entries as there are labels.
 */
package com.galvadex.telefm.popular;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Titles by pager position; its size is the page count.
     */
    private ArrayList<String> TABS = new ArrayList<>();
    ArrayList<CardFragment> cardFragments;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        TABS.add("СЕЙЧАС");
        TABS.add("БЛИЖАЙШИЕ");
        TABS.add("СКОРО");
    }

    public TabPagerAdapter(FragmentManager fm, ArrayList<CardFragment> cardFragments, int type) {
        super(fm);
        // Type 0 is the set used by the popular screen and type 1 a second set; any other type
        // leaves the list empty, and the pager then shows no pages.
        if (type == 0) {
            TABS.add("CЕЙЧАС");
            TABS.add("БЛИЖАЙШИЕ");
            TABS.add("СКОРО");
        }
        if (type == 1) {
            TABS.add("ПРОШЕДШИЕ");
            TABS.add("СЕЙЧАС");
            TABS.add("БУДУЩИЕ");
        }
        this.cardFragments = cardFragments;
    }

    @Override
    public Fragment getItem(int pos) {
        // Returns the caller's own instance at pos, so pos must be below the size of the fragment
        // list.
        return cardFragments.get(pos);
    }

    @Override
    public int getCount() {
        return TABS.size();
    }

    @Override
    public String getPageTitle(int position) {
        return TABS.get(position);
    }

}
