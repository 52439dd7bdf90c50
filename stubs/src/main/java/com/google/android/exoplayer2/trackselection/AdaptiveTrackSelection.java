// Stands in for ExoPlayer 2.7's trackselection.AdaptiveTrackSelection (2.7 is served by no registry): picks the
// track with the highest bitrate that the measured bandwidth carries (the lowest one while nothing is measured).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {
    private final TrackGroup group;
    private final int[] tracks;
    private final DefaultBandwidthMeter bandwidthMeter;

    private AdaptiveTrackSelection(TrackGroup group, int[] tracks, DefaultBandwidthMeter bandwidthMeter) {
        this.group = group;
        this.tracks = tracks;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public Format getSelectedFormat() {
        // The whole estimate is compared with each bitrate, unlike ExoPlayer, which keeps only a
        // fraction of it (0.75 by default); the choice is also remade on every call, not only when
        // the selection updates.
        long bandwidth = bandwidthMeter.getBitrateEstimate();
        Format best = null;
        Format lowest = null;
        for (int track : tracks) {
            Format format = group.getFormat(track);
            if (lowest == null || format.bitrate < lowest.bitrate) {
                lowest = format;
            }
            if (format.bitrate <= bandwidth && (best == null || format.bitrate > best.bitrate)) {
                best = format;
            }
        }
        return best != null ? best : lowest;
    }

    public static final class Factory implements TrackSelection.Factory {
        private final DefaultBandwidthMeter bandwidthMeter;

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks, bandwidthMeter);
        }
    }
}
