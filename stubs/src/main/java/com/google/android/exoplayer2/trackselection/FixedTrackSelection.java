// Stands in for ExoPlayer 2.7's trackselection.FixedTrackSelection (2.7 is served by no registry): always the one
// track it was given.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection implements TrackSelection {
    private final Format format;

    private FixedTrackSelection(Format format) {
        this.format = format;
    }

    @Override
    public Format getSelectedFormat() {
        return format;
    }

    public static final class Factory implements TrackSelection.Factory {
        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new FixedTrackSelection(group.getFormat(tracks[0]));
        }
    }
}
