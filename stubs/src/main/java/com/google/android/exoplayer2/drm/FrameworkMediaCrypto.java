// Stands in for ExoPlayer 2.7's drm.FrameworkMediaCrypto (2.7 is served by no registry).
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
    private FrameworkMediaCrypto() {
    }
}
