/*
 * Presents a pager of interactive pages built from highlight items followed by tviz items, all
 * kept in one playlist. Highlight items become web-video pages with an optional packshot overlay.
 * Tviz items become views generated from their saved TvizState, or a plain WebView when they have
 * no pages. One map of states, keyed by item id, is shared by the page builders, the div click
 * handler, the track-request callbacks and a broadcast receiver. Construction registers that
 * receiver and starts a repeating alarm that re-fetches poll answers about every 30 seconds.
 * saveTvizState persists the map and stops the receiver, alarm and video, and because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages from
 * current state.
 */
package ru.zaldavan.tvizlib.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityDataV2;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.loyality.model.LoyalityTypeV2;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.utils.BitmapUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.model.TVProgram;
import ru.zaldavan.tvizlib.core.tviz.HighlightItem;
import ru.zaldavan.tvizlib.core.tviz.Highlights;
import ru.zaldavan.tvizlib.core.tviz.OnFullScreenTvizSelected;
import ru.zaldavan.tvizlib.core.tviz.OnOpenNewProgramInfo;
import ru.zaldavan.tvizlib.core.tviz.OnPackShotClickListener;
import ru.zaldavan.tvizlib.core.tviz.TvizState;
import ru.zaldavan.tvizlib.core.tviz.TvizStatesController;
import ru.zaldavan.tvizlib.core.tviz.VideoEnabledWebChromeClient;
import ru.zaldavan.tvizlib.core.tviz.VideoEnabledWebView;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Адаптер для плеера ленты тизов
 */
@SuppressWarnings("deprecation")
public class TvizPlayerPageAdapter extends PagerAdapter {

    /**
     * Base of the broadcast action; currentMills is appended so each adapter instance listens only
     * to its own alarm.
     */
    private static final String RECEIVER_TITLE = TvizPlayerPageAdapter.class.getName();
    /**
     * Holds one flag per playlist position; when it is 1, initTvizView draws the item's second
     * page over the first. The array is replaced with zeros on every add or remove, so all flags
     * reset when the list changes.
     */
    private int[] dragCompletes;// 1 -- анимация прокручена
    /**
     * Holds one flag per position; a value above zero shows the packshot layout of a highlight
     * page. setPackShot sets it, and the close button or clearPackShot resets it.
     */
    private int[] packshots;
    /**
     * Maps a tviz item id to its current page, poll answers, track URL and fullscreen flag. It is
     * loaded from TvizStatesController in init, changed by clicks, track callbacks and the
     * receiver, and written back by saveTvizState.
     */
    public HashMap<String, TvizState> tvizStates;
    private Context context;
    /**
     * Holds highlight items first, then tviz items, stored as Object and told apart with
     * isInstance checks.
     */
    private ArrayList<Object> playlist;
    /**
     * One VideoView shared by all pages; the video action moves it into whichever page was
     * clicked.
     */
    private VideoView mVideoView;
    /**
     * Page content width and height stay -1 until instantiateItem first measures positive values,
     * and they are then passed to every generated tviz view.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private boolean isTablet;
    /**
     * Returned by getCount. It is computed by UtilsMethods.initSize from shift and the playlist,
     * and recomputed on every add, remove and shift change.
     */
    private int size = 0;
    /**
     * Stays -1 until setTvizShift supplies a value in seconds.
     */
    private long shift = -1;
    private int shadowPadding = 0;
    private String playlistId;
    private AQuery aqRest;

    /**
     * Fixed at creation, so register, startUpdate and stopUpdate all build the same action string;
     * the cancel in stopUpdate only matches because of this.
     */
    private final long currentMills = System.currentTimeMillis();
    /**
     * Bound to the looper of the thread that constructs the adapter; runOnUiThread and the delayed
     * rebuilds post here.
     */
    final Handler mHandler = new Handler();

    private OnPackShotClickListener mOnPackShotClickListener;
    private OnFullScreenTvizSelected mOnFullScreenTvizSelected;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private VideoEnabledWebView.OnVideoStateListener mOnVideoStateListener;
    private ProgramDescription mProgramDescription;
    private OnOpenNewProgramInfo onOpenNewProgramInfo;

    /**
     * Receives the program parsed from card and tv div actions; while it is null, those actions
     * parse the data but open nothing.
     */
    public void setOnOpenNewProgramInfo(OnOpenNewProgramInfo onOpenNewProgramInfo) {
        this.onOpenNewProgramInfo = onOpenNewProgramInfo;
    }

