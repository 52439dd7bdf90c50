// Stands in for ExoPlayer 2.7's trackselection.MappingTrackSelector (2.7 is served by no registry): maps the
// prepared media's track groups to the player's renderers and selects a track for each, with the adaptive
// factory unless the app has set an override or disabled the renderer. A change makes the player select again.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {

    /** Told when the selections must be made again. */
    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private final SparseArray<SelectionOverride> overrides = new SparseArray<>();
    private final SparseArray<TrackGroupArray> overriddenGroups = new SparseArray<>();
    private final SparseBooleanArray disabledRenderers = new SparseBooleanArray();
    private InvalidationListener listener;
    private MappedTrackInfo currentMappedTrackInfo;

    protected MappingTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public final void init(InvalidationListener listener) {
        this.listener = listener;
    }

    /** Selects a track for each renderer (by its track type) from the groups mapped to it. */
    public final TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
        currentMappedTrackInfo = new MappedTrackInfo(rendererTypes, rendererTrackGroups);
        TrackSelection[] selections = new TrackSelection[rendererTypes.length];
        for (int renderer = 0; renderer < rendererTypes.length; renderer++) {
            TrackGroupArray groups = rendererTrackGroups[renderer];
            SelectionOverride override = overrides.get(renderer);
            if (disabledRenderers.get(renderer) || groups.length == 0) {
                selections[renderer] = null;
            } else if (override != null && overriddenGroups.get(renderer) == groups) {
                selections[renderer] = override.factory.createTrackSelection(groups.get(override.groupIndex), override.tracks);
            } else {
                int[] all = new int[groups.get(0).length];
                for (int i = 0; i < all.length; i++) {
                    all[i] = i;
                }
                selections[renderer] = adaptiveTrackSelectionFactory.createTrackSelection(groups.get(0), all);
            }
        }
        return new TrackSelectionArray(selections);
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public final void setRendererDisabled(int rendererIndex, boolean disabled) {
        if (disabledRenderers.get(rendererIndex) != disabled) {
            disabledRenderers.put(rendererIndex, disabled);
            invalidate();
        }
    }

    /** Overrides the selection of the renderer while it is mapped to these groups. */
    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        if (currentMappedTrackInfo != null && currentMappedTrackInfo.getTrackGroups(rendererIndex) == groups) {
            overrides.put(rendererIndex, override);
            overriddenGroups.put(rendererIndex, groups);
            invalidate();
        }
    }

    public final void clearSelectionOverrides(int rendererIndex) {
        if (overrides.get(rendererIndex) != null) {
            overrides.remove(rendererIndex);
            overriddenGroups.remove(rendererIndex);
            invalidate();
        }
    }

    private void invalidate() {
        if (listener != null) {
            listener.onTrackSelectionsInvalidated();
        }
    }

    /** Which track groups each renderer got. */
    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        public final int length;
        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] trackGroups) {
            this.rendererTypes = rendererTypes;
            this.trackGroups = trackGroups;
            this.length = rendererTypes.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /** Whether the renderers of the track type got tracks (each track that reaches a renderer plays). */
        public int getTrackTypeRendererSupport(int trackType) {
            for (int i = 0; i < length; i++) {
                if (rendererTypes[i] == trackType && trackGroups[i].length > 0) {
                    return RENDERER_SUPPORT_PLAYABLE_TRACKS;
                }
            }
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }

    /** A fixed choice of tracks in one group, made by the factory. */
    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
