/*
 * Plays a raw sound resource once at full or a tenth of the volume, using a new MediaPlayer for
 * each call that is released when playback completes.
 */
package com.galvadex.telefm.util.sound;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundUtils {

    public static void playSound(Context context, int sound) {
        playSound(context, sound, 1f);
    }

    /**
     * Plays a raw sound resource once at a tenth of the volume.
     */
    public static void playSoundTenPercents(Context context, int sound) {
        playSound(context, sound, 0.1f);
    }

    /**
     * MediaPlayer.create returns null if the resource cannot be prepared, and then nothing plays;
     * a start failure is only logged.
     */
    private static void playSound(Context context, int sound, float volume) {
        MediaPlayer mp = MediaPlayer.create(context, sound);
        if (mp != null) {
            mp.setVolume(volume, volume);
            mp.setOnCompletionListener(player -> player.release());

            try {
                mp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
