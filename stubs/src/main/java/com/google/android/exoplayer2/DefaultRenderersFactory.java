// Stands in for ExoPlayer 2.7's DefaultRenderersFactory (2.7 is served by no registry): it names the renderers a
// player gets, one for video and one for audio. Nothing here decodes.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    public DefaultRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                   int extensionRendererMode) {
    }

    /** The track type of each renderer, by renderer index. */
    int[] rendererTypes() {
        return new int[]{C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};
    }
}
