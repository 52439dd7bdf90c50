/*
 * Small TabLayout helpers that check whether any tab is selected and select a tab by index.
 */
package com.galvadex.telefm.util.view;

import android.support.design.widget.TabLayout;

public class TabLayoutUtils {

    public static boolean isSetup(TabLayout tabLayout) {
        return tabLayout.getSelectedTabPosition() != -1;
    }

    public static void setScrollPosition(TabLayout tabs, int position) {
        TabLayout.Tab tab = tabs.getTabAt(position);
        // Positions out of range give null and are ignored.
        if (tab != null) {
            tabs.post(tab::select);
        }
    }
}
