// Stands in for ExoPlayer 2.7's upstream.DefaultDataSourceFactory (2.7 is served by no registry): makes
// DataSources that read http(s) URIs through the given factory and local ones (file, content,
// android.resource) through the ContentResolver, reporting what they read.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Each created source picks in open, by scheme, a base-factory source or a ContentResolver stream;
 * read and close use that one.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final TransferListener<? super DataSource> listener;
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource remote;
            private InputStream local;

            @Override
            public long open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    remote = baseDataSourceFactory.createDataSource();
                    return remote.open(uri);
                }
                local = context.getContentResolver().openInputStream(scheme == null ? Uri.parse("file://" + uri) : uri);
                if (local == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                // Length is unknown for local data here; ExoPlayer's file source returns the
                // file's length.
                return -1;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                if (remote != null) {
                    return remote.read(buffer, offset, length);
                }
                int read = local.read(buffer, offset, length);
                if (read > 0 && listener != null) {
                    listener.onBytesTransferred(this, read);
                }
                return read;
            }

            @Override
            public void close() throws IOException {
                if (remote != null) {
                    remote.close();
                } else if (local != null) {
                    local.close();
                }
            }
        };
    }
}
