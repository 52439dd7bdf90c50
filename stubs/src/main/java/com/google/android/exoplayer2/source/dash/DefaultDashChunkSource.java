// Stands in for ExoPlayer 2.7's source.dash.DefaultDashChunkSource (2.7 is served by no registry): its Factory
// holds the data source for the media chunks, which the stand-in player does not load.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    private DefaultDashChunkSource() {
    }

    public static final class Factory {
        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
