// Stands in for ExoPlayer 2.7's Timeline (2.7 is served by no registry): what the player has prepared, as a
// number of windows (none before a source is prepared, one after).
package com.google.android.exoplayer2;

public class Timeline {
    public static final Timeline EMPTY = new Timeline(0);

    private final int windowCount;

    Timeline(int windowCount) {
        this.windowCount = windowCount;
    }

    public int getWindowCount() {
        return windowCount;
    }

    /** One playable span of a timeline. */
    public static final class Window {
    }
}
