package com.galvadex.telefm.profile;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    public void adjustScroll(int scrollHeight);

	public void onScroll(int scrollY, int actionBarHide,
			int actionBarTranslation, int actionBarSize, int currentPosition);

	/**
	 * The older header's form (profileactionbar.ScrollTabHolder): the page's list instead of its
	 * scroll offset.
	 */
	public default void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {
		onScroll(ProfileActivity.getScrollY(view), firstVisibleItem, visibleItemCount, totalItemCount, pagerPosition);
	}
	
}
