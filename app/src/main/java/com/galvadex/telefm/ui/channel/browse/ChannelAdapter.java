/*
 * Pager adapter with one ChannelListFragment per category, titled by the category name, that also
 * records which pages are live. instantiateItem and destroyItem keep a position-to-fragment map in
 * step with the pager, so updateNewChannel can push channel additions or removals to every live
 * page.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.galvadex.telefm.pojo.dictionaries.ChannelCategory;

import java.util.List;

/**
 * One ChannelListFragment page per channel category, titled with the category name. The pages
 * that exist are kept, so a channel added or deleted on one page shows on the others.
 */
public class ChannelAdapter extends FragmentStatePagerAdapter {
    private final List<ChannelCategory> categories;
    private final boolean isTutorial;
    /**
     * Keyed by pager position; it holds only the pages between instantiateItem and destroyItem.
     */
    private final SparseArray<ChannelListFragment> pages = new SparseArray<>();

    public ChannelAdapter(FragmentManager fm, List<ChannelCategory> categories, boolean isTutorial) {
        super(fm);
        this.categories = categories;
        this.isTutorial = isTutorial;
    }

    @Override
    public Fragment getItem(int position) {
        ChannelCategory category = categories.get(position);
        return ChannelListFragment.newInstance(category.id, category.name, isTutorial);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment it already holds instead of a new one from getItem;
        // either way, it is recorded.
        Object page = super.instantiateItem(container, position);
        pages.put(position, (ChannelListFragment) page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    public void updateNewChannel(List<Integer> channels, boolean isAdded) {
        // Only pages currently in the map receive the update; destroyed pages are skipped.
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).updateRecyclerView(channels, isAdded);
        }
    }
}
