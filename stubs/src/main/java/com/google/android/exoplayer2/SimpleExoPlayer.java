// Stands in for ExoPlayer 2.7's SimpleExoPlayer (2.7 is served by no registry): a player that decodes nothing.
// prepare() goes to BUFFERING and loads the media on a worker thread through its data source: a manifest is
// read (an HLS master playlist gives one video track per variant), a plain file is opened. Then the tracks are
// selected and reported and the state goes to READY; a plain file reaches ENDED when its data ends (reading stands
// for playing). A load failure is reported as a source error and the state goes back to IDLE, as stop() does.
// Listeners are called on the thread that made the player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private final int[] rendererTypes;
    private final MappingTrackSelector trackSelector;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private MediaSource source;
    /** Counts prepare/stop calls, so that the result of an abandoned load is dropped. */
    private int generation;
    private TrackGroupArray[] rendererTrackGroups;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray trackSelections = new TrackSelectionArray();
    private Timeline timeline = Timeline.EMPTY;

    SimpleExoPlayer(int[] rendererTypes, MappingTrackSelector trackSelector) {
        this.rendererTypes = rendererTypes;
        this.trackSelector = trackSelector;
        trackSelector.init(new MappingTrackSelector.InvalidationListener() {
            @Override
            public void onTrackSelectionsInvalidated() {
                if (rendererTrackGroups != null) {
                    selectTracks();
                }
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Timed metadata goes to these outputs; with no decoding there is none. */
    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releaseSource();
        source = mediaSource;
        final int loading = ++generation;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Format[] formats = mediaSource.prepareSource();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loading == generation) {
                                onPrepared(formats);
                            }
                        }
                    });
                    if (mediaSource.continueLoading()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loading == generation) {
                                    setState(STATE_ENDED);
                                }
                            }
                        });
                    }
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loading == generation) {
                                onLoadError(e);
                            }
                        }
                    });
                }
            }
        }, "SimpleExoPlayer loader").start();
    }

    private void onPrepared(Format[] formats) {
        timeline = new Timeline(1);
        TrackGroup video = new TrackGroup(formats);
        trackGroups = new TrackGroupArray(video);
        rendererTrackGroups = new TrackGroupArray[rendererTypes.length];
        for (int i = 0; i < rendererTypes.length; i++) {
            rendererTrackGroups[i] = rendererTypes[i] == C.TRACK_TYPE_VIDEO ? trackGroups : TrackGroupArray.EMPTY;
        }
        selectTracks();
        setState(STATE_READY);
    }

    private void selectTracks() {
        trackSelections = trackSelector.selectTracks(rendererTypes, rendererTrackGroups);
        for (EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, trackSelections);
        }
    }

    private void onLoadError(IOException e) {
        releaseSource();
        setState(STATE_IDLE);
        ExoPlaybackException error = ExoPlaybackException.createForSource(e);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    private void releaseSource() {
        generation++;
        if (source != null) {
            source.releaseSource();
            source = null;
        }
    }

    /** Stops loading and playing; the player keeps its listeners and can be prepared again. */
    public void stop() {
        releaseSource();
        setState(STATE_IDLE);
    }

    public void release() {
        releaseSource();
        listeners.clear();
        metadataOutputs.clear();
        playbackState = STATE_IDLE;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getRendererType(int index) {
        return rendererTypes[index];
    }

    /** The format selected for the video renderer, or null before one is selected. */
    public Format getVideoFormat() {
        for (int i = 0; i < rendererTypes.length && i < trackSelections.length; i++) {
            TrackSelection selection = trackSelections.get(i);
            if (rendererTypes[i] == C.TRACK_TYPE_VIDEO && selection != null) {
                return selection.getSelectedFormat();
            }
        }
        return null;
    }
}
