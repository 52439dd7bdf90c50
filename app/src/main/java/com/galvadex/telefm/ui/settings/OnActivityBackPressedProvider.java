/*
 * Lets an implementer register an OnActivityBackPressedListener through its one method.
 */
package com.galvadex.telefm.ui.settings;

public interface OnActivityBackPressedProvider {
    void onRegisterListener(OnActivityBackPressedListener listener);
}
