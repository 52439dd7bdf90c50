/*
 * Sets the given views to VISIBLE or GONE by passing a setter lambda and the varargs array to
 * Operation.foreach.
 */
package com.galvadex.telefm.util.view;

import android.view.View;

import com.galvadex.telefm.util.func.Operation;

public class ViewUtils {
    public static void visible(View... views) {
        Operation.foreach(v -> v.setVisibility(View.VISIBLE), views);
    }

    public static void gone(View... views) {
        Operation.foreach(v -> v.setVisibility(View.GONE), views);
    }
}
