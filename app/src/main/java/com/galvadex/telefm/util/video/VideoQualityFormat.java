/*
 * Maps a bitrate to a resolution label using fixed thresholds; for example, 1,000,000 is below
 * 1,200,000 and yields "360p".
 */
package com.galvadex.telefm.util.video;

public class VideoQualityFormat {
    public static String guessQuality(int bitrate) {
        return bitrate < 700000 ? "240p" :
                bitrate < 1200000 ? "360p" :
                        bitrate < 2500000 ? "480p" :
                                bitrate < 5000000 ? "720p" :
                                        "1080p";
    }
}
