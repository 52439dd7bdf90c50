// Stands in for ExoPlayer 2.7's ExoPlayerFactory (2.7 is served by no registry).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory,
                                                    MappingTrackSelector trackSelector) {
        return new SimpleExoPlayer(renderersFactory.rendererTypes(), trackSelector);
    }
}
