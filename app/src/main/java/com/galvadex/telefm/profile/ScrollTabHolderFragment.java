package com.galvadex.telefm.profile;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * A tab page under a shared profile header (ProfileActivity's pager, and the older
 * profileactionbar.ProfileFragment's): it reports its scrolling to the holder it is given and
 * lines itself up with the header in adjustScroll.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements com.galvadex.telefm.profileactionbar.ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {
        // a page does not hold other pages
    }
}
