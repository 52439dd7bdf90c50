/*
 * Static helpers for the tooltip package: finding the Activity behind a context, logging that only
 * runs in debug, null-tolerant equality, and rectangle containment with a margin.
 */
package com.galvadex.telefm.util.ui.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

final class Utils {

    private Utils() {
    }

    /**
     * Follows ContextWrapper base contexts recursively until it finds an Activity. It returns null
     * for a null context or for a chain that ends in a context that is neither.
     */
    @Nullable
    static Activity getActivity(@Nullable Context ctx) {
        return ctx == null ? null :
                ctx instanceof Activity ? (Activity) ctx :
                        ctx instanceof ContextWrapper ? getActivity(((ContextWrapper) ctx).getBaseContext()) : null;
    }

    /**
     * Logs nothing unless Tooltip.dbg is set. msg is a String.format pattern filled from subst.
     * Any priority not listed, including Log.VERBOSE, goes to Log.v.
     */
    static void log(String tag, int priority, String msg, Object... subst) {
        if (!Tooltip.dbg) return;
        switch (priority) {
            case Log.DEBUG:
                Log.d(tag, String.format(msg, subst));
                break;
            case Log.ERROR:
                Log.e(tag, String.format(msg, subst));
                break;
            case Log.INFO:
                Log.i(tag, String.format(msg, subst));
                break;
            case Log.WARN:
                Log.w(tag, String.format(msg, subst));
                break;
            default:
                Log.v(tag, String.format(msg, subst));
                break;
        }

    }

    /**
     * Two nulls count as equal. A null compared with a non-null is not equal.
     */
    static boolean equals(@Nullable final Object a, @Nullable final Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Shrinks rect by tolerance on every side before testing, so rect may stick out of parent by
     * up to tolerance. For example, parent (0,0,100,100) and rect (-5,0,100,100) with tolerance 5
     * is tested as (0,5,95,95), which passes.
     */
    static boolean rectContainsRectWithTolerance(@NonNull final Rect parent, @NonNull final Rect rect, final int tolerance) {
        return parent.contains(rect.left + tolerance, rect.top + tolerance, rect.right - tolerance, rect.bottom - tolerance);
    }

}
