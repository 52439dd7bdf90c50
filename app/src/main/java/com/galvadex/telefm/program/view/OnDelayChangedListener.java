/*
 * Callback receiving a time deviation and a time correction as longs.
 */
package com.galvadex.telefm.program.view;

public interface OnDelayChangedListener {
    void onDelayChanged(long timeDeviation, long timeCorrecion);
}
