// Stands in for ExoPlayer 2.7's source.MediaSourceEventListener (2.7 is served by no registry): told, on the
// source's event handler, when loading the media fails.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSourceEventListener {
    void onLoadError(IOException error);
}
