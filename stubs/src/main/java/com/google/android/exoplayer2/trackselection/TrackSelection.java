// Stands in for ExoPlayer 2.7's trackselection.TrackSelection (2.7 is served by no registry): the track chosen
// from a group for one renderer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {
    Format getSelectedFormat();

    interface Factory {
        /** A selection among the given tracks of the group. */
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }
}
