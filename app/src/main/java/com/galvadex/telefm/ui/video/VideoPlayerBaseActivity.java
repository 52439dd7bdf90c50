package com.galvadex.telefm.ui.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.PaidChannelModel;
import com.galvadex.telefm.paidchannels.MIChannel;
import com.galvadex.telefm.paidchannels.MITariff;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.channel.paid.MiPaymentActivity;
import com.galvadex.telefm.util.prefs.AdSettingsPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Common screen of the video players. It finds the video to play from the intent (a "video" url,
 * a channel's broadcast, a paid Microimpuls channel with "video_mi", or a package's try stream
 * with "try"), shows progress and error around the player and leaves the player itself to the
 * subclass through the template methods below.
 */
public abstract class VideoPlayerBaseActivity extends ActivityModelBase {

    @Inject
    NetworkModel networkModel;
    @Inject
    DictionaryModel dictionaryModel;
    @Inject
    PaidChannelModel paidChannelModel;
    @Inject
    @Named("ad_settings")
    AdSettingsPreference adSettingsPreference;
    @Inject
    @Named("session_counter_for_ad")
    IntPreference sessionCounter;

    protected String videoPath;
    /**
     * Set for a try stream: the short clip starts again when it ends.
     */
    protected boolean doTryVideo;

    private int channelId = -1;
    private boolean miVideo;
    private int packageId = -1;

    private View progressView;
    private View errorView;
    private View topSnack;
    private VideoGAHelper videoGAHelper;

    public abstract FrameLayout.LayoutParams getFrameLayoutParams();

    public abstract void doSetContentView();

    public abstract void initVideoUI();

    public abstract void startVideoPlayer();

    public abstract void showVideoPlayerView();

    public abstract void hideVideoPlayerView();

    public boolean needToShowTopSnack() {
        return false;
    }

    public void showSpecificControls() {
    }

    public void hideSpecificControls() {
    }

    public void fadeOutSpecificControls() {
    }

    public void tapSpecificControls() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        doSetContentView();

        Bundle extras = getIntent().getExtras();
        int runSource = 0;
        if (extras != null) {
            channelId = extras.getInt("channel", -1);
            videoPath = extras.getString("video");
            runSource = extras.getInt("source");
            miVideo = extras.getBoolean("video_mi");
            doTryVideo = extras.getBoolean("try");
            packageId = extras.getInt(MiPaymentActivity.PACKAGE_ID_KEY, -1);
        }
        videoGAHelper = new VideoGAHelper(runSource);

        progressView = findViewById(R.id.progressview);
        errorView = findViewById(R.id.error_layout);
        topSnack = findViewById(R.id.top_snack);
        findViewById(R.id.exit_button).setOnClickListener(v -> finish());
        findViewById(R.id.video_root).setOnClickListener(v -> onScreenTap());

        initVideoUI();
        doLayout();

        // After recreation the path found before is played again without asking for it.
        if (savedInstanceState != null && savedInstanceState.getString("videoPath") != null) {
            videoPath = savedInstanceState.getString("videoPath");
            showVideo();
            startVideoPlayer();
        } else {
            loadVideo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoPath", videoPath);
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoGAHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoGAHelper.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doLayout();
    }

    private void loadVideo() {
        showProgress();
        getVideoPathStream()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    if (TextUtils.isEmpty(path)) {
                        showError();
                    } else {
                        videoPath = path;
                        showVideo();
                        startVideoPlayer();
                    }
                }, throwable -> showError());
    }

    /**
     * The video's url: the package's try stream, the paid channel's stream from the user's
     * Microimpuls tariffs (there only once it is paid), the given url, or the channel's broadcast.
     * Null when there is none.
     */
    private Observable<String> getVideoPathStream() {
        if (doTryVideo) {
            return paidChannelModel.getCachedMiPackageByPackageId(packageId)
                    .map(partnerPackage -> partnerPackage != null ? partnerPackage.url : null);
        } else if (miVideo) {
            return dictionaryModel.getGetAndUpdateAllTariffs(false)
                    .map(tariffData -> {
                        if (tariffData != null && tariffData.tariffs != null) {
                            for (MITariff tariff : tariffData.tariffs) {
                                if (tariff != null && tariff.channels != null) {
                                    for (MIChannel miChannel : tariff.channels) {
                                        if (miChannel.id == channelId && !TextUtils.isEmpty(miChannel.url)) {
                                            return miChannel.url;
                                        }
                                    }
                                }
                            }
                        }
                        return null;
                    });
        } else if (TextUtils.isEmpty(videoPath) && channelId != -1) {
            return networkModel.getBroadcast(channelId)
                    .map(response -> response != null ? response.broadcast : null);
        }
        return Observable.just(videoPath);
    }

    private void onScreenTap() {
        if (needToShowTopSnack() && topSnack != null) {
            topSnack.setVisibility(topSnack.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        tapSpecificControls();
    }

    /**
     * Full screen in landscape; in portrait the player takes its own height.
     */
    private void doLayout() {
        FrameLayout.LayoutParams lp = getFrameLayoutParams();
        if (lp == null) {
            return;
        }
        boolean fullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = fullScreen ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    private void showProgress() {
        hideVideoPlayerView();
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Progress over the player, which stays in place (buffering).
     */
    public void showProgressOverlap() {
        showVideoPlayerView();
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * The player has the video (buffering has ended): watch time counts from the first time.
     */
    public void showPlayer() {
        showVideo();
        videoGAHelper.setTimestamp();
    }

    private void showVideo() {
        showVideoPlayerView();
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * The error; where the close button sits in the top bar, the bar is shown with it.
     */
    public void showError() {
        hideVideoPlayerView();
        hideSpecificControls();
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        if (needToShowTopSnack() && topSnack != null) {
            topSnack.setVisibility(View.VISIBLE);
        }
    }
}
