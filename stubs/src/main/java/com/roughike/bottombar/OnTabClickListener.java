// Stands in for the BottomBar click listener that the app uses (no published BottomBar has it).
package com.roughike.bottombar;

/** Asked first when the user taps a tab: returning true consumes the tap, and the selection stays. */
public interface OnTabClickListener {
    boolean onClick(int tabId);
}
