// Stands in for ExoPlayer 2.7's source.smoothstreaming.SsMediaSource (2.7 is served by no registry): a
// SmoothStreaming stream. Its manifest is read and offers one video track; chunks are not loaded, and the
// stream has no end.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class SsMediaSource extends BaseMediaSource {

    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                         DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler,
                         MediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
    }

    @Override
    protected Format[] open() throws IOException {
        if (!readText().contains("<SmoothStreamingMedia")) {
            throw new IOException("not a SmoothStreaming manifest");
        }
        return new Format[]{new Format(Format.NO_VALUE)};
    }
}
