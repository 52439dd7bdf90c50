// Stands in for ExoPlayer 2.7's upstream.DefaultBandwidthMeter (2.7 is served by no registry): estimates the
// bandwidth from the bytes that data sources report over the time since the first of them.
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public class DefaultBandwidthMeter implements TransferListener<Object> {
    public static final long NO_ESTIMATE = -1;

    private long firstTransferMs = -1;
    private long bytes;

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        if (firstTransferMs < 0) {
            firstTransferMs = SystemClock.elapsedRealtime();
        }
        bytes += bytesTransferred;
    }

    /** Bits per second, or NO_ESTIMATE before anything was read. */
    public synchronized long getBitrateEstimate() {
        if (firstTransferMs < 0) {
            return NO_ESTIMATE;
        }
        return bytes * 8000 / Math.max(1, SystemClock.elapsedRealtime() - firstTransferMs);
    }
}
