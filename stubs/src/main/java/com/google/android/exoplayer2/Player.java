// Stands in for ExoPlayer 2.7's Player (2.7 is served by no registry): the playback states and the listener that
// is told of them.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    /** No media prepared, or stopped, or failed. */
    int STATE_IDLE = 1;
    /** Loading the media; it cannot play yet. */
    int STATE_BUFFERING = 2;
    /** Ready: plays when playWhenReady is set. */
    int STATE_READY = 3;
    /** The media has come to its end. */
    int STATE_ENDED = 4;

    interface EventListener {
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(int reason);
    }

    /** An EventListener that ignores every event; subclasses pick the ones they need. */
    abstract class DefaultEventListener implements EventListener {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }
    }
}
