package com.galvadex.telefm.profileactionbar;

import android.widget.AbsListView;

/**
 * Connects pager pages to the shared header; pagerPosition identifies the page that scrolled.
 */
public interface ScrollTabHolder extends com.galvadex.telefm.profile.ScrollTabHolder {

	public void adjustScroll(int scrollHeight);

	public abstract void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, final int pagerPosition);

	/**
	 * The profile screen's form (scroll offset instead of the list), which this header does not use.
	 */
	public default void onScroll(int scrollY, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {
	}

}
