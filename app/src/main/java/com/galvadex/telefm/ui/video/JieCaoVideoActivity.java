/*
 * Shows a full-screen player for videoPath, inherited from VideoPlayerBaseActivity, and fills in
 * the hooks that base class calls: doSetContentView inflates the layout and initVideoUI then finds
 * the TvizJCVideoPlayer in it. startVideoPlayer sets up and starts that view. When the player
 * reports no internet, a dialog offers repeat or close: repeat restarts playback and close
 * finishes the activity.
 */
package com.galvadex.telefm.ui.video;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.dialog.TitleAndTextDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Video playback screen built on the JieCao video player.
 */

public class JieCaoVideoActivity extends VideoPlayerBaseActivity implements TvizJCVideoPlayer.NoInternetCallback, TitleAndTextDialog.Callback {
    public static final String TAG = "JieCaoVideoActivity";

    private TvizJCVideoPlayer jcVideoPlayerStandard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees every JieCao player when the screen leaves the foreground, so audio does
        // not keep playing in the background.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The player library gets the first chance at the back press; the activity closes only
        // when the library reports it did not consume it.
        if (!JCVideoPlayer.backPress())
            super.onBackPressed();
    }

    @Override
    public void initVideoUI() {
        // findViewById needs doSetContentView to have run first, or this field stays null and the
        // next line throws.
        jcVideoPlayerStandard = (TvizJCVideoPlayer) findViewById(R.id.custom_videoplayer_standard);
        jcVideoPlayerStandard.setNoInternetCallback(this);
    }

    @Override
    public void doSetContentView() {
        setContentView(R.layout.activity_jiecao_video);
    }

    @Override
    public FrameLayout.LayoutParams getFrameLayoutParams() {
        // Returns null until initVideoUI has assigned the player view.
        return jcVideoPlayerStandard != null ? (FrameLayout.LayoutParams) jcVideoPlayerStandard.getLayoutParams() : null;
    }

    @Override
    public void startVideoPlayer(){
        // Playback starts only when setUp returns true; the 0 and "" arguments are passed through
        // as they stand.
        if(jcVideoPlayerStandard.setUp(videoPath, 0, "")) {
            jcVideoPlayerStandard.startPlayLogic();
        }
    }

    @Override
    public void hideVideoPlayerView(){
        // The null check lets this run safely before initVideoUI has bound the view;
        // showVideoPlayerView does the same.
        if (jcVideoPlayerStandard != null){
            jcVideoPlayerStandard.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVideoPlayerView(){
        if (jcVideoPlayerStandard != null) {
            jcVideoPlayerStandard.setVisibility(View.VISIBLE);
        }
    }

    private void showDialog(String text) {
        // Request code 0 is passed, and neither dialog callback below reads it.
        TitleAndTextDialog.showTitleAndTextDialog(this,
                new TitleAndTextDialog.Data()
                        .setTitle(getString(R.string.video_player_dialog_title))
                        .setText(text)
                        .setPositive(getString(R.string.video_player_dialog_button_repeat))
                        .setNegative(getString(R.string.video_player_dialog_button_close)), 0);
    }

    @Override
    public void onTitleAndTextDialogNegative(int requestCode) {
        finish();
    }

    @Override
    public void onTitleAndTextDialogPositive(int requestCode){
        // Unlike the show and hide methods, this assumes initVideoUI has already run. If the
        // player is still set up for the same path, it restarts at once; otherwise
        // startVideoPlayer runs setUp again first.
        if (jcVideoPlayerStandard.isSetUp(videoPath)){
            jcVideoPlayerStandard.startPlayLogic();
        } else {
            startVideoPlayer();
        }
    }

    @Override
    public void onNoInternetCallback(){
        showDialog(getString(R.string.video_player_dialog_text_no_internet));
    }

}
