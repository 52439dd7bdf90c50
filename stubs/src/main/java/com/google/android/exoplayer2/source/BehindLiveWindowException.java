// Stands in for ExoPlayer 2.7's source.BehindLiveWindowException (2.7 is served by no registry): playback has
// fallen behind what a live stream still offers.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
    public BehindLiveWindowException() {
        super();
    }
}
