// Stands in for ExoPlayer 2.7's source.hls.HlsMediaSource (2.7 is served by no registry): an HLS stream. Its
// playlist is read; a master playlist offers one video track per variant (EXT-X-STREAM-INF with its BANDWIDTH),
// a media playlist one track. Segments are not loaded, and the stream has no end (a live stream).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource extends BaseMediaSource {
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          MediaSourceEventListener eventListener) {
        super(manifestUri, dataSourceFactory, eventHandler, eventListener);
    }

    @Override
    protected Format[] open() throws IOException {
        String playlist = readText().trim();
        if (!playlist.startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header");
        }
        List<Format> variants = new ArrayList<>();
        for (String line : playlist.split("\\r?\\n")) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Matcher bandwidth = BANDWIDTH.matcher(line);
                variants.add(new Format(bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : Format.NO_VALUE));
            }
        }
        if (variants.isEmpty()) {
            variants.add(new Format(Format.NO_VALUE));
        }
        return variants.toArray(new Format[0]);
    }
}
