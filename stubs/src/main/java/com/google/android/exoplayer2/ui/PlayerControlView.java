// Stands in for ExoPlayer 2.7's ui.PlayerControlView (2.7 is served by no registry): the controls over a player,
// here one play/pause button; it hides itself 5 seconds after it was shown and tells its visibility listener.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerControlView extends FrameLayout {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final TextView playPause;
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final Player.EventListener stateListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            playPause.setText(playWhenReady ? "\u275A\u275A" : "\u25B6");
        }
    };
    private SimpleExoPlayer player;
    private VisibilityListener visibilityListener;

    public PlayerControlView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        // A single play/pause button stands for all the controls; ExoPlayer's view also has
        // rewind, fast-forward, previous, next and a time bar.
        playPause = new TextView(context);
        playPause.setTextColor(Color.WHITE);
        playPause.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        playPause.setText("\u25B6");
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.removeListener(stateListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(stateListener);
            stateListener.onPlayerStateChanged(player.getPlayWhenReady(), player.getPlaybackState());
        }
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(hideAction);
        // The timeout is fixed here, whereas ExoPlayer's view lets it be changed with
        // setShowTimeoutMs.
        postDelayed(hideAction, 5000);
    }

    public void hide() {
        removeCallbacks(hideAction);
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && visibilityListener != null) {
            visibilityListener.onVisibilityChange(visibility);
        }
    }

    private void togglePlayback() {
        if (player != null) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
    }

    /** Play/pause media keys toggle playback; returns whether the key was one of them. */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        // Only the play/pause keys are handled; ExoPlayer's view also acts on the fast-forward,
        // rewind, next and previous media keys.
        if (player == null || (key != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && key != KeyEvent.KEYCODE_MEDIA_PLAY
                && key != KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (key == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                togglePlayback();
            } else {
                player.setPlayWhenReady(key == KeyEvent.KEYCODE_MEDIA_PLAY);
            }
        }
        return true;
    }
}
