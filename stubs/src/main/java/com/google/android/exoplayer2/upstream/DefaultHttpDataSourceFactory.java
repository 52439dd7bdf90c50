// Stands in for ExoPlayer 2.7's upstream.DefaultHttpDataSourceFactory (2.7 is served by no registry): makes
// HttpDataSources that read a URI with HttpURLConnection, sending the user agent, and report what they read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each created source opens one connection in open, reads its stream, and disconnects in close.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            private HttpURLConnection connection;
            private InputStream stream;

            @Override
            public long open(Uri uri) throws IOException {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    connection.disconnect();
                    // A non-2xx response raises a plain IOException here, where ExoPlayer raises
                    // HttpDataSource.InvalidResponseCodeException.
                    throw new IOException("Response code: " + code + " for " + uri);
                }
                stream = connection.getInputStream();
                return connection.getContentLengthLong();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int read = stream.read(buffer, offset, length);
                if (read > 0 && listener != null) {
                    listener.onBytesTransferred(this, read);
                }
                return read;
            }

            @Override
            public void close() throws IOException {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        };
    }
}
