/*
 * Declares a host that exposes main and calendar tab views and is told which TAB_TYPE_VIEW
 * constant a fragment supports.
 */
package com.galvadex.telefm.ui.schedule;

import android.view.View;

public interface TabLayoutManager {
    int TAB_TYPE_VIEW_NONE = 0;
    int TAB_TYPE_VIEW_SCHEDULE = 1;
    int TAB_TYPE_VIEW_CALENDAR = 2;

    View getMainTabs();
    View getCalendarTabs();
    void onTabsChanged();
    void onFragmentSupportTabs(int type);
}
