// Stands in for ExoPlayer 2.7's source.dash.DashMediaSource (2.7 is served by no registry): a DASH stream. Its
// manifest (MPD) is read and offers one video track; chunks are not loaded, and the stream has no end.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class DashMediaSource extends BaseMediaSource {

    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                           DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
                           MediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
    }

    @Override
    protected Format[] open() throws IOException {
        if (!readText().contains("<MPD")) {
            throw new IOException("not a DASH manifest");
        }
        return new Format[]{new Format(Format.NO_VALUE)};
    }
}
