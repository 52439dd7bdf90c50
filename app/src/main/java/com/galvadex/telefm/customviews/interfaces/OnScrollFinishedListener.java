/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.galvadex.telefm.customviews.interfaces;

public interface OnScrollFinishedListener {
    public void onScrollFinished();
}
