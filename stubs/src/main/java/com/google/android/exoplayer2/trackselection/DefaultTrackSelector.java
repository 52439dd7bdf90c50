// Stands in for ExoPlayer 2.7's trackselection.DefaultTrackSelector (2.7 is served by no registry): a
// MappingTrackSelector built with the factory for adaptive (video) selections.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends MappingTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        super(adaptiveTrackSelectionFactory);
    }
}
