/*
 * Expands an AppBarLayout inside a CoordinatorLayout by simulating a fling on its behavior half a
 * second later, installing a default behavior first if none is attached.
 */
package com.galvadex.telefm.util.view;

import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;

public class ToolbarUtils {
    public static void smoothShowToolbar(CoordinatorLayout coordinatorLayout, AppBarLayout appbar) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        if (null == behavior) {
            AppBarLayout.Behavior newBehavior = new AppBarLayout.Behavior();
            ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).setBehavior(newBehavior);
            // layoutParams is the object just updated, so reading the behavior back returns
            // newBehavior.
            behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        }

        final AppBarLayout.Behavior finalBehavior = behavior;
        // The Handler binds to the calling thread's looper, so this must be called on a thread
        // that has one, usually the main thread. The velocity of -1000 is negative, which means
        // toward expansion.
        new Handler().postDelayed(
                () -> finalBehavior.onNestedFling(coordinatorLayout, appbar, null, 0, -1000, true),
                500);
    }

}
