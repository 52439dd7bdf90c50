/*
 * Listener for online tviz events; the constants fill OnlineTvizAnswer.action.
 */
package ru.zaldavan.tvizlib.core.tviz;

public interface OnOnlineTvizUpdated {
    int ACTION_SEND = 0;
    int ACTION_CANCEL = 1;
    int ACTION_RESULT = 2;

    void onUpdate(OnlineTvizAnswer data);
}
