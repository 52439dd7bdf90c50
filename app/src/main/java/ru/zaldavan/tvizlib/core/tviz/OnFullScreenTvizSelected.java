/*
 * Callback receiving the TvAirItem chosen for full-screen display.
 */
package ru.zaldavan.tvizlib.core.tviz;

import ru.zaldavan.tvizlib.core.TvAirItem;

public interface OnFullScreenTvizSelected {
    void onFullScreenTvizSelected(TvAirItem fullScreenTviz);
}
