/*
 * Callback fired when a TimerView countdown reaches zero.
 */
package ru.zaldavan.tvizlib.core.tviz;

public interface OnTimerEndListener {

    void onTimerEnd();

}