    /**
     * Конструктор для создания адаптера с хайлайтами
     *
     * @param context                context для получения ресурсов
     * @param highlights             перечень хайлайтор
     * @param onPackShotClickListener            слушатель нажатий по пакшотам
     */
    public TvizPlayerPageAdapter(Context context, Highlights highlights, OnPackShotClickListener onPackShotClickListener, VideoEnabledWebView.OnVideoStateListener onVideoStateListener, AdapterView.OnItemClickListener onItemClickListener) {

        // Highlights only, so playlistId stays null and loyalty events carry no playlist id.
        init(context, highlights, null, onPackShotClickListener, onVideoStateListener, onItemClickListener);

    }

    /**
     * Конструктор для создания адаптера с тизами
     *
     * @param context      context для получения ресурсов
     * @param playlist     перечень тизов
     */
    public TvizPlayerPageAdapter(Context context, PagesPlayList playlist, OnPackShotClickListener onPackShotClickListener, VideoEnabledWebView.OnVideoStateListener onVideoStateListener, AdapterView.OnItemClickListener onItemClickListener) {

        // Tviz items only; the playlist id is kept for loyalty events.
        init(context, null, playlist, onPackShotClickListener, onVideoStateListener, onItemClickListener);
    }

    /**
     * @param context                                          context для получения ресурсов
     * @param highlight                                        перечень хайлайтор
     * @param playlist                                         перечень тизов
     * @param onPackShotClickListener                          слушатель нажатий по пакшотам
     */
    private void init(Context context, Highlights highlight, PagesPlayList playlist, OnPackShotClickListener onPackShotClickListener, VideoEnabledWebView.OnVideoStateListener onVideoStateListener, AdapterView.OnItemClickListener onItemClickListener) {
        if(tvizStates == null) {
            // Restores states saved earlier by saveTvizState, so a poll page already answered
            // reopens where it was.
            tvizStates = TvizStatesController.getTvizStates(context);
        }

        isTablet = UtilsMethods.isTablet();
        this.context = context;

        // Highlights are added before tviz items, so their positions always come first in the
        // pager.
        this.playlist = new ArrayList<Object>();

        if (highlight != null) {
            this.playlist.addAll(highlight.items);
        }

        if (playlist != null) {
            this.playlistId = playlist.id;
            this.playlist.addAll(playlist.getTvizItems());
        }

        // Both arrays start at playlist size with every flag at zero.
        dragCompletes = new int[this.playlist.size()];
        packshots = new int[this.playlist.size()];
        mOnPackShotClickListener = onPackShotClickListener;
        mOnVideoStateListener = onVideoStateListener;
        mOnItemClickListener = onItemClickListener;
        shadowPadding = context.getResources().getDimensionPixelSize(R.dimen.shadow_size);
        initSize();


        // The receiver is registered before the alarm starts, so the immediate first alarm
        // broadcast is already received.
        aqRest = new AQuery(context);
        context.registerReceiver(mReceiver, new IntentFilter(RECEIVER_TITLE + currentMills));
        startUpdate();

    }

    /**
     * Инициализация размера адаптера
     */
    private void initSize() {
        // Only the count is derived here; the arrays sized to the playlist are rebuilt separately
        // by the callers.
        int newSize = UtilsMethods.initSize(shift, playlist);

        size = newSize;
    }

    /**
     * Инициализация массива для помечения начатой анимации аннотации тивза
     */
    private void initDragCompletes() {
        // A fresh zeroed array drops every earlier drag flag; positions shift after add or remove,
        // so old flags could not be reused.
        int[] tmpDrag = new int[playlist.size()];
        dragCompletes = tmpDrag;
    }

    /**
     * Инициализация массива для помечения нажатия на пакшот
     */
    private void initPackshotArray() {

        // Same reasoning as the drag flags: a zeroed array sized to the new playlist.
        int[] tmpArray = new int[playlist.size()];
        packshots = tmpArray;

    }

