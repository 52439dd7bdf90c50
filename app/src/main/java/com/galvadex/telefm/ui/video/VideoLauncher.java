/*
 * Opens a video player screen, always through NetUtils.callThroughOnLineCheck, which is handed the
 * launch as a callback. playVideo opens VideoPlayerActivity when an extras URL is given on
 * Lollipop or later, and ExoPlayerActivity otherwise; playPayVideo always opens
 * JieCaoVideoActivity.
 */
package com.galvadex.telefm.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.util.net.NetUtils;

public class VideoLauncher {

    /**
     * Launch-origin codes, forwarded unchanged as the "source" extra.
     */
    public static final int RUN_SOURCE_PROGRAMM = 0;
    public static final int RUN_SOURCE_CHANNEL = 1;
    public static final int RUN_SOURCE_INTERESTING = 2;
    public static final int RUN_SOURCE_NOTIFICATIONS = 3;
    public static final int RUN_SOURCE_CARD = 4;
    public static final int RUN_SOURCE_WIDGET = 5;
    public static final int RUN_SOURCE_PROGRAMM_NEW = 6;
    public static final int RUN_SOURCE_CHANNEL_NEW = 7;

    // video - url
    public static void playVideo(@NonNull Activity activity, @NonNull String video, String extras_url, int source, int channel) {

        // The cast throws ClassCastException unless the caller passes an AppCompatActivity.
        NetUtils.callThroughOnLineCheck((AppCompatActivity) activity, () -> {
            // A null extras_url, or an API below Lollipop, takes the ExoPlayer path, which drops
            // extras_url and passes video and channel instead.
            if (extras_url != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Intent youTubeVIntent = new Intent(activity, VideoPlayerActivity.class);
                youTubeVIntent.putExtra("extras_url", extras_url);
                youTubeVIntent.putExtra("source", source);
                // CLEAR_TOP removes activities above an existing player instance in the task
                // instead of stacking another copy.
                youTubeVIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(youTubeVIntent);
            }else{
                Intent intent = new Intent(activity, ExoPlayerActivity.class);
                intent.putExtra("channel", channel);
                intent.putExtra("video", video);
                intent.putExtra("source", source);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });

    }

    public static void playPayVideo(@NonNull Activity activity, int source, int channel) {
        NetUtils.callThroughOnLineCheck((AppCompatActivity) activity, () -> {
            // Only channel is passed here, with no video URL, plus the video_mi flag set to true.
            Intent intent = new Intent(activity, JieCaoVideoActivity.class);
            intent.putExtra("channel", channel);
            intent.putExtra("video_mi", true);
            intent.putExtra("source", source);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        });
    }
}
