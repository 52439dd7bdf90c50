// Stands in for the common part of ExoPlayer 2.7's media sources (2.7 is served by no registry): opening the
// media's URI through a DataSource, reading a manifest as text, and telling the listener of a load failure.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class BaseMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final MediaSourceEventListener eventListener;
    private volatile DataSource dataSource;
    private volatile boolean released;

    protected BaseMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                              MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** Opens the media and returns its video tracks. */
    protected abstract Format[] open() throws IOException;

    /** Reads on after open(); true when the data has ended. */
    protected boolean readOn() throws IOException {
        return false;
    }

    @Override
    public final Format[] prepareSource() throws IOException {
        released = false;
        try {
            return open();
        } catch (IOException e) {
            throw reported(e);
        }
    }

    @Override
    public final boolean continueLoading() throws IOException {
        try {
            return readOn();
        } catch (IOException e) {
            throw reported(e);
        }
    }

    @Override
    public void releaseSource() {
        released = true;
        closeDataSource();
    }

    private IOException reported(final IOException e) {
        if (!released && eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(e);
                }
            });
        }
        closeDataSource();
        return e;
    }

    /** Opens the media's URI; the source stays open until read() reaches its end or the source is released. */
    protected final void openDataSource() throws IOException {
        dataSource = dataSourceFactory.createDataSource();
        dataSource.open(uri);
        if (released) {
            closeDataSource();
            throw new IOException("released");
        }
    }

    /** Reads from the opened media; -1 at its end. */
    protected final int read(byte[] buffer) throws IOException {
        DataSource source = dataSource;
        if (source == null) {
            throw new IOException("released");
        }
        int read = source.read(buffer, 0, buffer.length);
        if (read == -1) {
            closeDataSource();
        }
        return read;
    }

    /** Reads the whole media as UTF-8 text (a manifest). */
    protected final String readText() throws IOException {
        openDataSource();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = read(buffer)) != -1; ) {
            text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }

    private void closeDataSource() {
        DataSource source = dataSource;
        dataSource = null;
        if (source != null) {
            try {
                source.close();
            } catch (IOException ignored) {
                // closing a source that failed or was released; nothing more to do
            }
        }
    }
}
