package com.galvadex.telefm.profileactionbar;

import android.widget.AbsListView;

/**
 * Connects pager pages to the shared header; pagerPosition identifies the page that scrolled.
 */
public interface ScrollTabHolder {

	public void adjustScroll(int scrollHeight);

	public abstract void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, final int pagerPosition);

}
