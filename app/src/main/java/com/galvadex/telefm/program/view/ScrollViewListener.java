/*
 * Callback reporting that an ObservableScrollView scrolled, with an x offset and a user-scroll
 * flag.
 */
package com.galvadex.telefm.program.view;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, Boolean isUserScroll);

}
