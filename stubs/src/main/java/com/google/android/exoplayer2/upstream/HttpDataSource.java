// Stands in for ExoPlayer 2.7's upstream.HttpDataSource (2.7 is served by no registry): a DataSource over HTTP(S).
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }
}
