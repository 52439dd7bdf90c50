// Stands in for com.roughike.bottombar.OnTabSelectListener (BottomBar 2.x, served by no registry).
package com.roughike.bottombar;

/** Told the id of the tab that became selected. */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
