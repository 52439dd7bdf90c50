// Stands in for ExoPlayer 2.7's ui.DebugTextViewHelper (2.7 is served by no registry): keeps a TextView showing
// the player's state and the selected video bitrate while started.
package com.google.android.exoplayer2.ui;

import android.widget.TextView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public final class DebugTextViewHelper extends Player.DefaultEventListener {
    private static final String[] STATES = {"?", "idle", "buffering", "ready", "ended"};

    private final SimpleExoPlayer player;
    private final TextView textView;

    public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
        this.player = player;
        this.textView = textView;
    }

    public void start() {
        player.addListener(this);
        update();
    }

    public void stop() {
        player.removeListener(this);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        update();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        update();
    }

    /**
     * The text changes only on state or track changes, unlike ExoPlayer's helper, which also
     * refreshes itself about once a second and shows playback position and format details.
     */
    private void update() {
        Format video = player.getVideoFormat();
        textView.setText("playWhenReady:" + player.getPlayWhenReady() + " playbackState:"
                + STATES[player.getPlaybackState()]
                + (video == null || video.bitrate == Format.NO_VALUE ? "" : " bitrate:" + video.bitrate));
    }
}
