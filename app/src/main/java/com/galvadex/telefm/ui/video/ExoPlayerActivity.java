/*
 * Plays the single video at videoPath with ExoPlayer inside a PlayerView, choosing DASH,
 * SmoothStreaming, HLS or progressive loading from the URL's extension. The player is built and
 * torn down from the lifecycle callbacks, keyed on API level, but only after startVideoPlayer has
 * set readyForAutoStart. A listener turns buffering, end of stream and errors into a progress
 * overlay, a restart, or a retry/close dialog. After each state or track change, the video tracks
 * are rebuilt into a bitrate-sorted list headed by an Auto entry and shown behind a quality
 * button. The chosen entry becomes a fixed-track override on the shared trackSelector, addressed
 * by the renderer index and track groups saved during that rebuild.
 */
package com.galvadex.telefm.ui.video;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.ui.video.quality.SelectVideoQualityDialog;
import com.galvadex.telefm.ui.video.quality.VideoTrackItem;
import com.galvadex.telefm.util.dialog.TitleAndTextDialog;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.video.VideoQualityFormat;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * Listens for controller visibility (which drives the debug row), for the retry/close dialog
 * buttons, and for the position picked in the quality dialog.
 */
public class ExoPlayerActivity extends
        VideoPlayerBaseActivity implements
        PlayerControlView.VisibilityListener,
        TitleAndTextDialog.Callback,
        SelectVideoQualityDialog.SelectVideoQualityDialogCallback {

    /**
     * One meter for every instance. It is handed to adaptive track selection and to data source
     * factories built with useBandwidthMeter true, so the bandwidth estimate comes from the same
     * transfers the selection adapts to.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Installed process-wide in initVideoUI, so requests from the HTTP data sources keep cookies
     * between manifest and segment fetches.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        // Cookies are kept only when their domain matches the server that set them.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    protected PlayerView exoPlayerView;

    private DataSource.Factory mediaDataSourceFactory;
    private Handler mainHandler;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * True whenever the current player has no prepared source or must re-prepare after stop().
     * initializePlayer clears it only once videoPath is non-null and prepare has been called.
     */
    private boolean playerNeedsSource;

    /**
     * Copied from the player's playWhenReady on release, so a player the user paused stays paused
     * when it is rebuilt.
     */
    private boolean shouldAutoPlay;
    private Timeline.Window window;
    private EventLogger eventLogger;

    /**
     * Compared by reference so the unsupported-track toasts appear once per new set of track
     * groups, not on every selection change.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    /**
     * Stays false until the base class calls startVideoPlayer and is saved in instance state.
     * onStart and onResume build nothing before playback was actually requested.
     */
    private boolean readyForAutoStart = false;

    private LinearLayout debugRootView;
    private TextView debugTextView;
    private DebugTextViewHelper debugViewHelper;

    @SuppressWarnings("FieldCanBeLocal")
    private View qualityButton;
    /**
     * When it is non-empty, position 0 is Auto and the rest are video tracks in ascending bitrate.
     * These positions are exactly the ones the quality dialog reports back.
     */
    private List<VideoTrackItem> videoQualityTrackItemList = new ArrayList<>();
    /**
     * Position in videoQualityTrackItemList last picked in the dialog, where 0 is Auto.
     */
    private int currentQuality = 0;
    /**
     * Produces a selection that pins exactly the one track named by an override, so adaptation
     * stops.
     */
    private static final TrackSelection.Factory FIXED_FACTORY = new FixedTrackSelection.Factory();
    /**
     * Captured by updateQualityList. An item's groupIndex and trackIndex index into these groups,
     * and the override must be set against this same array and renderer.
     */
    private TrackGroupArray currentPrivateTrackGroups;
    private int currentRendererIndex;

    @SuppressWarnings("FieldCanBeLocal")
    private View qualityLayout;
    /**
     * Created with the activity, so it posts on the thread that constructed it. It runs only the
     * 5-second auto-hide of the quality layout.
     */
    private Handler autoHidehandler = new Handler();

    @Override
    public FrameLayout.LayoutParams getFrameLayoutParams() {
        // Stays null when the player view has not been looked up yet, so callers must handle a
        // null result.
        FrameLayout.LayoutParams layoutParams = null;
        if (exoPlayerView != null) {
            layoutParams = (FrameLayout.LayoutParams) exoPlayerView.getLayoutParams();
        }
        return layoutParams;
    }

    @Override
    public void doSetContentView() {
        setContentView(R.layout.activity_exo_player);
    }

    @Override
    public void initVideoUI() {
        shouldAutoPlay = true;
        // Built with the bandwidth meter before any player exists, because buildMediaSource uses
        // this factory for media chunks.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();
        window = new Timeline.Window();

        // setDefault affects the whole process, so it is replaced only when some other handler is
        // installed.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        debugRootView = (LinearLayout) findViewById(R.id.controls_root);
        if (debugRootView != null) {
            debugRootView.setVisibility(View.GONE);
        }

        debugTextView = (TextView) findViewById(R.id.debug_text_view);
        if (debugTextView != null) {
            debugTextView.setVisibility(View.GONE);
        }

        qualityLayout = findViewById(R.id.quality_layout);
        qualityButton = findViewById(R.id.quality_button);
        qualityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoQualityClick();
            }
        });
        // Kept hidden until updateQualityList finds at least two video tracks.
        qualityLayout.setVisibility(View.GONE);

        exoPlayerView = (PlayerView) findViewById(R.id.player_view);
        // The PlayerView's own controller is switched off, so its controls do not replace the base
        // class's UI.
        exoPlayerView.setUseController(false);
        exoPlayerView.requestFocus();
    }

    @Override
    public void startVideoPlayer() {
        // Setting the flag first lets later onStart/onResume calls rebuild the player after a
        // release.
        readyForAutoStart = true;
        initializePlayer();
    }

    @Override
    public void showVideoPlayerView() {
        if (exoPlayerView != null) {
            exoPlayerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideVideoPlayerView() {
        if (exoPlayerView != null) {
            exoPlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSpecificControls() {
        // The list is non-empty only when at least two video tracks were found. Otherwise the
        // layout stays hidden.
        if (videoQualityTrackItemList.size() > 0) {
            qualityLayout.setVisibility(View.VISIBLE);

            // Dropping the pending hide restarts the timer on each show: shown at 0 s and again at
            // 3 s, it hides at 8 s, not at 5 s.
            autoHidehandler.removeCallbacksAndMessages(null);
            autoHidehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may already have hidden the layout, or the activity may be closing,
                    // so the fade runs only when it is still visible.
                    if (!ExoPlayerActivity.this.isFinishing() && qualityLayout.getVisibility() == View.VISIBLE) {
                        fadeOutSpecificControls();
                    }
                }
            }, 5000L);
        } else {
            qualityLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSpecificControls() {
        qualityLayout.setVisibility(View.GONE);
    }

    @Override
    public void fadeOutSpecificControls() {
        // Fades out while sliding down by its own height. Both end and cancel restore alpha and
        // offset, so the next show appears opaque and in place.
        qualityLayout.animate().alpha(0f).translationY(qualityLayout.getHeight())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        qualityLayout.setAlpha(1f);
                        qualityLayout.setTranslationY(0);
                        qualityLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        qualityLayout.setAlpha(1f);
                        qualityLayout.setTranslationY(0);
                        qualityLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
    }

    @Override
    public void tapSpecificControls() {
        // A tap toggles the layout: visible fades out, hidden shows and restarts the auto-hide
        // timer.
        if (qualityLayout.getVisibility() == View.VISIBLE) {
            fadeOutSpecificControls();
        } else {
            showSpecificControls();
        }
    }

    @Override
    public boolean needToShowTopSnack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A recreated activity that had already started playback rebuilds the player in
            // onStart/onResume without waiting for another startVideoPlayer.
            readyForAutoStart = savedInstanceState.getBoolean("readyForAutoStart", false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Leaves player null, so the onResume that follows rebuilds it through its player == null
        // branch when readyForAutoStart is set.
        releasePlayer();
        setIntent(intent);
    }


    @Override
    public void onStart() {
        super.onStart();
        // From API 24 the activity can be visible while paused in multi-window mode, so the player
        // lives from onStart to onStop there. Up to API 23 it lives from onResume to onPause.
        if (Util.SDK_INT > 23 && readyForAutoStart) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On newer APIs this still rebuilds when player is null, for example after onNewIntent
        // released it while the activity was only paused.
        if ((Util.SDK_INT <= 23 || player == null) && readyForAutoStart) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    // Activity input

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // See whether the player view wants to handle media or DPAD keys events.
        exoPlayerView.showController();
        // The player view sees the key only if the normal dispatch did not consume it, because of
        // the short-circuiting OR.
        return super.dispatchKeyEvent(event) || exoPlayerView.dispatchMediaKeyEvent(event);
    }

    // Internal methods

    private void initializePlayer() {
        Timber.d("DBGEXO initializePlayer");
        if (player == null) {
            Timber.d("DBGEXO initializePlayer player == null");
            // No DRM session manager, so only unprotected streams can play. Extension renderers
            // are off, leaving the platform MediaCodec decoders.
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;

            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // A new track selector has no override, so the selection starts again at Auto.
            currentQuality = 0;

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, drmSessionManager,
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

            eventLogger = new EventLogger(trackSelector);
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
            player.addListener(new PlayerEventListener());
            player.addListener(eventLogger);
            player.addMetadataOutput(eventLogger);
            exoPlayerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            if (debugTextView != null) {
                debugViewHelper = new DebugTextViewHelper(player, debugTextView);
                debugViewHelper.start();
            }
            // A freshly created player always needs a source, even if the flag was cleared for a
            // previous player.
            playerNeedsSource = true;
        }
        if (playerNeedsSource) {
            // With no videoPath the flag stays set, so a later call prepares once a path exists.
            if (videoPath != null) {
                MediaSource mediaSource = buildMediaSource(Uri.parse(videoPath), null);
                // Both flags reset position and state, so a retry starts the stream from its
                // beginning or default live position rather than where it failed.
                player.prepare(mediaSource, true, true);
                playerNeedsSource = false;
            }
        }
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // With overrideExtension null, as initializePlayer passes it, the type comes from the
        // URL's last path segment: "index.m3u8" gives HLS, "stream.mpd" gives DASH, and an
        // unrecognised name falls through to TYPE_OTHER.
        @C.ContentType int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension)
                ? "." + overrideExtension : uri.getLastPathSegment());
        MediaSource mediaSource;
        switch (type) {
            case C.TYPE_SS:
                // Manifests load through a factory without the bandwidth meter, while chunks use
                // the metered mediaDataSourceFactory. Manifest fetches therefore do not feed the
                // bandwidth estimate.
                mediaSource = new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, eventLogger);
                break;
            // Reached only if the inferred type is none of the four handled constants.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        return mediaSource;
    }

    private void releasePlayer() {
        if (player != null) {
            if (debugViewHelper != null) {
                debugViewHelper.stop();
                debugViewHelper = null;
            }

            // Saved before release so the next player resumes with the same play/pause intent.
            shouldAutoPlay = player.getPlayWhenReady();

            player.getCurrentTimeline();
            player.release();
            player = null;
            // Cleared along with the player. updateQualityList checks player != null before
            // touching trackSelector.
            trackSelector = null;
            eventLogger = null;
        }
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // Assumes the Application is a TvizApp. Passing null instead of the meter gives an
        // unmetered factory.
        return ((TvizApp) getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((TvizApp) getApplication())
                .buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }


    private void showDialog(String text) {
        // Dialog id 0. The positive button retries through initializePlayer, and the negative one
        // finishes the activity. Every caller sets playerNeedsSource and stops the player first,
        // so retry re-prepares.
        TitleAndTextDialog.showTitleAndTextDialog(this,
                new TitleAndTextDialog.Data()
                        .setTitle(getString(R.string.video_player_dialog_title))
                        .setText(text)
                        .setPositive(getString(R.string.video_player_dialog_button_repeat))
                        .setNegative(getString(R.string.video_player_dialog_button_close)),
                0);
    }

    /**
     * True when a live stream's playback position has fallen out of the available window. Only
     * source errors are considered, and their whole cause chain is walked.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Drives the overlay, dialogs and restarts from player events, and keeps the quality list
     * current.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Timber.d("DBGEXO onPlayerStateChanged playWhenReady " + playWhenReady + "; " + playbackState);

            if (playbackState == Player.STATE_BUFFERING) {
                // Buffering while offline stops the player and offers retry. Buffering while
                // online just shows the progress overlay.
                if (!NetUtils.isOnline(ExoPlayerActivity.this)) {
                    playerNeedsSource = true;
                    if (player != null) {
                        player.stop();
                    }
                    showDialog(getString(R.string.video_player_dialog_text_no_internet));
                } else {
                    showProgressOverlap();
                }
            } else if (playbackState == Player.STATE_ENDED && ExoPlayerActivity.this.doTryVideo) {
                playerNeedsSource = true;
                startVideoPlayer();
            } else {
                showPlayer();
            }
            // Mapped track info may only become available after prepare, so the list is rebuilt on
            // every state change. With two or more tracks, this also re-shows the quality layout.
            updateQualityList();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Timber.d("DBGEXO onPositionDiscontinuity");
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Timber.d("DBGEXO onPlayerError");
            if (e != null) {
                Timber.d("DBGEXO onPlayerError e " + e.getMessage() + "; " + e.toString() + "; " + e.getClass().toString());
            }

            String errorString = null;
            // Only decoder initialization failures get a specific message. Every other error falls
            // back to the offline check below.
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null decoderName means no decoder was chosen at all, because querying
                    // failed or no (secure) decoder exists for the MIME type. A non-null name
                    // means the chosen decoder failed to start.
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.exo_error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.exo_error_no_secure_decoder,
                                    decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.exo_error_no_decoder,
                                    decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.exo_error_instantiating_decoder,
                                decoderInitializationException.decoderName);
                    }
                }
            }
            if (errorString == null && !NetUtils.isOnline(ExoPlayerActivity.this)) {
                errorString = getString(R.string.video_player_dialog_text_no_internet);
            }
            // Any message stops playback and waits for the user's retry or close.
            if (errorString != null) {
                playerNeedsSource = true;
                if (player != null) {
                    player.stop();
                }
                showDialog(errorString);
            }
            // Falling behind the live window needs no dialog. It re-prepares at once, and because
            // the player still exists, initializePlayer only prepares a new source.
            if (isBehindLiveWindow(e)) {
                playerNeedsSource = true;
                initializePlayer();
            }
        }

        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateQualityList();
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // Warns when the stream has video or audio tracks that no renderer can play.
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.exo_error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.exo_error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("readyForAutoStart", readyForAutoStart);
    }

    @Override
    public void onTitleAndTextDialogPositive(int id) {
        initializePlayer();
    }

    @Override
    public void onTitleAndTextDialogNegative(int id) {
        finish();
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (debugRootView != null) {
            debugRootView.setVisibility(visibility);
        }
    }

    private void updateQualityList() {
        Timber.d("DBGEXO2; updateQualityList");
        if (player != null) {
            // Reads the selector's current mapping and rebuilds the list as a new object, so any
            // list handed to an open dialog is not changed.
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                videoQualityTrackItemList = new ArrayList<>();
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.length; rendererIndex++) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    // Renderers with no track groups are skipped. If several video renderers have
                    // groups, the last one wins for the saved index and groups.
                    if (trackGroups.length != 0) {
                        int trackType = player.getRendererType(rendererIndex);
                        if (trackType == C.TRACK_TYPE_VIDEO) {
                            currentPrivateTrackGroups = trackGroups;
                            currentRendererIndex = rendererIndex;
                            for (int groupIndex = 0; groupIndex < currentPrivateTrackGroups.length; groupIndex++) {
                                TrackGroup trackGroup = currentPrivateTrackGroups.get(groupIndex);
                                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                    Format format = trackGroup.getFormat(trackIndex);
                                    VideoTrackItem videoTrackItem = new VideoTrackItem();
                                    // Type 0 marks a fixed track. The Auto entry added below uses
                                    // type 1.
                                    videoTrackItem.type = 0;
                                    videoTrackItem.bitrate = format.bitrate;
                                    videoTrackItem.groupIndex = groupIndex;
                                    videoTrackItem.trackIndex = trackIndex;
                                    // A provisional label from the bitrate. It is kept only when
                                    // there are more than four tracks.
                                    videoTrackItem.name = VideoQualityFormat.guessQuality(format.bitrate);
                                    videoQualityTrackItemList.add(videoTrackItem);
                                    Timber.d("DBGEXO2; groupIndex: " + videoTrackItem.groupIndex +
                                            "; trackIndex: " + videoTrackItem.trackIndex + "; Q: " + videoTrackItem.name);
                                }
                            }
                        }
                    }
                }
                // With one video track or none, there is nothing to choose, so the list is emptied
                // and the quality layout stays hidden.
                if (videoQualityTrackItemList.size() > 1) {
                    Collections.sort(videoQualityTrackItemList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {

                            VideoTrackItem item1 = (VideoTrackItem) o1;
                            VideoTrackItem item2 = (VideoTrackItem) o2;

                            // Ascending bitrate. Example: tracks at 800k, 2500k and 1500k sort to
                            // 800k, 1500k, 2500k and become Low, Middle and Good. Auto is then
                            // inserted at 0, giving positions 0 to 3.
                            return (item1.bitrate > item2.bitrate ? 1 : (item1.bitrate < item2.bitrate ? -1 : 0));
                        }
                    });
                    if (videoQualityTrackItemList.size() == 2) {
                        videoQualityTrackItemList.get(0).name = getString(R.string.video_quality_middle);
                        videoQualityTrackItemList.get(1).name = getString(R.string.video_quality_good);
                    } else if (videoQualityTrackItemList.size() == 3) {
                        videoQualityTrackItemList.get(0).name = getString(R.string.video_quality_low);
                        videoQualityTrackItemList.get(1).name = getString(R.string.video_quality_middle);
                        videoQualityTrackItemList.get(2).name = getString(R.string.video_quality_good);
                    } else if (videoQualityTrackItemList.size() == 4) {
                        videoQualityTrackItemList.get(0).name = getString(R.string.video_quality_low);
                        videoQualityTrackItemList.get(1).name = getString(R.string.video_quality_middle);
                        videoQualityTrackItemList.get(2).name = getString(R.string.video_quality_good);
                        videoQualityTrackItemList.get(3).name = getString(R.string.video_quality_excellent);
                    }
                    // Entry that lets the track selector choose the quality adaptively
                    VideoTrackItem videoTrackItem = new VideoTrackItem();
                    videoTrackItem.type = 1;
                    videoTrackItem.name = getString(R.string.video_quality_auto);
                    videoQualityTrackItemList.add(0, videoTrackItem);
                } else {
                    videoQualityTrackItemList.clear();
                }
                updateQualityButtonVisibility();
            }

        }

    }

    /**
     * Showing or hiding follows the list size inside showSpecificControls, and the 5-second hide
     * timer restarts.
     */
    private void updateQualityButtonVisibility() {
        showSpecificControls();
    }

    private void onVideoQualityClick() {
        // Passes the current list and the last picked position so the dialog can mark the active
        // choice.
        SelectVideoQualityDialog.VideoQualityData data =
                new SelectVideoQualityDialog.VideoQualityData(
                        videoQualityTrackItemList, currentQuality
                );
        SelectVideoQualityDialog.showVideoQualityDialog(this, data);
    }

    @Override
    public void onSelectVideoQualityDialogResult(int selectedPosition) {
        // selectedPosition indexes the list last built by updateQualityList.
        currentQuality = selectedPosition;
        // Makes sure the video renderer is enabled before the override changes.
        trackSelector.setRendererDisabled(currentRendererIndex, false);
        VideoTrackItem videoTrackItem = videoQualityTrackItemList.get(currentQuality);
        if (videoTrackItem.type == 1) {
            // Auto removes every override on this renderer, so adaptive selection chooses the
            // track again.
            trackSelector.clearSelectionOverrides(currentRendererIndex);
        } else {
            MappingTrackSelector.SelectionOverride override =
                    new MappingTrackSelector.SelectionOverride(
                            FIXED_FACTORY, videoTrackItem.groupIndex, videoTrackItem.trackIndex);
            // Pins one track. Example: position 2 in [Auto, Low, Middle, Good] fixes the Middle
            // track's group and track index. The override applies only while the renderer's groups
            // match currentPrivateTrackGroups.
            trackSelector.setSelectionOverride(currentRendererIndex, currentPrivateTrackGroups, override);
        }
    }

}
