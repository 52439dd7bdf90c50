/*
 * Plays a video URI from the launch intent in a VideoView with a MediaController, shows a progress
 * bar while it prepares or buffers, and sizes the view by screen orientation. Injected fields are
 * filled in onCreate. onStart subscribes to a network-state observable: true restarts loading, and
 * false stops playback and shows a blocking dialog. onStop unsubscribes and stops playback. A
 * VideoGAHelper built from the launch source times each start-to-stop span and reports it on stop.
 * The dialog field is shared by show and dismiss, and both run on the UI thread.
 */
package com.galvadex.telefm.ui.video;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionAutoHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.dialog.BlockDialogWithSetting;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class NativeVideoPlayerActivity extends ActivityModelBase implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "NativeVideoPlayerActivity";
    private String videoPath;
    private VideoView videoView;
    private MediaController mediacontroller;
    private boolean fullScreen = false;
    private ProgressBar progressBar;
    @Inject
    @Named("network_state")
    Observable<Boolean> networkState;
    private DialogWithSettingsExceptionAutoHandler dialogWithSettingsExceptionHandler;
    private VideoGAHelper videoGAHelper;
    @Inject
    ExceptionManager exceptionManager;
    private DialogFragment dialog = null;
    /**
     * Launch source from the "source" extra, 0 when it is absent; VideoGAHelper maps it to a
     * category and an action.
     */
    private int runSource = 0;
    Subscription networkStateSubscription = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must happen before exceptionManager is used below and before networkState is
        // used in onStart.
        getActivityComponent().inject(this);

        // Keeps the display awake while this window is visible, so the screen does not time out
        // during long playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_play_video);
        
        Bundle extras = getIntent().getExtras();
        // Without a "video" extra the method returns here and leaves the player, the views and the
        // helper unset.
        if (extras == null || !extras.containsKey("video")) return;

        videoPath = extras.getString("video");
        runSource = extras.getInt("source");

        exceptionManager.subscribe();

        videoGAHelper = new VideoGAHelper(runSource);

        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);

        // Errors while parsing or attaching the URI are logged rather than thrown, so the activity
        // still opens with the progress bar showing.
        try {
            // ставим контроллер тут
            mediacontroller = new MediaController(this, false);
            mediacontroller.setAnchorView(videoView);

            Uri video = Uri.parse(videoPath);
            videoView.setMediaController(mediacontroller);
            videoView.setVideoURI(video);

        } catch (Exception e) {
            Timber.d(TAG + ". Video stream player error. " + e.getMessage());
        }
        videoView.requestFocus();

        // Orientation must be read first, because doLayout sizes the view from the fullScreen
        // flag.
        setFullscreenFlag();

        doLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void doLayout() {

        // The cast assumes the VideoView sits directly inside a FrameLayout in
        // activity_play_video.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();

        // In landscape the video fills the window and FLAG_FULLSCREEN hides the status bar. In
        // portrait it keeps full width, takes only the height its content needs, and the flag is
        // cleared.
        if (fullScreen) {
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

        }
        else {
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }

    }

    /**
     * Runs when the activity handles a configuration change itself instead of being recreated, so
     * a rotation re-applies the layout without reloading the video.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setFullscreenFlag();
        doLayout();
    }

    private void setFullscreenFlag() {
        // Any orientation other than landscape, including square or undefined, counts as not
        // fullscreen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen = true;
        }
        else {
            fullScreen = false;
        }
    }

    private void stopPlayback() {
        videoView.stopPlayback();
    }

    @Override
    protected void onStart() {
        super.onStart();

        videoGAHelper.onStart();
        // Each true emission sets the URI again, which makes the VideoView reload the stream and
        // shows the spinner until onPrepared hides it.
        networkStateSubscription = networkState.subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean isOnline) {
                if (isOnline) {
                    // запускаем плеер
                    Uri video = Uri.parse(videoPath);
                    videoView.setVideoURI(video);
                    progressBar.setVisibility(View.VISIBLE);
                    dismissBlockDialog();
                } else {
                    // останавливаем плеер
                    videoView.stopPlayback();
                    showBlockDialog();
                }
            }
        });
    }

    private void showBlockDialog() {
        // Posted to the UI thread so the fragment transaction happens there, whatever thread the
        // network observable emits on.
        this.runOnUiThread(() -> {
            // Repeated offline emissions keep the dialog already showing instead of stacking a
            // second one.
            if (dialog != null && dialog.isAdded()) {
                return;
            }
            try {
                dialog = BlockDialogWithSetting.newInstance(R.string.offline_dialog_text_settings_video);

                dialog.show(getSupportFragmentManager(), "BlockActionDialog");

            } catch (IllegalStateException ex) {
                Timber.d("Video Block dialog " + "IllegalStateException " + ex.toString());
            }
        });
    }

    private void dismissBlockDialog() {
        this.runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the reference lets the next offline emission create a fresh dialog.
                dialog = null;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribing here stops network emissions from reaching the player while the activity
        // is not visible.
        if (networkStateSubscription != null) {
            networkStateSubscription.unsubscribe();
            networkStateSubscription = null;
        }
        stopPlayback();
        // Reports the watched time for the span that began in onStart.
        videoGAHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Timber.d(TAG + " onPrepared");
        progressBar.setVisibility(View.INVISIBLE);
        videoView.start();
        // The info listener is attached only here, so buffering events are seen only after the
        // first preparation.
        mediaPlayer.setOnInfoListener(this);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Timber.d(TAG + " onInfo. what " + what + " extra " + extra);
        switch (what) {

            // MEDIA_INFO_VIDEO_RENDERING_START - Вот тут видео начинает реально первый раз играть
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Timber.d(TAG + ". MEDIA_INFO_VIDEO_RENDERING_START");
                break;

            // В потоке образовалась пустота, нужна буферизация
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Timber.d(TAG + ". MEDIA_INFO_BUFFERING_START");
                progressBar.setVisibility(View.VISIBLE);
                break;

            // В потоке стали опять появляться данные, надо продолжать воспроизведение
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Timber.d(TAG + ". MEDIA_INFO_BUFFERING_END");
                //TODO: тут видимо надо проверить не рвется ли поток
                progressBar.setVisibility(View.INVISIBLE);
                // The first buffering end after onStart moves the watch timer's start to now, so
                // the initial wait is not counted.
                videoGAHelper.setTimestamp();
                break;

        }

        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not call its completion
        // callback for it. Only the spinner is hidden and nothing is retried.
        Timber.d(TAG + " onError what " + what + " extra " + extra);
        progressBar.setVisibility(View.INVISIBLE);
        // TODO: Вот тут проверять не кончился ли трафик и всякие другие ошибки надо проверять
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // обход бага 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);

        // Stored under "videoPath" and "runSource", keys that differ from the "video" and "source"
        // extras that onCreate reads.
        outState.putString("videoPath", videoPath);
        outState.putInt("runSource", runSource);
    }

}
