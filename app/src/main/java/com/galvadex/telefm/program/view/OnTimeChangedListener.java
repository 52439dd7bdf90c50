/*
 * Callback reporting a newly chosen time as a single long value.
 */
package com.galvadex.telefm.program.view;

public interface OnTimeChangedListener {

    void onTimeChanged(long time);
}
