/*
 * Each callback from the player, the metadata output and the media source writes one or more
 * Timber lines, all prefixed with TAG. The only state is startTimeMs, set once, which is the zero
 * for every session time. onTracksChanged ignores the groups it is given and asks the track
 * selector for its current mapping instead. It then lists every renderer's tracks and marks the
 * one that renderer's selection reports.
 */
package com.galvadex.telefm.ui.video;

import android.os.SystemClock;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

import timber.log.Timber;

/**
 * Logs the player's events for debugging: state changes, errors, the tracks of each renderer with
 * the selected one, timed metadata and load errors of the media source. Times are seconds since
 * the logger was made.
 */
public class EventLogger implements Player.EventListener, MetadataOutput, MediaSourceEventListener {

    private static final String TAG = "DBGEXO EventLogger";

    private final MappingTrackSelector trackSelector;
    /**
     * elapsedRealtime keeps counting through deep sleep and does not jump when the wall clock is
     * changed, so session times only grow.
     */
    private final long startTimeMs;

    public EventLogger(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        startTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // For example, a player that is playing and ready 1.5 s after the logger was made logs
        // "state [1.50, true, R]".
        Timber.d(TAG + " state [" + getSessionTimeString() + ", " + playWhenReady + ", " + getStateString(playbackState) + "]");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // The reason is logged as the raw int from the player, and unlike the other events there
        // is no session time.
        Timber.d(TAG + " positionDiscontinuity [" + reason + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Timber.e(error, TAG + " playerFailed [" + getSessionTimeString() + "]");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // This is null while the selector has not yet mapped any tracks, and then only an empty
        // list is logged.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Timber.d(TAG + " tracks []");
            return;
        }
        Timber.d(TAG + " tracks [");
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.length; rendererIndex++) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            // The selection array can be shorter than the renderer count. A missing entry counts
            // as no selection, so none of that renderer's tracks gets marked.
            TrackSelection trackSelection = rendererIndex < trackSelections.length ? trackSelections.get(rendererIndex) : null;
            Format selected = trackSelection != null ? trackSelection.getSelectedFormat() : null;
            // A renderer with no track groups is left out, bracket lines included.
            if (rendererTrackGroups.length > 0) {
                Timber.d(TAG + "   Renderer:" + rendererIndex + " [");
                for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                    TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                        Format format = trackGroup.getFormat(trackIndex);
                        // This is a reference comparison: a track is marked only when the
                        // selection returns the very Format object held by the group. The bitrate
                        // is printed as stored, including the library's no-value marker when it is
                        // unknown.
                        Timber.d(TAG + "     " + (format == selected ? "[X]" : "[ ]")
                                + " Track:" + trackIndex + ", bitrate=" + format.bitrate);
                    }
                }
                Timber.d(TAG + "   ]");
            }
        }
        Timber.d(TAG + " ]");
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Timber.d(TAG + " onMetadata [");
        // Each entry is printed through its own toString.
        for (int i = 0; i < metadata.length(); i++) {
            Timber.d(TAG + "   " + metadata.get(i));
        }
        Timber.d(TAG + " ]");
    }

    @Override
    public void onLoadError(IOException error) {
        Timber.e(error, TAG + " internalError [" + getSessionTimeString() + ", loadError]");
    }

    private String getSessionTimeString() {
        // The Formatter uses the default locale. So 1500 ms prints "1.50", but under a locale with
        // a decimal comma, such as Russian, it prints "1,50".
        return String.format("%.2f", (SystemClock.elapsedRealtime() - startTimeMs) / 1000f);
    }

    private static String getStateString(int state) {
        // Each of the four player states maps to one letter, and any other value gives "?".
        switch (state) {
            case Player.STATE_BUFFERING:
                return "B";
            case Player.STATE_ENDED:
                return "E";
            case Player.STATE_IDLE:
                return "I";
            case Player.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }
}
