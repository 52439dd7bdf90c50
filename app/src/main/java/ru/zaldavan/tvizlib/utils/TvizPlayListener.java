package ru.zaldavan.tvizlib.utils;

/**
 * Told by the tviz players when the video of a tviz starts playing, with the address of its page.
 */
public interface TvizPlayListener {
    void onPlay(String url);
}
