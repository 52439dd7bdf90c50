// Stands in for ExoPlayer 2.7's Format (2.7 is served by no registry): one track of a media, told by its bitrate.
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    /** Bits per second, or NO_VALUE when the media does not say. */
    public final int bitrate;

    public Format(int bitrate) {
        this.bitrate = bitrate;
    }
}
