/*
 * Reports two ints: the first and the last item ids.
 */
package com.galvadex.telefm.ui.schedule;

public interface LayoutManagerItemGetterCallback {
    int getFirstItemId();

    int getLastItemId();
}
