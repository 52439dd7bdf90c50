/*
 * Tells user swipes apart from other page changes by tracking the order of ViewPager scroll
 * states.
 */
package com.galvadex.telefm.util.ui;

import android.support.v4.view.ViewPager;

public class ViewPagerStateManager {
    private int viewPagerPreviousState = ViewPager.SCROLL_STATE_IDLE;
    private boolean userSwipeViewPager = false;

    /**
     * DRAGGING followed directly by SETTLING marks a swipe, and the flag stays true until IDLE
     * clears it. SETTLING after any other state leaves the flag unchanged.
     */
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_SETTLING && viewPagerPreviousState == ViewPager.SCROLL_STATE_DRAGGING){
            userSwipeViewPager = true;
        }
        else if (state == ViewPager.SCROLL_STATE_IDLE){
            userSwipeViewPager = false;
        }
        viewPagerPreviousState = state;
    }

    public boolean wasSwipe() {
        return userSwipeViewPager;
    }
}
