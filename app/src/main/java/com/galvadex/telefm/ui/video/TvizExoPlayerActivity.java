/*
 * Full-screen video activity that works out what to play from its launch extras, then either shows
 * a video ad or resolves a video path and hands it to startVideo. onCreate injects its
 * dependencies, reads a channel id or a direct path, wires the progress, error and exit views, and
 * calls startVideoPlayThroughAd. That method waits for the schedule dictionaries before it decides
 * between the ad and playVideoByPath. For a channel, playVideoByPath asks networkModel for the
 * broadcast path. A Handler hides the system bars once the window has held focus for
 * INITIAL_HIDE_DELAY, and VideoGAHelper is told of each start and stop.
 */
package com.galvadex.telefm.ui.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ad.VideoAdActivityHelper;
import com.galvadex.telefm.model.BackendApiInterface;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.purchase.AdDisablePurchaseHelper;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.trello.rxlifecycle.android.ActivityEvent;

import javax.inject.Inject;
import javax.inject.Named;

public class TvizExoPlayerActivity extends ActivityModelBase {

    public static final String TAG = "TvizExoPlayerActivity";

    /**
     * Milliseconds of window focus before the system bars are hidden.
     */
    private static final int INITIAL_HIDE_DELAY = 3000;

    /**
     * Set from the video extra only when no channel is given; otherwise it is filled from the
     * broadcast response.
     */
    private String videoPath = null;
    /**
     * -1 means no channel. Any other value makes playVideoByPath fetch the path from the network.
     */
    private int channelId = -1;

    private View progressView;
    private View errorView;
    private View exitButton;

    /**
     * True in landscape and false otherwise; recomputed at creation and on each configuration
     * change.
     */
    private boolean fullScreen = false;

    /**
     * Launch source from the source extra, handed to VideoGAHelper. It stays 0 when the intent has
     * no channel key.
     */
    private int runSource = 0;

    private VideoGAHelper videoGAHelper;

    @Inject
    NetworkModel networkModel;
    @Inject
    DictionaryModel dictionaryModel;

    @Inject
    @Named("ad_settings")
    AdSettingsPreference adSettingsPreference;
    @Inject
    @Named("session_counter_for_ad")
    IntPreference sessionCounter;

    /**
     * Incremented each time startVideoPlayThroughAd reports that a video ad was shown.
     */
    @Inject @Named("ad_info_dialog_for_video_counter")
    IntPreference aInfoDialogInterstitialCounter;

    protected boolean pausedInOnStop = false;

    private VideoAdActivityHelper videoAdActivityHelper = new VideoAdActivityHelper();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before anything reads networkModel, dictionaryModel or the
        // preferences, which are all null until this call.
        getActivityComponent().inject(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_exomedia_video);

        // get channel or video info from params
        final Bundle extras = getIntent().getExtras();
        // Extras are read only when a channel key exists. A launch with just a video extra leaves
        // channelId at -1 and videoPath null, so playVideoByPath ends on the error view.
        if (extras != null && extras.containsKey("channel")) {
            channelId = extras.getInt("channel", -1);

            runSource = extras.getInt("source");

            if (channelId == -1) { // channel is not set, but video path is
                videoPath = extras.getString("video");
            }
        }

        // Built after the extras are parsed so that it receives the real runSource.
        videoGAHelper = new VideoGAHelper(runSource);

        progressView = findViewById(R.id.progressview);
        errorView = findViewById(R.id.error_layout);
        exitButton = findViewById(R.id.exit_button);

        exitButton.setOnClickListener(view -> {
            finish();
        });

        // The decor view has to be stored before the hide handler can fire, because hideSystemUI
        // writes to it.
        mDecorView = getWindow().getDecorView();
        setFullscreenFlag();

        doLayout();

        showProgress();

        // The ad helper is set up before startVideoPlayThroughAd, which may ask it to show an ad.
        videoAdActivityHelper.onCreate(this, adSettingsPreference, sessionCounter.get());
        startVideoPlayThroughAd();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);

        outState.putString("videoPath", videoPath);
        outState.putInt("runSource", runSource);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean bRet = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes up to this activity's declared parent in the same task and marks the event
                // as consumed.
                NavUtils.navigateUpFromSameTask(this);
                bRet = true;
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
        }
        return bRet;

    }

    private void doLayout() {
    }

/** FULLSCREEN STUFF */
private final Handler mHideHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        hideSystemUI();
    }
};
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus reschedules the hide; losing focus cancels any pending hide, so none fires
        // while the window is unfocused.
        if (hasFocus)
            delayedHide(INITIAL_HIDE_DELAY);
        else mHideHandler.removeMessages(0);
    }

    private View mDecorView;

    private void hideSystemUI() {
        // Hides both the status and navigation bars and lays content out beneath them;
        // LAYOUT_STABLE keeps content insets fixed as the bars come and go.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LOW_PROFILE
        );

    }

    private void showSystemUI() {
        // Keeps the same layout flags so content does not shift, but drops the hide flags so the
        // bars show again.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation after super so fullScreen matches the new configuration.
        setFullscreenFlag();
        doLayout();
    }

    private void setFullscreenFlag()
    {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            fullScreen = true;
        else fullScreen = false;
    }

/** /FULLSCREEN STUFF */

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoGAHelper.onStart();

        if (pausedInOnStop) {
            pausedInOnStop = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoGAHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void delayedHide(int delayMillis) {
        // Removing pending messages first keeps at most one hide queued, timed from the latest
        // call.
        mHideHandler.removeMessages(0);
        mHideHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    private void playVideoByPath() {
        showProgress();

        // A channel id takes priority: the path is always fetched again from the network, even if
        // videoPath is already set.
        if (channelId != -1) {
            // bindUntilEvent(DESTROY) stops delivery once the activity is destroyed, so a late
            // response does not touch views after teardown.
            networkModel.getBroadcast(channelId).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe((BackendApiInterface.RawBroadcastFeedback response) -> {
                // A null response, a null broadcast or an empty string all show the error view.
                if (response != null && response.broadcast != null && !response.broadcast.isEmpty()) {
                    videoPath = response.broadcast;
                    startVideo();
                } else {
                    showError();
                }

            });

        } else {
            if (videoPath != null) {
                startVideo();
            } else {
                showError();
            }
        }
    }

    private void startVideo() {
    }


    private void showPlayer() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void showError() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void startVideoPlayThroughAd() {
        // bindToLifecycle ends the subscription at the event matching the one it started in; since
        // this is called from onCreate, that event is onDestroy.
        dictionaryModel.getDictionaries_Schedule().
                compose(bindToLifecycle()).
                subscribe(dictionaries -> {
                    // When the settings call for ads and one is shown, the counter is bumped, the
                    // ad is recorded and playVideoByPath is not called here. Otherwise playback
                    // path resolution starts at once.
                    if (dictionaries.deviceSettings.userSettings.needToShowAllAd()) {
                        if (showVideoAd()) {
                            aInfoDialogInterstitialCounter.inc();
                            adWasShown();
                        } else {
                            playVideoByPath();
                        }
                    } else {
                        playVideoByPath();
                    }
                });
    }

    private void adWasShown() {
        AdDisablePurchaseHelper.AdWasShown(this, toString());
    }

    private boolean showVideoAd() {
        return videoAdActivityHelper.showVideoAd();
    }

}
