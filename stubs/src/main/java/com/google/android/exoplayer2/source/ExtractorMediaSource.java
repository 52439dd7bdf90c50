// Stands in for ExoPlayer 2.7's source.ExtractorMediaSource (2.7 is served by no registry): a plain media file
// (MP4, TS, ...). It is opened and read through to its end; nothing is demuxed, so it offers one video track
// of unknown bitrate.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource extends BaseMediaSource {
    private final byte[] buffer = new byte[16 * 1024];

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, MediaSourceEventListener eventListener) {
        super(uri, dataSourceFactory, eventHandler, eventListener);
    }

    @Override
    protected Format[] open() throws IOException {
        openDataSource();
        if (read(buffer) == -1) {
            throw new IOException("empty media");
        }
        return new Format[]{new Format(Format.NO_VALUE)};
    }

    @Override
    protected boolean readOn() throws IOException {
        while (read(buffer) != -1) {
            // the data is read and dropped: nothing decodes it
        }
        return true;
    }
}
