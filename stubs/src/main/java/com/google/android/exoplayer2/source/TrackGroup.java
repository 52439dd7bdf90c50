// Stands in for ExoPlayer 2.7's source.TrackGroup (2.7 is served by no registry): the tracks of a media that
// carry the same content in different formats (e.g. the bitrates of a video).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {
    public final int length;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
