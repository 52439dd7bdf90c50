// Stands in for ExoPlayer 2.7's mediacodec.MediaCodecUtil (2.7 is served by no registry): only the failure to
// query the device's decoders.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }
}