    /**
     * Добавляет тив в адаптер и инициализирует элементы, используемые адаптером
     *
     * @param item новый элемент
     */
    public void addItem(Object item) {
        // The list, count and arrays change at once on the calling thread, while the pager is told
        // only later through the handler post.
        playlist.add(item);
        initSize();
        initDragCompletes();
        initPackshotArray();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();

            }
        });
    }

    /**
     * Удаляет тив в адаптере и переинициализирует элементы, используемые адаптером
     *
     * @param position элемент, который надо удалить
     */
    public void removeItem(final int position) {
        int lastPosition = getCount() - 1;
        // Removes by index, so the caller passes a playlist position, not an item.
        playlist.remove(position);
        initSize();
        initDragCompletes();
        initPackshotArray();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();

                // Runs after the refresh; an empty pager is reported to the fullscreen listener
                // with null.
                if (getCount() == 0 && mOnFullScreenTvizSelected != null) {
                    mOnFullScreenTvizSelected.onFullScreenTvizSelected(null);
                }

            }
        });
    }

    /**
     * Inflates the page frame, measures the content area once, and fills it according to the item
     * type. It optionally covers the page with a click catcher, then returns the frame itself as
     * the page key.
     */
    @Override
    public Object instantiateItem(ViewGroup parent, int position) {

        final Integer pos = position;
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.tviz_player_item_layout_horisontal, parent, false);
        // The parent may not be laid out on the first call; initSize keeps -1 until both sizes
        // come out positive, so measuring is retried on later pages.
        if (mWidth < 0) {
            Rect padding = new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            initSize(parent, padding);
        }
        FrameLayout itemView = (FrameLayout) view.findViewById(R.id.itemViewFrameLayout);
        View headerView = view.findViewById(R.id.tvizHeaderView);
        View footerView = view.findViewById(R.id.tvizFooterView);
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);

        Object item = getItem(position);
        if (TvAirItem.class.isInstance(item)) {
            initTvizView((TvAirItem) item, pos , itemView, headerView, footerView);
        } else if (HighlightItem.class.isInstance(item)) {
            headerView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);

            initHighliteView((HighlightItem) item, pos, itemView, parent.getWidth());
        }

        // Added last so it lies above all content; clicks on the page reach mItemOnClickListener
        // instead of the divs.
        if (mOnItemClickListener != null) {
            FrameLayout layout = new FrameLayout(context);
            layout.setTag(R.id.tag_position, pos);
            layout.setOnClickListener(mItemOnClickListener);
            view.addView(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        parent.addView(view, 0);
        // divsClickListener climbs the view tree looking for this Integer tag to learn the page
        // position.
        view.setTag(position);
        return view;
    }

    /**
     * Content width is the parent width minus the pager and page horizontal paddings. Example:
     * 1080 wide with page paddings of 16 and 16 gives 1048. Height drops the pager paddings, the
     * page vertical paddings on phones only, the absolute page margin and the shadow size.
     * Example: 1600 − (20+20) − 30 − 10 = 1520 on a phone, or 1560 on a tablet. The parent must be
     * a ViewPager for the margin cast.
     */
    private void initSize(ViewGroup parent, Rect padding) {
        int width = parent.getWidth() - (parent.getPaddingLeft() + parent.getPaddingRight() + padding.left + padding.right);
        int height = parent.getHeight();
        height -= parent.getPaddingTop();
        height -= parent.getPaddingBottom();
        height -= (isTablet ? 0 : padding.top + padding.bottom);
        height -= Math.abs(((ViewPager) parent).getPageMargin());
        height -= shadowPadding;
        if (width > 0 && height > 0) {
            mWidth = width;
            mHeight = height;
        }
    }

    /**
     * Создание ячейки для тизов
     *
     * @param item      - объект ячейки
     * @param position  - позиция
     * @param container - контейнер
     * @param header    - верхняя часть ячейки
     * @param footer    - нижняя часть ячейки
     */
    private void initTvizView(final TvAirItem item, final Integer position, ViewGroup container, View header, View footer) {


        // A missing state for an item the user already voted on is rebuilt from the vote so the
        // right result page shows.
        TvizState state = tvizStates.get(item.getId());
        if (state == null && item.voted) {

            ArrayList<DivElement> divs = null;
            try {
                // A null or empty page list throws and is swallowed here; divs stays null and the
                // item is shown with a null state.
                divs = item.getPages().get(0).getDivs();
            } catch (Exception pe) {
                pe.printStackTrace();
            }

            if (divs != null) {
                String pageName = "";

                // The vote is matched case-insensitively against each div action id, and the
                // matching action's data names the page to show; with no match the page name stays
                // empty.
                for (int i=0; i<divs.size(); i++) {
                    if (divs.get(i).getAction().getId().equalsIgnoreCase(item.vote)) {
                        pageName = divs.get(i).getAction().getData();
                        break;
                    }
                }
            	
                // This local state is used for the view built just below; it enters the map only
                // through the fullscreen branch or the track callback.
                state = new TvizState(pageName, null);

                final TvAirItem tvizItem = item;
                String trackUrl = "http://creator.interactive.example/auth/api/track/" + item.getId();
                final String pageNameFinal = pageName;
                // The response's keys become the answer map, every value read as a string; a null
                // response leaves the state untouched.
                aqRest.ajax(trackUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);
                        if (json == null) {
                            return;
                        }
                        HashMap<String, String> answers = new HashMap<String, String>();
                        Iterator<?> keys = json.keys();

                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            answers.put(key, json.optString(key));
                        }

                        // Replaces the state with the answers and the full request URL as
                        // trackUrl, which the receiver polls later. The rebuild is posted because
                        // the views were made from the earlier state.
                        tvizStates.remove(tvizItem.getId());
                        TvizState state = new TvizState(pageNameFinal, answers);
                        state.trackUrl = url;
                        tvizStates.put(tvizItem.getId(), state);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }


        }

        // A TvizFormatException only skips that one view. Any other failure drops to the outer
        // catch, which may show the item's link in a WebView instead.
        try {
            try {
                container.addView(UtilsMethods.generateView(state, context, divsClickListener, item, mWidth, mHeight, null));
            } catch (TvizFormatException e) {
                e.printStackTrace();
            }
            // A drawn-over annotation is redrawn as the item's second page, stacked above the
            // first view. An item with fewer than two pages throws into the outer catch, where
            // nothing is added because its page list is not null.
            if (dragCompletes[position] == 1) {
                try {
                    TvizState aState = new TvizState(item.getPages().get(1).getName(), null);
                    container.addView(UtilsMethods.generateView(aState, context, divsClickListener, item, mWidth, mHeight, null));
                } catch (TvizFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // The link fallback applies only when the item has no pages at all and a non-empty
            // link.
            if (item.getPages() == null && item.link != null && !item.link.equals("")) {
                WebView view = (WebView) LayoutInflater.from(context).inflate(R.layout.web_view_layout, container, false);
                int height = mHeight;
                // Header and footer are set to GONE in instantiateItem before this call, so from
                // there the height equals mHeight.
                if (footer.getVisibility() == View.VISIBLE) {
                    height -= context.getResources().getDimensionPixelSize(R.dimen.footer_view_size);
                }

                if (header.getVisibility() == View.VISIBLE) {
                    height -= context.getResources().getDimensionPixelSize(R.dimen.header_view_size);
                }
                // The fixed id lets destroyItem find this WebView and pause it.
                view.setId(R.id.video_webview_id);
                container.addView(view, mWidth, height);
                WebSettings webSettings = view.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                view.requestFocusFromTouch();

                view.setWebViewClient(new WebViewClient());
                view.setWebChromeClient(new WebChromeClient());

                String url = item.link;
                // The device id, and a token when the user is signed in, are appended only for
                // links whose host passes isInteractiveHost.
                if (isInteractiveHost(url)) {
                    url += "?uid=" + SoundLib.getInstance().getDeviceId() + ((TeleFMApplication.socialController.isAuthorised()) ? ("&token=" + TeleFMApplication.socialController.getSignedUser().getToken()) : "");
                }

                view.loadUrl(url);
            }
            e.printStackTrace();
        }

        // A fullscreen item notifies the listener only once; after isFullScreen is stored as true,
        // later rebuilds skip the call.
        if (mOnFullScreenTvizSelected != null && item.isFullscreen) {

            boolean added = (state != null && state.isFullScreen != null && state.isFullScreen)
                    ? true
                    : false;

            if (!added) {
                mOnFullScreenTvizSelected.onFullScreenTvizSelected(item);
                if (state == null) {
                    // A new state opens on the first page's name, or null when the item has no
                    // pages.
                    state = new TvizState(item.getPages() != null ? item.getPages().get(0).getName() : null);
                    state.isFullScreen = true;

                } else {
                    state.isFullScreen = true;
                }

                tvizStates.put(item.getId(), state);
            }

        }

        ((TextView) header.findViewById(R.id.headerTitleTextView)).setText(item.getTitle());

        // shareClickListener reads this position to find the item and capture its view.
        View buttonShare = footer.findViewById(R.id.tvizShareImageButton);
        buttonShare.setTag(position);
        buttonShare.setOnClickListener(shareClickListener);

        // The label is the program title, used only when the context is a ProgramInfoActivity,
        // followed by the item title.
        GA.sendAction("Второй экран (Твиз)", (buttonShare.getContext() instanceof ProgramInfoActivity ? ((ProgramInfoActivity) buttonShare.getContext()).getProgramTitle() : "") + " / "+ item.getTitle() , "Показ", 0L);
    }

    /**
     * @param item      - текущий хайлайт
     * @param position  - позиция
     * @param container - контейнер
     * @param width     - ширина контейнера
     */
    private void initHighliteView(final HighlightItem item, final Integer position, ViewGroup container, int width) {
        // The WebView gets a fixed id so destroyItem can stop it, and a position tag so the
        // page-finished script can look up the item's preview.
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.web_view_video_layout, container, false);
        final View packshot = v.findViewById(R.id.packshotLayout);
        final VideoEnabledWebView webView = (VideoEnabledWebView) v.findViewById(R.id.webView);
        container.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setId(R.id.highliteWebView);
        webView.setTag(R.id.tag_position, position);

        // Initialize the VideoEnabledWebChromeClient and set event handlers
        View nonVideoLayout = v.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) v.findViewById(R.id.videoLayout);
        View loadingView = inflater.inflate(R.layout.web_view_video_layout, container, false);

        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout,
                loadingView, webView);
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
            }
        });
        // One second after each page load, a script hooks the first video element's ended, pause
        // and play events to the VideoEnabledWebView callbacks and sets its poster to the preview.
        // The position tag is read when the script runs, so that position must still hold a
        // HighlightItem.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.postDelayed(new Runnable() {
                    public void run() {
                        if (view != null && view.getSettings().getJavaScriptEnabled()) {
                            int pos = (Integer) view.getTag(R.id.tag_position);
                            String preview = ((HighlightItem) getItem(pos)).preview;
                            // Redeclaring a var without an initializer keeps its old value in
                            // JavaScript, so a later injection into the same page skips an element
                            // already hooked.
                            view.loadUrl("javascript: " + "var _ytrp_html5_video_last; "
                                            + "var _ytrp_html5_video = document.getElementsByTagName('video')[0]; "
                                            + "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) { "
                                            + "_ytrp_html5_video_last = _ytrp_html5_video; "

                                            + "_ytrp_html5_video.addEventListener('ended', function (e){_VideoEnabledWebView.notifyVideoEnd();},false); "
                                            + "_ytrp_html5_video.addEventListener('pause', function (e){_VideoEnabledWebView.notifyVideoPause();},false); "
                                            + "_ytrp_html5_video.addEventListener('play', function (e){_VideoEnabledWebView.notifyVideoPlay();},false); "
                                            + "_ytrp_html5_video.poster = \"" + preview + "\";"

                                            + "}"
                            );
                        }
                    }
                }, 1000);
            }
        });

        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(item.player);
        webView.setOnVideoStateListener(mOnVideoStateListener);

        // The packshot image is set up only for a non-empty URL; it is loaded with memory and file
        // caching on. It gets both the position tag and the WebView as plain tag, and clicks go to
        // mPackShotButtonsClickListener.
        AQuery aq = new AQuery(packshot);
        if (item.getPackShot() != null && !item.getPackShot().equals("")) {
            aq.id(R.id.packshotImageView).tag(R.id.tag_position, position).image(item.getPackShot(), true, true).tag
                    (webView).clicked(mPackShotButtonsClickListener);
        }

        aq.id(R.id.closeImageButton).tag(R.id.tag_position, position).clicked(mPackShotButtonsClickListener);

        // Visibility follows the packshot flag, so a packshot shown before a rebuild shows again.
        if (packshots[position] > 0) {
            packshot.setVisibility(View.VISIBLE);
        } else {
            packshot.setVisibility(View.GONE);
        }

        View titleLayout = v.findViewById(R.id.highliteItemTitleLayout);
        titleLayout.setVisibility(View.VISIBLE);
        TextView tv = (TextView) v.findViewById(R.id.highliteItemTitleTextView);
        tv.setText(item.title);
    }

    @Override
    public int getCount() {
        // May differ from playlist size, since UtilsMethods.initSize also takes the shift into
        // account.
        return size;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page stale, so notifyDataSetChanged destroys and rebuilds each visible page;
        // this is how state changes reach the screen.
        return POSITION_NONE;
    }

    public Object getItem(int position) {
        // Negative positions are treated as 0; positions past the end throw from the list.
        if (position < 0) {
            position = 0;
        }
        return playlist.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Stops the highlight web video, the shared VideoView if it sits in this page, and the
        // tviz WebView before detaching the page and removing its children.
        ViewGroup v = (ViewGroup) object;
        VideoEnabledWebView vw = (VideoEnabledWebView) v.findViewById(R.id.highliteWebView);
        if (vw != null) {
            vw.stopPlayback();
            vw.stopLoading();
        }

        VideoView vwV = (VideoView) v.findViewById(R.id.video_id);
        if (vwV != null) {
            vwV.stopPlayback();
        }

        WebView wView = (WebView) v.findViewById(R.id.video_webview_id);
        if (wView != null) {
            wView.onPause();
        }
        container.removeView(v);
        v.destroyDrawingCache();
        UtilsMethods.removeAllViews(v);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the frame that instantiateItem returns.
        return view.equals(object);
    }

    /**
     * Метод для пометки начатой анимации
     *
     * @param position элемент, анимацию которого надо пометить
     */
    public void updateDragView(int position) {
        // Unlike addItem, this notifies directly on the calling thread.
        dragCompletes[position] = 1;
        notifyDataSetChanged();
    }

    public final void runOnUiThread(Runnable action) {
            // Runs the action on the handler's thread, which is the UI thread only when the
            // adapter was built there.
            mHandler.post(action);
    }

    /**
     * The close button clears the packshot flag and hides its parent layout. A packshot image
     * click forwards the item's click URL, and a cast failure for non-highlight items is caught.
     */
    private View.OnClickListener mPackShotButtonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            final int position = (Integer) view.getTag(R.id.tag_position);

            int id = view.getId();
            if (id == R.id.closeImageButton) {
                packshots[position] = 0;
                ((ViewGroup) view.getParent()).setVisibility(View.GONE);
            } else if (id == R.id.packshotImageView) {
                try {
                    HighlightItem item = (HighlightItem) getItem(position);
                    mOnPackShotClickListener.onPackShotClick(item.clickUrl, position);
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    public void clearPackShot(int position) {
        // Only the flag changes; the packshot stays on screen until the page is rebuilt.
        if (packshots[position] > 0) {
            packshots[position] = 0;
        }
    }

    /**
     * Обработчик нажатия на пакшот
     *
     * @param position пакшот на котором было нажатие
     */
    public void setPackShot(int position) {
        // Raises the flag only when it is not set already.
        if (packshots[position] <= 0) {
            packshots[position] = 1;
        }
    }

    public int getItemId(int position) {
        return position;
    }

    /**
     * Устанавливает время показа тизов и пересчитывает количество отображаемых элементов
     *
     * @param seconds новой время показа данного тизра
     */
    public void setTvizShift(long seconds) {
    	// The pager is notified only when the new shift changes the count; for example, a count
    	// that stays at 4 triggers no rebuild.
    	int lastSize = getCount();
        this.shift = seconds;
        initSize();
        if (getCount() != lastSize) {
            notifyDataSetChanged();
        }
    }

    /**
     * After this the receiver is gone and polling stops; nothing here starts them again for the
     * same adapter.
     */
    public void saveTvizState() {
    	TvizStatesController.saveTvizStates(context, tvizStates);
        stop();
    }

    /**
     * Handles a tap on a generated div. It fires the action's track request, finds the page
     * position and item, and may require login first. It logs the click, then acts by action type;
     * any exception is printed and the tap ignored.
     */
    private View.OnClickListener divsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            try {
            	
                // The track request for the tap is sent as a plain string request, and its
                // response is ignored.
                final DivAction action = (DivAction) view.getTag(R.id.tag_action);
                if (!TextUtils.isEmpty(action.getTrack())) {
                    AQuery aq = new AQuery(view);
                    aq.ajax(action.getTrack(), String.class, new AjaxCallback());
                }

                ViewGroup v = (ViewGroup) view.getParent();
                int pos = -1;
                boolean exit = false;
                // The item is read from the div's direct parent, before the climb below replaces
                // v.
                final TvAirItem item = (TvAirItem) v.getTag(R.id.tag_divs);

                // поднимаемся по иерархии до view, у которой в теге позиция страницы
                while (!exit) {
                    // A null tag fails unboxing and any other type fails the cast, so the loop
                    // moves to the parent until it reaches the Integer set in instantiateItem or
                    // runs out of parents.
                    try {
                        pos = (Integer) v.getTag();
                        break;
                    } catch (Exception e) {
                        v = (ViewGroup) v.getParent();
                        if (v == null) {
                            exit = true;
                        }
                    }
                }

                if (pos == -1) {
                    return;
                }

                final ViewGroup parent = v;

                // A tap on an auth-only item by a signed-out user starts login and, on success,
                // replays the same tap; a failed login drops it.
                if (item.isAuthOnly && !TeleFMApplication.socialController.isAuthorised()) {
                    TeleFMApplication.socialController.login((Activity) view.getContext(), new ControllerCallback() {

                        @Override
                        public void onSuccess(String message) {
                            if (divsClickListener != null) {
                                divsClickListener.onClick(view);
                            }
                        }

                        @Override
                        public void onError(String message) {
                        }
                    });
                    return;
                }

                LoyalityManager.logEventV2(new LoyalityDataV2(LoyalityTypeV2.TvizClick, LoyalityScreens.Tviz).
                        setProgram(mProgramDescription).setTviz(item, action));

                final String actionData = action.getData();
                switch (action.getType()) {
                    // The new page name becomes the state right away, so the rebuild at the end
                    // shows it before answers arrive.
                    case page:
                        final TvizState state = new TvizState(actionData, null);
                        if (!TextUtils.isEmpty(action.getTrack())) {
                            // The poll URL is the track URL without its last path segment; for
                            // example, a/b/c becomes a/b.
                            state.trackUrl = action.getTrack().substring(0, action.getTrack().lastIndexOf("/"));
                        }

                        tvizStates.put(item.getId(), state);
                        if (!TextUtils.isEmpty(action.getTrack())) {
                        AQuery aq = new AQuery(view);
                        // Once the answers come back, the state is replaced with them.
                        // Participation is reported only when the answer map is not empty, and the
                        // pager is rebuilt after a 500 ms delay.
                        aq.ajax(action.getTrack(), JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                super.callback(url, json, status);
                                if (json == null) {
                                    return;
                                }
                                HashMap<String, String> answers = new HashMap<String, String>();
                                Iterator<?> keys = json.keys();

                                while (keys.hasNext()) {
                                    String key = keys.next().toString();
                                    answers.put(key, json.optString(key));
                                }

                                tvizStates.remove(item.getId());
                                if (answers.size() > 0) {
                                    GA.sendAction("Второй экран (Твиз)", (view.getContext() instanceof ProgramInfoActivity ? ((ProgramInfoActivity) view.getContext()).getProgramTitle() : "") + " / "+ item.getTitle() , "Участие", 0L);
                                }

                                TvizState state = new TvizState(actionData, answers);
                                state.trackUrl = url.substring(0, url.lastIndexOf("/"));
                                tvizStates.put(item.getId(), state);

                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                }, 500);
                            }
                        });
                        }


                        LoyalityData data = new LoyalityData(LoyalityType.TvizPageOpen, LoyalityScreens.Tviz).
                                setTvizParams(item.getId(), playlistId).
                                setUrl(action.getTrack());
                        if (mProgramDescription != null) {
                            data.setProgram(mProgramDescription.getChannelId(), mProgramDescription.getProgramId(), mProgramDescription.getParentProgramId());
                        }
                        LoyalityManager.logEvent(data);


                        notifyDataSetChanged();
                        break;
                    // Fades out, then removes, the last child of the page view found above, and
                    // drops the item's state so the next rebuild starts fresh.
                    case close:
                        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.item_fade_out);
                        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                parent.removeView(parent.getChildAt(parent.getChildCount() - 1));

                            }
                        });
                        parent.getChildAt(parent.getChildCount() - 1).startAnimation(fadeOutAnimation);
                        tvizStates.remove(item.getId());

                        break;

                    // Action data is JSON for a TVProgram, parsed with Gson and handed to
                    // onOpenNewProgramInfo.
                    case card:
                    case tv:
                        Gson gson = new Gson();
                        TVProgram program = gson.fromJson(actionData, TVProgram.class);
                        if (onOpenNewProgramInfo != null) {
                            onOpenNewProgramInfo.run(program);
                        }

                    	break;
                    
                    // The link goes to the packshot listener with the page position, then the link
                    // open is logged.
                    case url:

                        mOnPackShotClickListener.onPackShotClick(actionData, pos);
                        LoyalityData linkOpenData = new LoyalityData(LoyalityType.TvizLinkOpen, LoyalityScreens.TvProgramTvizPlayer).
                                setTvizParams(item.getId(), playlistId);
                        
                        GA.sendAction("Второй экран (Твиз)", (mProgramDescription != null ? mProgramDescription.getTitle() : "") + " / " + item.getTitle(), "Ссылка: " + actionData, 0L);
                        
                        if (mProgramDescription != null) {
                            linkOpenData.setProgram(mProgramDescription.getChannelId(), mProgramDescription.getProgramId(),
                                    mProgramDescription.getParentProgramId());
                        }
                        LoyalityManager.logEvent(linkOpenData);
                        break;

                    case video:
                        // A tap in the page that already holds the video is passed to the
                        // VideoView itself instead of restarting playback.
                        if (mVideoView != null && mVideoView.getParent().equals(view.getParent())) {
                            mVideoView.performClick();
                            return;
                        }

                        // Only one VideoView is ever created with its MediaController; later taps
                        // stop it and detach it from its old page before reuse.
                        if (mVideoView == null) {
                            VideoView videoView = new VideoView(view.getContext());
                            videoView.setId(R.id.video_id);
                            
                            MediaController mediaController = new MediaController(context);
                            mediaController.setMediaPlayer(videoView);            
                            videoView.setMediaController(mediaController); 
                            
                            mVideoView = videoView;
                        } else {
                            if (mVideoView.isPlaying()) {
                                mVideoView.stopPlayback();
                            }

                            if (mVideoView.getParent() != null) {
                                ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
                            }
                        }

                        // The video takes the tapped view's layout params and joins that view's
                        // parent, so it appears in the same slot.
                        mVideoView.setVideoPath(actionData);
                        mVideoView.setTag(actionData);
                        mVideoView.setLayoutParams(view.getLayoutParams());
                        mVideoView.requestFocus();
                        ((ViewGroup) view.getParent()).addView(mVideoView);
                        mVideoView.start();
                        mVideoView.setClickable(true);

                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Обработчик нажатия на ячйку поста
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                int position = (Integer) view.getTag(R.id.tag_position);
                mOnItemClickListener.onItemClick(null, null, getCount() - 1 - position, getCount() - 1 - position);
            }

        }
    };

    /**
     * The button is hidden while the item frame is captured as a bitmap, so it does not appear in
     * the image, and shown again afterwards. Only tviz items are shared.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Object object = getItem(position);
            
            
            if (TvAirItem.class.isInstance(object) && mPackShotButtonsClickListener != null) {
                TvAirItem item = (TvAirItem) object;
                String url = item.getImgUrl();
                v.setVisibility(View.GONE);
                View ll = (View) v.getParent().getParent();
                View iv = ll.findViewById(R.id.itemViewFrameLayout);
                Bitmap bitmap = BitmapUtils.loadBitmapFromView(iv);

                v.setVisibility(View.VISIBLE);
                mOnPackShotClickListener.onShareClick(url, bitmap, item);
            }
        }
    };

    public void setOnFullScreenTvizSelected(OnFullScreenTvizSelected onnFullScreenTvizSelected) {
        this.mOnFullScreenTvizSelected = onnFullScreenTvizSelected;
    }

    /**
     * ELAPSED_REALTIME with trigger time 0 is already in the past, so the first broadcast comes at
     * once and repeats about every 30000 ms.
     */
    private void startUpdate() {

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent recurringUpdate = PendingIntent.getBroadcast(context, 0, new Intent(RECEIVER_TITLE + currentMills), 0);

        alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, 0, 30000, recurringUpdate);
    }

    /**
     * Builds an equal PendingIntent, with the same action and request code 0, so the alarm manager
     * finds and cancels the alarm set in startUpdate.
     */
    private void stopUpdate() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent recurringUpdate = PendingIntent.getBroadcast(context, 0, new Intent(RECEIVER_TITLE + currentMills), 0);
        alarms.cancel(recurringUpdate);
    }

    /**
     * Can run twice, from saveTvizState and finalize; a second unregister throws, and the catch
     * absorbs it.
     */
    private void stop() {
        try {
            context.unregisterReceiver(mReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mVideoView != null && mVideoView.isPlaying()) {
            try {
                mVideoView.stopPlayback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        stopUpdate();

    }

    /**
     * For each stored state whose id matches a tviz item in the playlist, requests its trackUrl.
     * It updates the answers and rebuilds only when the new answers differ, so unchanged polls do
     * not redraw the pages every 30 seconds.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Iterator<String> stateIterator = tvizStates.keySet().iterator();
            while (stateIterator.hasNext()) {
                final String tvizId = stateIterator.next();
                final TvizState state = tvizStates.get(tvizId);

                if (playlist != null) {
                    for (Object object : playlist) {
                        if (TvAirItem.class.isInstance(object)) {
                            final TvAirItem item = (TvAirItem) object;
                            if (item.getId().equalsIgnoreCase(tvizId)) {
                                aqRest.ajax(state.trackUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback(String url, JSONObject json, AjaxStatus status) {
                                        if (json != null) {
                                            HashMap<String, String> answers = new HashMap<String, String>();
                                            Iterator<?> keys = json.keys();

                                            while (keys.hasNext()) {
                                                String key = keys.next().toString();
                                                answers.put(key, json.optString(key));
                                            }

                                            TvizState oldState = tvizStates.get(item.getId());
                                            // A state removed meanwhile, for example by a close
                                            // action, is not brought back.
                                            if (oldState != null && !answers.equals(oldState.pollAnsvers)) {
                                                tvizStates.remove(item.getId());
                                                oldState.pollAnsvers = answers;
                                                tvizStates.put(item.getId(), oldState);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void finalize() throws Throwable {

        // Releases the receiver, video and alarm even when saveTvizState was never called.
        stop();
        super.finalize();
    }

    public void setProgram(ProgramDescription pd) {
        // Supplies the channel, program and title fields used in loyalty and click events; it may
        // stay null.
        mProgramDescription = pd;
    }

    private static boolean isInteractiveHost(String url) {
        // A relative or unparsable link has no host and never matches.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // The host is lower-cased with a fixed locale, then matched exactly or as a subdomain. A
        // dot is required before the domain, so a host that only ends in the same letters does not
        // match.
        host = host.toLowerCase(Locale.US);
        return host.equals("interactive.example") || host.endsWith(".interactive.example");
    }
}
