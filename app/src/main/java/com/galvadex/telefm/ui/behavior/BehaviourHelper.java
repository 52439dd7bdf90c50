/*
 * Reads the bottom bar height from a dimension resource and the toolbar height from the theme,
 * both in pixels.
 */
package com.galvadex.telefm.ui.behavior;

import android.content.Context;
import android.util.TypedValue;

import com.galvadex.telefm.R;

/**
 * Heights that the scrolling behaviours move their views by.
 */
public class BehaviourHelper {

    public static int getBottomBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
    }

    /**
     * The theme's action bar size.
     */
    public static int getToolbarHeight(Context context) {
        TypedValue value = new TypedValue();
        // An actionBarSize attribute that does not resolve yields 0 instead of a size.
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
