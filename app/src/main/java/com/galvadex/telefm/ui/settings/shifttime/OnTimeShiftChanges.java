/*
 * Callback fired after one channel's time shift changes or after all shifts change.
 */
package com.galvadex.telefm.ui.settings.shifttime;

public interface OnTimeShiftChanges {
    void onChangeOne(int channelId);
    void onChangeAll();
}
