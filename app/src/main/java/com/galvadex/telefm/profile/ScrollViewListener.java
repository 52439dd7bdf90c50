/*
 * Receives a scroll view's current and previous scroll offsets on each change.
 */
package com.galvadex.telefm.profile;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
