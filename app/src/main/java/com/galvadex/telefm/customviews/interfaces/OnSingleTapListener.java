/*
 * Callback with a single method that receives two int values, x and y.
 */
package com.galvadex.telefm.customviews.interfaces;

public interface OnSingleTapListener {
    public void onSingleTap(int x, int y);
}
