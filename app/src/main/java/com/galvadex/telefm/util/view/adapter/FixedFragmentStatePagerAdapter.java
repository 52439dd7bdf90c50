package com.galvadex.telefm.util.view.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The base of the day pagers (PagePositionSupportAdapter): a FragmentStatePagerAdapter whose pages
 * keep their state across the pager's recreation.
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
