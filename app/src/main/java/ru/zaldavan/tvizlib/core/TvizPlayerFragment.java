/*
 * Shows a playlist or highlight set of TvAirItem cards in a ViewPager, with setPlayList building
 * the TvizPlayerPageAdapter that backs the pages. onAttach reads the user's hidden item ids from
 * shared preferences and drops them from the playlist; for an online playlist it also registers a
 * receiver for socket-service broadcasts. Those broadcasts either fetch a new item through AQuery
 * into newTvizLoaded or remove one from the adapter by id. setTvizShift moves the adapter's time
 * shift, reports prognoz items to the prognoz listener and scrolls to pages the shift reveals.
 * onResume registers both receivers; onPause saves adapter state, stops every page's video and
 * unregisters them.
 */
package ru.zaldavan.tvizlib.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.util.sound.SoundUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.tviz.Highlights;
import ru.zaldavan.tvizlib.core.tviz.OnFullScreenTvizSelected;
import ru.zaldavan.tvizlib.core.tviz.OnOnlineTvizUpdated;
import ru.zaldavan.tvizlib.core.tviz.OnOpenNewProgramInfo;
import ru.zaldavan.tvizlib.core.tviz.OnPackShotClickListener;
import ru.zaldavan.tvizlib.core.tviz.OnlineTvizAnswer;
import ru.zaldavan.tvizlib.core.tviz.VideoEnabledWebView;
import ru.zaldavan.tvizlib.utils.TvizPlayListener;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class TvizPlayerFragment extends Fragment {
    public static final String BUNDLE_POSITION = "bundle_position";
    public static final String BUNDLE_PROGRAM_TITLE = "bundle_program_title";

    private Context mContext;

    public ViewPager viewPager;
    private TvizPlayerPageAdapter mAdapter;
    private PagesPlayList mPagesPlayList;
    private TvizPlayListener mTvizPlayListener;
    private OnPackShotClickListener mOnPackShotClickListener;
    /**
     * Page to open first, read from BUNDLE_POSITION in onAttach; -1 means none, and setPlayList
     * jumps only when the value lies inside the adapter's count.
     */
    private int mPosition = -1;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no shift has been set, so setPlayList passes the value on to a new adapter only
     * after setTvizShift has stored another.
     */
    private long mShift = -1;
    /**
     * Index of the selected page, kept by onPageSelected; getViewAdapter, getCurrentItem and the
     * share getters all read it.
     */
    private int mCurrentItem;
    /**
     * Receives prognoz start and end reports; while it is null, setTvizShift skips the prognoz
     * scan.
     */
    private OnOnlineTvizUpdated mOnOnlineTvizUpdatedForOffline = null;
    /**
     * Guards starTvizDownload so that onAttach followed by onResume registers the online receiver
     * once; onPause clears it.
     */
    private boolean mOnlineReceiverRegistered = false;

    //чтобы не считывать много раз одни и те же предсказания
    private TreeSet<String> shownPrognozes = new TreeSet<String>();

    private ProgramDescription mProgramDescription;

    /**
     * The first scroll caused by a shift is silent; later ones play the tviz sound.
     */
    private boolean firstTimeShiftSet = true;
    /**
     * Ids the user hid, loaded in onAttach from a JSON array; every use checks it for null and
     * emptiness first.
     */
    private ArrayList<String> hidedArrayList = new ArrayList<String>();

    /**
     * AQuery fetches new items and calls back newTvizLoaded on this fragment by its method name,
     * so that method must stay public with its signature.
     */
    private AQuery aq;
    private OnFullScreenTvizSelected mOnFullScreenTvizSelected;

    private OnOpenNewProgramInfo onOpenNewProgramInfo;

    public void setOnOpenNewProgramInfo(OnOpenNewProgramInfo onOpenNewProgramInfo) {
        this.onOpenNewProgramInfo = onOpenNewProgramInfo;
    }

    /**
     * Without BUNDLE_POSITION mPosition stays -1, and with no playlist stored the host must call
     * setPlayList itself. The listeners are kept only in fields, not in the arguments bundle.
     */
    public static TvizPlayerFragment newInstance(String title, TvizPlayListener tvizPlayListener, OnPackShotClickListener onPackShotClickListener, AdapterView.OnItemClickListener listener) {
        TvizPlayerFragment fragment = new TvizPlayerFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_PROGRAM_TITLE, title);
        fragment.mOnPackShotClickListener = onPackShotClickListener;
        fragment.mTvizPlayListener = tvizPlayListener;
        if (listener != null)
            fragment.mOnItemClickListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The stored playlist is filtered for hidden ids in onAttach and installed by onViewCreated
     * after its delay.
     */
    public static TvizPlayerFragment newInstance(int position, PagesPlayList pagesPlayList, String title, TvizPlayListener tvizPlayListener, OnPackShotClickListener onPackShotClickListener, AdapterView.OnItemClickListener listener) {
        TvizPlayerFragment fragment = new TvizPlayerFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_PROGRAM_TITLE, title);
        args.putInt(BUNDLE_POSITION, position);
        fragment.mOnPackShotClickListener = onPackShotClickListener;
        fragment.mTvizPlayListener = tvizPlayListener;

        if (listener != null)
            fragment.mOnItemClickListener = listener;

        fragment.mPagesPlayList = pagesPlayList;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries a start page but no playlist, so the host supplies one through setPlayList.
     */
    public static TvizPlayerFragment newInstance(int position, String title, TvizPlayListener tvizPlayListener, OnPackShotClickListener onPackShotClickListener, AdapterView.OnItemClickListener listener) {
        TvizPlayerFragment fragment = new TvizPlayerFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_PROGRAM_TITLE, title);
        args.putInt(BUNDLE_POSITION, position);
        fragment.mOnPackShotClickListener = onPackShotClickListener;
        fragment.mTvizPlayListener = tvizPlayListener;
        if (listener != null)
            fragment.mOnItemClickListener = listener;

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pages are looked up by a tag equal to their position; null when no attached child carries
     * mCurrentItem.
     */
    public View getViewAdapter() {
        return viewPager.findViewWithTag(mCurrentItem);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        aq = new AQuery(getActivity());
        mPosition = getArguments().getInt(BUNDLE_POSITION, -1);

        //загрузка списка скрытых элементов
        SharedPreferences shp = getActivity().getSharedPreferences(TvizPlayerFragmentV2.HIDED_ITEMS_SHARED_PREF, Context.MODE_PRIVATE);
        // The "[]" default yields an empty list when nothing was ever saved.
        String shl = shp.getString(TvizPlayerFragmentV2.HIDED_ITEMS_SHARED_LIST, "[]");

        hidedArrayList = new Gson().fromJson(shl, new TypeToken<List<String>>() {
        }.getType());


        if (mPagesPlayList != null) {

            // Removing at i shifts the rest down, so i is stepped back to check the element that
            // moved in; with a and b hidden, items a, b, c become c after two removals.
            if (hidedArrayList != null && hidedArrayList.size() > 0) {
                ArrayList<TvAirItem> items = mPagesPlayList.getTvizItems();
                if (items != null && items.size() > 0)
                    for (int i = 0; i < items.size(); i++) {
                        if (hidedArrayList.contains(items.get(i).getId())) {
                            items.remove(i);
                            --i;
                        }
                    }
            }

            // Online playlists start listening for pushed items as soon as the fragment is
            // attached.
            if (mPagesPlayList.isOnline) {
                starTvizDownload();
            }
        }

    }

    /**
     * Registers on mContext, the attached activity, which is the same object onPause unregisters
     * from.
     */
    private void starTvizDownload() {
        if (mOnlineReceiverRegistered)
            return;
        mContext.registerReceiver(onlineTvizsBroadcastReceiver, new IntentFilter("com.galvadex.telefm.model.services.WebSocketsService.SEND_TVIZ_ACTION"));
        mOnlineReceiverRegistered = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tviz_player_layout, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        // Keeps two pages on each side alive, so their web views exist for stopPlayback and
        // onPause to reach.
        viewPager.setOffscreenPageLimit(2);
        // Lets neighbouring pages draw outside the pager's own bounds.
        viewPager.setClipChildren(false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentItem = position;
                if (mOnFullScreenTvizSelected != null) {
                    // The adapter may hold objects other than TvAirItem; the full-screen listener
                    // hears only of TvAirItem pages.
                    Object o = mAdapter.getItem(mCurrentItem);

                    if (o != null && TvAirItem.class.isInstance(o)) {
                        mOnFullScreenTvizSelected.onFullScreenTvizSelected((TvAirItem) o);
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Starting a drag stops video in every attached page so nothing plays off screen.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopPlayback();
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored playlist is installed one second after the view exists; with none stored the
        // host's own setPlayList call fills the pager.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPagesPlayList != null)
                    setPlayList(mPagesPlayList);
            }
        }, 1000);
    }

    /**
     * Walks the attached children and stops the highliteWebView of each page that has one.
     */
    public void stopPlayback() {
        if (viewPager != null) {
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; ++i) {
                View v = viewPager.getChildAt(i);
                VideoEnabledWebView wv = (VideoEnabledWebView) v.findViewById(R.id.highliteWebView);
                if (wv != null) {
                    wv.stopPlayback();
                }
            }
        }
    }

    /**
     * Null when there is no adapter or the current page isn't a TvAirItem.
     */
    public TvAirItem getCurrentItem(){
        return mAdapter == null ? null : TvAirItem.class.isInstance(mAdapter.getItem(mCurrentItem))?(TvAirItem)mAdapter.getItem(mCurrentItem):null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so the two calls stay paired.
        getActivity().registerReceiver(onDragSuccess, new IntentFilter("drop_complete_broadcast_action"));
        // The flag check alone decides, so the receiver is registered even when the playlist is
        // not online; its onReceive then filters by playlist id.
        starTvizDownload();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAdapter != null) {
            // State is saved before the page views below are stopped and emptied.
            mAdapter.saveTvizState();
        }

        if (viewPager != null) {
            // For each attached page: stop the highlight web view's video and loading, stop any
            // VideoView, pause the video web view, then hand the page to
            // UtilsMethods.removeAllViews.
            for (int i = 0; i < viewPager.getChildCount(); ++i) {
                View v = viewPager.getChildAt(i);
                VideoEnabledWebView wv = (VideoEnabledWebView) v.findViewById(R.id.highliteWebView);
                if (wv != null) {
                    wv.stopPlayback();
                    wv.stopLoading();
                }

                VideoView vv = (VideoView) v.findViewById(R.id.video_id);
                if (vv != null) {
                    vv.stopPlayback();
                }

                WebView avv = (WebView) v.findViewById(R.id.video_webview_id);
                if (avv != null) {
                    avv.onPause();
                }

                UtilsMethods.removeAllViews(v);
            }
        }

        getActivity().unregisterReceiver(onDragSuccess);

        stopPlayback();
        // onResume always registers this receiver before any pause, which this call relies on; the
        // flag is cleared so the next resume registers it again.
        mContext.unregisterReceiver(onlineTvizsBroadcastReceiver);
        mOnlineReceiverRegistered = false;
    }

    /**
     * For an online playlist drops every item whose online flag isn't true, then builds a fresh
     * adapter carrying the listeners, the shift if set and the program, and selects mPosition.
     */
    public void setPlayList(PagesPlayList playlist) {
        mAdapter = null;


        if (playlist.isOnline) {
            for (int i = 0; i < playlist.getTvizItems().size(); ++i) {
                TvAirItem item = playlist.getTvizItems().get(i);
                if (item.online == null || !item.online) {
                    // i is stepped back after each removal so the item shifted into i is checked
                    // too.
                    playlist.remove(i);
                    --i;
                }
            }

        }


        mAdapter = new TvizPlayerPageAdapter(mContext, playlist, mOnPackShotClickListener, mOnVideoStateListener, mOnItemClickListener);
        mAdapter.setOnOpenNewProgramInfo(onOpenNewProgramInfo);
        mAdapter.setOnFullScreenTvizSelected(mOnFullScreenTvizSelected);
        if (mShift != -1)
            mAdapter.setTvizShift(mShift);
        mAdapter.setProgram(mProgramDescription);
        viewPager.setAdapter(mAdapter);
        // With mPosition 3 and only two pages the pager stays on its first page.
        if (mPosition >= 0 && mAdapter.getCount() > mPosition) {
            viewPager.setCurrentItem(mPosition, false);
        }
    }


    public void notifyDataSetChanged() {


        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Highlights get no online filtering and no shift; the adapter uses getActivity rather than
     * mContext.
     */
    public void setPlayList(Highlights highlights) {
        mAdapter = null;
        mAdapter = new TvizPlayerPageAdapter(getActivity(), highlights, mOnPackShotClickListener, mOnVideoStateListener, mOnItemClickListener);
        mAdapter.setOnFullScreenTvizSelected(mOnFullScreenTvizSelected);
        mAdapter.setProgram(mProgramDescription);
        viewPager.setAdapter(mAdapter);

        if (mPosition >= 0 && mAdapter.getCount() > mPosition) {
            viewPager.setCurrentItem(mPosition, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each video web view carries its page index under tag_position; the work is posted to
     * viewPager so it runs on the UI thread after the callback returns.
     */
    private VideoEnabledWebView.OnVideoStateListener mOnVideoStateListener = new VideoEnabledWebView.OnVideoStateListener() {
        @Override
        public void onPlay(VideoEnabledWebView videoEnabledWebView) {
            final int position = (Integer) videoEnabledWebView.getTag(R.id.tag_position);
            final VideoEnabledWebView webView = videoEnabledWebView;
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // Reports the played URL to the play listener and clears that page's pack
                    // shot.
                    mTvizPlayListener.onPlay(webView.getUrl());
                    mAdapter.clearPackShot(position);
                }
            });
        }

        @Override
        public void onPause(VideoEnabledWebView videoEnabledWebView) {
            final int position = (Integer) videoEnabledWebView.getTag(R.id.tag_position);

            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // Shows the pack shot layout only if the page's view is still attached, while
                    // the adapter records it either way.
                    View v = viewPager.findViewWithTag(position);
                    if (v != null) {
                        (v.findViewById(R.id.packshotLayout)).setVisibility(View.VISIBLE);
                    }
                    mAdapter.setPackShot(position);
                }
            });
        }

        @Override
        public void onEnd(VideoEnabledWebView videoEnabledWebView) {
            // Reaching the end is handled exactly like a pause.
            mOnVideoStateListener.onPause(videoEnabledWebView);
        }
    };

    private BroadcastReceiver onDragSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = viewPager.getCurrentItem();
            // A finished drop refreshes the drag view of the page shown now.
            mAdapter.updateDragView(position);
        }
    };

    /**
     * AQuery callback for a pushed item; JSON that TvAirItem rejects with TvizFormatException is
     * dropped without notice.
     */
    public void newTvizLoaded(String url, JSONObject json, AjaxStatus status) {

        TvAirItem item;
        try {
            item = new TvAirItem(json);
        } catch (TvizFormatException e) {
            return;
        }

        // Prognoz items are never added here; they reach the listener only through setTvizShift.
        if (item.getType().equalsIgnoreCase("prognoz"))
            return;
        else {
            if (hidedArrayList == null || hidedArrayList.size() <= 0 || !hidedArrayList.contains(item.getId())) {
                //adding received item
                if (mAdapter != null) {
                    // Before the first item goes into an empty adapter its shift is set to -1.
                    if (mAdapter.getCount() == 0) {
                        mAdapter.setTvizShift(-1);
                    }
                    mAdapter.addItem(item);

                    // Posted so the scroll to the new last page, and its sound, run after the
                    // adapter holds the new page.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(mAdapter.getCount() - 1, true);
                            SoundUtils.playSound(getActivity(), R.raw.tviz);

                        }
                    });
                }
            }


        }
    }

    public long getTvizShift() {
        return mShift;
    }

    /**
     * Adapter work runs only once both an adapter and a playlist exist; counting pages before and
     * after the shift tells whether new pages appeared.
     */
    public void setTvizShift(long shift) {
        mShift = shift;

        if (mAdapter != null && mPagesPlayList != null) {
            int count = mAdapter.getCount();
            mAdapter.setTvizShift(shift);

            if (mOnOnlineTvizUpdatedForOffline != null && mPagesPlayList.getPrognozItems() != null) {
                for (TvAirItem item : mPagesPlayList.getPrognozItems()) {
                    // An item is active while start <= shift < start + duration; with start 100
                    // and duration 30, shifts 100 to 129 match.
                    if (item.start <= shift && item.start + item.duration > shift) {
                        // A start is reported once with code 0 and its id kept in shownPrognozes;
                        // the break limits each call to one report.
                        if (!shownPrognozes.contains(item.getId())) {
                            OnlineTvizAnswer ansver = new OnlineTvizAnswer(0, item.getId(), mPagesPlayList.id, null);
                            ansver.tviz = item;
                            mOnOnlineTvizUpdatedForOffline.onUpdate(ansver);
                            shownPrognozes.add(item.getId());
                            break;
                        }
                    } else if (item.end < shift && shownPrognozes.contains(item.getId()) && !shownPrognozes.contains(item.getId() + "r")) {
                        OnlineTvizAnswer ansver = new OnlineTvizAnswer(2, item.getId(), mPagesPlayList.id, "r");
                        ansver.tviz = item;
                        mOnOnlineTvizUpdatedForOffline.onUpdate(ansver);
                        shownPrognozes.add(item.getId() + "r");
                        break;
                    }

                }
            }

            // When the shift revealed pages, the pager moves to the last one after 500 ms.
            if (count < mAdapter.getCount()) {
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int position = mAdapter.getCount() - 1;
                        viewPager.setCurrentItem(position, true);
                        if (!firstTimeShiftSet)
                            SoundUtils.playSound(getActivity(), R.raw.tviz);
                        else {
                            firstTimeShiftSet = false;
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Removes offline items of an online playlist that lie outside the program interval.
     */
    public void setTimeZoneRawOffset(int offset, long start, long end) {
        // Three calendars share the given raw offset: program start, item time and program end.
        if (mPagesPlayList != null && mPagesPlayList.isOnline) {
            Calendar[] calendars = new Calendar[3];
            for (int i = 0; i < calendars.length; ++i) {
                calendars[i] = new GregorianCalendar();
                TimeZone tz = calendars[i].getTimeZone();
                tz.setRawOffset(offset);
                calendars[i].setTimeZone(tz);
            }

            calendars[0].setTimeInMillis(start);
            calendars[2].setTimeInMillis(end);

            for (int i = 0, size = mPagesPlayList.getTvizItems().size(); i < size; ++i) {
                TvAirItem item = mPagesPlayList.getTvizItems().get(i);
                if (item.online == null || !item.online) {
                    // Item time is in seconds, hence the factor of 1000.
                    calendars[1].setTimeInMillis(item.time * 1000L);

                    // An item is kept only when start <= time < end; with start 1000000 ms and end
                    // 2000000 ms, time 1500 stays and time 2000, equal to end, is removed.
                    if (!(calendars[1].after(calendars[0]) || calendars[1].equals(calendars[0]))
                            || !(calendars[2].after(calendars[1]))) {
                        mPagesPlayList.remove(i);
                        --i;
                        // size is decremented with i so the loop bound follows the removals.
                        --size;
                    }
                }
            }
        }
    }

    /**
     * Image URL of the current page, or "" when there is no adapter, the index is past the count
     * or the page isn't a TvAirItem.
     */
    public String getShareData() {
        int i = mCurrentItem;
        if (mAdapter != null && mAdapter.getCount() > i) {
            Object o = mAdapter.getItem(i);
            if (o instanceof TvAirItem) {
                return ((TvAirItem) o).getImgUrl();
            }
        }
        return "";
    }

    public String getShareData(int h, int w) {
        int i = mCurrentItem;
        if (mAdapter != null && mAdapter.getCount() > i) {
            Object o = mAdapter.getItem(i);
            if (o instanceof TvAirItem) {
                // imgUrlDirty is a template: {X} becomes the width and {Y} the height, so w 640
                // and h 360 put 640 and 360 in their places.
                String url = ((TvAirItem) o).imgUrlDirty.replace("{X}", "" + w);
                url = url.replace("{Y}", "" + h);
                return url;
            }
        }
        return "";
    }

    /**
     * Title of the current page, with the same "" fallbacks as the share data.
     */
    public String getShareTitle() {
        int i = mCurrentItem;
        if (mAdapter != null && mAdapter.getCount() > i) {
            Object o = mAdapter.getItem(i);
            if (o instanceof TvAirItem) {
                return ((TvAirItem) o).getTitle();
            }
        }
        return "";
    }

    private BroadcastReceiver onlineTvizsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPagesPlayList == null)
                return;
            String id;
            // Acts only on broadcasts for this playlist's id that carry a non-empty action.
            if (mPagesPlayList != null && !TextUtils.isEmpty(id = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_PLAYLIST_ID")) && mPagesPlayList.id.equals(id)
                    && !TextUtils.isEmpty(intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_ACTION"))) {

                String action = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_ACTION");
                String tvizId = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_TVIZ_ID");

                if (action.equalsIgnoreCase("send")) {
                    // The fetch URL carries the tviz id and whether the device is a tablet or a
                    // phone.
                    String url = "http://creator.example/api/rio/" + tvizId + "" + "?" + "ext" + "=" + (UtilsMethods.isTablet() ? "tablet" : "phone");
                    // The request runs asynchronously; its result arrives in newTvizLoaded.
                    aq.ajax(url, JSONObject.class, TvizPlayerFragment.this, "newTvizLoaded");
                } else if (action.equalsIgnoreCase("cancel")) {
                    if (mAdapter != null) {
                        // Removes the first TvAirItem page whose id matches the cancelled tviz,
                        // then stops looking.
                        for (int i = 0; i < mAdapter.getCount(); ++i) {
                            if (TvAirItem.class.isInstance(mAdapter.getItem(i))) {
                                TvAirItem item = (TvAirItem) mAdapter.getItem(i);
                                if (item.getId().equals(tvizId)) {
                                    try {
                                        mAdapter.removeItem(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /***
     * prognoz listener
     *
     * @param mOnOnlineTvizUpdatedForOffline listener
     */
    public void setPrognozListener(OnOnlineTvizUpdated mOnOnlineTvizUpdatedForOffline) {
        // Setting null turns off the prognoz reports in setTvizShift.
        this.mOnOnlineTvizUpdatedForOffline = mOnOnlineTvizUpdatedForOffline;
    }

    public void setOnFullScreenTvizSelected(OnFullScreenTvizSelected onnFullScreenTvizSelected) {
        this.mOnFullScreenTvizSelected = onnFullScreenTvizSelected;
        // Passed on to an existing adapter too; setPlayList gives it to any later adapter.
        if (mAdapter != null)
            mAdapter.setOnFullScreenTvizSelected(mOnFullScreenTvizSelected);
    }

    public void setProgram(ProgramDescription pd) {
        mProgramDescription = pd;
        // Also kept for adapters that setPlayList builds afterwards.
        if (mAdapter != null) {
            mAdapter.setProgram(pd);
        }
    }
}
