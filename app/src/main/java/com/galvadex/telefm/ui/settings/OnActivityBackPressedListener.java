/*
 * Declares a single no-argument callback, named for an activity back press.
 */
package com.galvadex.telefm.ui.settings;

public interface OnActivityBackPressedListener {
    void onActivityBackPressed();
}
