// Stands in for ExoPlayer 2.7's source.MediaSource (2.7 is served by no registry): a media that the stand-in
// player loads without decoding. The methods block; the player calls them on its loader thread.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

public interface MediaSource {
    /** Opens the media (reads its manifest, or its first bytes) and returns its video tracks. */
    Format[] prepareSource() throws IOException;

    /** Reads the rest of the media; true once its data has ended, false for a media with no end (a live manifest). */
    boolean continueLoading() throws IOException;

    /** Stops loading; a blocked read returns. */
    void releaseSource();
}
