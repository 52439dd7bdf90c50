// Stands in for ExoPlayer 2.7's drm.DrmSessionManager (2.7 is served by no registry). The stand-in player plays
// nothing encrypted, so it asks nothing of a session manager.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
