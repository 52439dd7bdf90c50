/*
 * Builds and feeds a scrolling list of cards for one TV program. The cards mix tviz items and
 * video tags from a playlist with tweets, Instagram posts, YouTube videos and news items fetched
 * from remote services. A repeating alarm broadcast runs needAddItemReceiver; onResume starts it
 * and onPause stops it. On its first tick the receiver seeds the list, then adds queued items one
 * per tick, and refetches social content at most once a minute. afterPool records every item
 * already handed to the adapter so nothing is added twice, and a persisted list of hidden ids
 * keeps dismissed cards out. Callers move a playback offset through setTvizShift, and online
 * changes arrive through a broadcast receiver registered in starTvizDownload.
 */
package ru.zaldavan.tvizlib.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.json.Tag;
import com.galvadex.telefm.second_screen.SecondScreenCallback;
import com.galvadex.telefm.second_screen.fedor.FedorDateComparator;
import com.galvadex.telefm.second_screen.fedor.FedorItem;
import com.galvadex.telefm.second_screen.fedor.FedorNews;
import com.galvadex.telefm.second_screen.instagram.ImstagramItemComparator;
import com.galvadex.telefm.second_screen.instagram.InstagramItem;
import com.galvadex.telefm.second_screen.instagram.InstagramSearch;
import com.galvadex.telefm.second_screen.instagram.InstagramWrapper;
import com.galvadex.telefm.second_screen.twitter.Status;
import com.galvadex.telefm.second_screen.twitter.TwitterItems;
import com.galvadex.telefm.second_screen.twitter.TwitterItemsUser;
import com.galvadex.telefm.second_screen.twitter.TwitterSearch;
import com.galvadex.telefm.second_screen.youtube.YoutubeConnector;
import com.galvadex.telefm.second_screen.youtube.YoutubeItemComparator;
import com.galvadex.telefm.second_screen.youtube.YoutubeVideoItem;
import com.galvadex.telefm.utils.CalendarUtils;
import com.galvadex.telefm.util.sound.SoundUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.db.DataBaseUtils;
import ru.zaldavan.tvizlib.core.exceptions.TvizFormatException;
import ru.zaldavan.tvizlib.core.tviz.Highlights;
import ru.zaldavan.tvizlib.core.tviz.OnFullScreenTvizSelected;
import ru.zaldavan.tvizlib.core.tviz.OnOnlineTvizUpdated;
import ru.zaldavan.tvizlib.core.tviz.OnOpenNewProgramInfo;
import ru.zaldavan.tvizlib.core.tviz.OnPackShotClickListener;
import ru.zaldavan.tvizlib.core.tviz.OnlineTvizAnswer;
import ru.zaldavan.tvizlib.core.tviz.VideoEnabledWebView;
import ru.zaldavan.tvizlib.core.twitter.TweetsComparator;
import ru.zaldavan.tvizlib.utils.DividerItemDecoration;
import ru.zaldavan.tvizlib.utils.TvizPlayListener;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Create it through a newInstance factory and give it a ProgramDescription through setProgram
 * before the view is created, because the social searches started in onCreateView return early
 * while mProgramDescription is null. mAdapter exists only after onCreateView, and setPlayList,
 * onResume and getLastTvizName call it without a null check.
 */
public class TvizPlayerFragmentV2 extends Fragment {

    /**
     * Argument keys written by the newInstance factories and read back in onAttach; position
     * defaults to -1 and current moment to false when absent.
     */
    public static final String BUNDLE_PROGRAM_TITLE = "bundle_program_title";
    public static final String BUNDLE_POSITION = "bundle_position";
    public static final String BUNDLE_CURRENT_MOMENT = "bundle_current_moment";
    /**
     * One action string is used both to register needAddItemReceiver and to build the alarm
     * PendingIntent, so each alarm firing reaches that receiver.
     */
    private final String INTENT_FILTER = "tviz_player_fragment_v2_intent_filter";
    private RecyclerView gridView;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private OnFullScreenTvizSelected mOnFullScreenTvizSelected;
    private OnPackShotClickListener mOnPackShotClickListener;
    private OnOpenNewProgramInfo onOpenNewProgramInfo;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private TvizPlayListener mTvizPlayListener;
    private TvizTagsAdapterV2 mAdapter;
    private PagesPlayList mPagesPlayList;
    private ProgramDescription mProgramDescription;
    private Context mContext;
    private AlarmManager mAlarmManager;
    private Handler handler;
    boolean isViewOnTop = false;

    /**
     * Adapter position passed through the arguments, or -1 when the factory used had none.
     */
    private int mPosition = -1;
    private ArrayList<Tag> mTags;
    /**
     * Playback offset. It is -1 for online playlists or before any shift is known; setTvizShift
     * sets it to 0 when called before the adapter and playlist exist, and otherwise to the
     * caller's offset. The first alarm tick picks its seeding branch from this value.
     */
    private long mShift = -1;
    private AQuery aq;
    private List<Status> mTweets = new ArrayList<>();
    private List<Status> mTweetsPool = new ArrayList<>();

    /**
     * Receives prognoz start and end events from setTvizShift; it stays null until
     * setPrognozListener is called, and then no prognoz events are sent.
     */
    private OnOnlineTvizUpdated mOnOnlineTvizUpdatedForOffline = null;
    /**
     * Holds a prognoz id once its start event is sent and id + "r" once its end event is sent, so
     * each event fires at most once per item.
     */
    private TreeSet<String> shownPrognozes = new TreeSet<>();
    /**
     * Suppresses the sound on the first setTvizShift call that adds items, so the sound plays only
     * for later additions.
     */
    private boolean firstTimeShiftSet = true;
    /**
     * Items picked for display but not yet added. The alarm receiver moves one of them into the
     * adapter per tick, or all of them on the first tick.
     */
    private ArrayList<Object> mPool = new ArrayList<>();
    /**
     * Every item already passed to the adapter. It is checked through equals before any add, and
     * search callbacks use it to drop results already shown.
     */
    private ArrayList<Object> afterPool = new ArrayList<>();
    /**
     * Seeded from the arguments and recomputed from the program's start and end times on each
     * download round. When it is true and a playlist exists, all four social searches skip their
     * requests.
     */
    private boolean mCurrentMoment = false;
    /**
     * Social results collected by the search callbacks and drained by the alarm receiver, which
     * keeps the last ten in comparator order.
     */
    private List<YoutubeVideoItem> youtubeVideoItems = new ArrayList<>();
    private List<InstagramItem> instagramItems = new ArrayList<>();
    private List<FedorItem> fedorItemItems = new ArrayList<>();
    /**
     * Set while a request for that source is in flight, so the alarm receiver does not start
     * another search for the same source.
     */
    private boolean isYoutubeDownloading = false;
    private boolean isInstagramDownloading = false;
    private boolean isFedorDownloading = false;
    /**
     * Shared-preferences file and key holding the hidden card ids as a JSON array of strings.
     */
    public static String HIDED_ITEMS_SHARED_PREF = "hided_items_pref";
    public static String HIDED_ITEMS_SHARED_LIST = "hided_items_list";
    /**
     * Ids of cards the user hid. Written by clickListener and onPause, reloaded in onResume, and
     * checked before any item is queued or added.
     */
    private ArrayList<String> hidedArrayList = new ArrayList<>();
    /**
     * Milliseconds between social download rounds; the receiver compares it with the time since
     * lastAlarm.
     */
    private static final int TIME_BEFORE_DOWNLOAD = 60000;
    /**
     * Delay in milliseconds before the first alarm after startUpdate.
     */
    private static final int TIME_BEFORE_UPDATE = 5000;
    /**
     * Used both as the alarm repeat interval and as the delay before the new-item sound, in
     * milliseconds.
     */
    private static final int TIME_BEFORE_ADD = 500;
    private OnItemAddListener mOnItemAddListener;
    /**
     * Adapter position of the top visible card, kept by the scroll listener and read by the share
     * getters. It stays 0 until the first scroll.
     */
    private int mCurrentItem;


    /**
     * Passed to the adapter for the embedded video web views; each view carries its adapter
     * position under R.id.tag_position.
     */
    private VideoEnabledWebView.OnVideoStateListener mOnVideoStateListener = new VideoEnabledWebView.OnVideoStateListener() {
        @Override
        public void onPlay(final VideoEnabledWebView webView) {
            final int position = (int) webView.getTag(R.id.tag_position);
            // Posting through gridView runs the play callback on the main thread after the current
            // frame's work.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    mTvizPlayListener.onPlay(webView.getUrl());
                }
            });
        }

        @Override
        public void onPause(final VideoEnabledWebView webView) {
            final int position = (int) webView.getTag(R.id.tag_position);
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    // Looks up the row whose view tag equals the stored position. If that row has
                    // been recycled off screen, the lookup returns null and the packshot stays as
                    // it was.
                    View child = gridView.findViewWithTag(position);
                    if (child != null) {
                        child.findViewById(R.id.packshotLayout).setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onEnd(VideoEnabledWebView webView) {
            // A finished video is handled like a pause, so the packshot overlay comes back.
            mOnVideoStateListener.onPause(webView);
        }
    };
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired or
     * unregisterReceiver will throw.
     */
    private BroadcastReceiver onDragSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Set as the adapter's popup menu listener; choosing the menu action hides the card whose id
     * is stored on the clicked view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                // The tag id is either a Long or a String and is stored as a String in both cases,
                // so a Long 42 becomes "42". This lets the list match the string getId values the
                // alarm receiver checks.
                if(v.getTag(R.id.tag_id) instanceof Long)
                hidedArrayList.add(String.valueOf(v.getTag(R.id.tag_id)));
                else
                    hidedArrayList.add((String)v.getTag(R.id.tag_id));
                SharedPreferences hidedItemsPref = getActivity().getSharedPreferences(HIDED_ITEMS_SHARED_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = hidedItemsPref.edit();
                // The whole list is saved as JSON at once, so a hidden card stays hidden if the
                // fragment dies before onPause.
                editor.putString(HIDED_ITEMS_SHARED_LIST, new Gson().toJson(hidedArrayList));
                editor.apply();
                if (mOnItemAddListener != null) {
                    // Reports one less than the adapter's current count; the adapter contents are
                    // not changed in this method.
                    mOnItemAddListener.onItemAdd(mAdapter.getItemCount() - 1);
                    gridView.computeScroll();
                }
            }
        }
    };
    /**
     * Set while a Twitter request is in flight; any finishing callback clears it.
     */
    private boolean isTweetsDownloading = false;
    /**
     * True until the first alarm tick has seeded the list. setPlayList sets it back to true so a
     * new playlist is seeded again.
     */
    private boolean firstUpdate = true;
    /**
     * Wall-clock time of the last social download round; 0 means no tick has run yet.
     */
    private long lastAlarm = 0;
    /**
     * Runs on each alarm broadcast, every TIME_BEFORE_ADD ms. On the first tick it splits playlist
     * items, video tags and tags into already-seen and unseen groups using the database. Once a
     * minute it drains the social lists into the same groups or starts new searches. Seen groups
     * are shuffled and added right away. Unseen groups are shuffled into mPool and added one per
     * tick, except on the first tick, when all of them are added at once.
     */
    private BroadcastReceiver needAddItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long current = System.currentTimeMillis();
            boolean needSetSize = false;
            // On the very first tick the listener is told the list size at the end, even if
            // nothing was added.
            if (lastAlarm == 0) {
                needSetSize = true;
            }
            // Captured before firstUpdate is cleared below, so the pool drain later in this same
            // tick still knows it is seeding.
            boolean isFirstTime = firstUpdate;
            Set<String> shownIds = null;
            ArrayList<List<?>> needRandom = null;
            ArrayList<List<?>> needRandomShown = null;
            ArrayList<List<?>> needRandomMinus;
            if (firstUpdate) {
                // Ids this program has already displayed, as stored in the database. Items found
                // here go into the "shown" groups.
                shownIds = DataBaseUtils.getShownElements(getActivity(), mProgramDescription.getProgramId());
                needRandom = new ArrayList<>();
                needRandomShown = new ArrayList<>();
                needRandomMinus = new ArrayList<>();
                if (mPagesPlayList != null && mPagesPlayList.getTvizItems() != null && mPagesPlayList.getTvizItems().size() > 0) {
                    // With no shift, all non-hidden playlist items are split into previously seen
                    // items and unseen items.
                    if (mShift == -1) {
                        ArrayList<TvAirItem> toShowHere = new ArrayList<>();
                        ArrayList<TvAirItem> notShownTvizsInDb = new ArrayList<>();
                        for (TvAirItem item : mPagesPlayList.getTvizItems()) {
                            if (shownIds.contains(DataBaseUtils.getIdFromItem(item))) {
                                if (!hidedArrayList.contains(item.getId()))
                                    toShowHere.add(item);
                            } else {
                                if (!hidedArrayList.contains(item.getId()))
                                    notShownTvizsInDb.add(item);
                            }
                        }
                        // Each group is copied, because random empties the lists it is given.
                        if (notShownTvizsInDb.size() > 0) {
                            needRandom.add(new ArrayList(notShownTvizsInDb));
                        }
                        if (toShowHere.size() > 0) {
                            needRandomShown.add(new ArrayList(toShowHere));
                        }
                    } else if (mShift == 0) {
                        ArrayList<TvAirItem> minusTvizs = new ArrayList<>();
                        for (TvAirItem tviz : mPagesPlayList.getTvizItems()) {
                            if (tviz.start < 1) {
                                if (!hidedArrayList.contains(tviz.getId()))
                                    minusTvizs.add(tviz);
                            }
                        }
                        if (minusTvizs.size() > 0)
                            needRandomMinus.add(new ArrayList(minusTvizs));
                    }
                }
                ArrayList<Tag> minusTags = new ArrayList<>();
                if (mPagesPlayList != null) {
                    if (mPagesPlayList.getVideoTags() != null && mPagesPlayList.getVideoTags().size() > 0) {
                        ArrayList<Tag> items = mPagesPlayList.getVideoTags();
                        // Video tags follow the same rule: with no shift all of them queue as
                        // unseen, otherwise only tags with offset below 1 are taken. Tags are not
                        // checked against the hidden list here; addItemToAdapter checks them
                        // later.
                        if (mShift == -1 && items.size() > 0) {
                            needRandom.add(new ArrayList(items));
                        } else {
                            for (Tag tag : items) {
                                if (tag.getOffset() < 1) {
                                    minusTags.add(tag);
                                }
                            }
                        }
                    }
                }
                if (minusTags.size() > 0)
                    needRandomMinus.add(minusTags);

                // Items due at the zero shift are added directly, skipping anything already in
                // afterPool.
                if (needRandomMinus.size() > 0) {
                    ArrayList<Object> items = random(needRandomMinus);
                    if (mAdapter != null) {
                        for (int i = 0; i < items.size(); i++) {
                            Object item = items.get(i);
                            if (afterPool.contains(item)) {
                                // Removing in place and stepping the index back keeps the next
                                // element from being skipped.
                                items.remove(i);
                                i--;
                            }
                        }
                        if (items.size() > 0) {
                            mAdapter.addRandomItems(items);
                            gridView.stopScroll();
                            afterPool.addAll(items);
                            if (mOnItemAddListener != null) {
                                mOnItemAddListener.onItemAdd(mAdapter.getItemCount());
                            }
                        }
                    }
                }
                // Extra tags from setTags are split into seen and unseen groups and then cleared,
                // so each batch is used once.
                if (mTags != null && mTags.size() > 0) {
                    ArrayList<Tag> shownTags = new ArrayList<>();
                    ArrayList<Tag> tags = new ArrayList<>();
                    for (Tag tag : mTags) {
                        if (shownIds.contains(DataBaseUtils.getIdFromItem(tag))) {
                            shownTags.add(tag);
                        } else {
                            tags.add(tag);
                        }
                    }
                    if (tags.size() > 0) {
                        needRandom.add(new ArrayList(tags));
                    }
                    if (shownTags.size() > 0) {
                        needRandomShown.add(new ArrayList(shownTags));
                    }
                    mTags.clear();
                }
                firstUpdate = false;
            }
            // Because lastAlarm starts at 0, the first tick always enters this branch. After that
            // the branch runs at most once every 60000 ms.
            if (current - lastAlarm > TIME_BEFORE_DOWNLOAD) {
                // Program times are stored in seconds and converted to milliseconds for the
                // comparison.
                mCurrentMoment = CalendarUtils.isNow(mProgramDescription.getTimeStart() * 1000L, mProgramDescription.getTimeEnd() * 1000L);
                // On later ticks the first-tick block is skipped, so the seen ids and group lists
                // are created here.
                if (shownIds == null)
                    shownIds = DataBaseUtils.getShownElements(getActivity(), mProgramDescription.getProgramId());
                if (needRandom == null)
                    needRandom = new ArrayList<>();
                if (needRandomShown == null)
                    needRandomShown = new ArrayList<>();
                // Collected tweets are sorted, cut to the last ten, split by seen state with
                // hidden ids dropped, and the pool is cleared. If nothing has been collected, a
                // new search starts unless one is running.
                if (mTweetsPool.size() > 0) {
                    Collections.sort(mTweetsPool, new TweetsComparator());
                    // With 15 tweets, subList(5, 15) keeps the last ten in comparator order.
                    if (mTweetsPool.size() > 10)
                        mTweetsPool = mTweetsPool.subList(mTweetsPool.size() - 10, mTweetsPool.size());
                    ArrayList<Status> tweets = new ArrayList<>();
                    ArrayList<Status> shownTweets = new ArrayList<>();
                    for (Status tweet : mTweetsPool) {
                        if (shownIds.contains(DataBaseUtils.getIdFromItem(tweet))) {
                            if (!hidedArrayList.contains(tweet.getId().toString()))
                                shownTweets.add(tweet);
                        } else {
                            if (!hidedArrayList.contains(tweet.getId().toString()))
                                tweets.add(tweet);
                        }
                    }
                    if (tweets.size() > 0) {
                        needRandom.add(new ArrayList(tweets));
                    }
                    if (shownTweets.size() > 0) {
                        needRandomShown.add(new ArrayList(shownTweets));
                    }
                    mTweetsPool.clear();
                } else {
                    if (!isTweetsDownloading)
                        searchTweets();
                }
                // YouTube results go through the same sort, cut to ten, split and clear steps as
                // tweets.
                if (youtubeVideoItems != null && youtubeVideoItems.size() > 0) {
                    Collections.sort(youtubeVideoItems, new YoutubeItemComparator());
                    if (youtubeVideoItems.size() > 10)
                        youtubeVideoItems = youtubeVideoItems.subList(youtubeVideoItems.size() - 10, youtubeVideoItems.size());
                    ArrayList<YoutubeVideoItem> youtubeItems = new ArrayList<>();
                    ArrayList<YoutubeVideoItem> shownYoutubeItems = new ArrayList<>();
                    for (YoutubeVideoItem item : youtubeVideoItems) {
                        if (shownIds.contains(DataBaseUtils.getIdFromItem(item))) {
                            if (!hidedArrayList.contains(item.getId()))
                                shownYoutubeItems.add(item);
                        } else {
                            if (!hidedArrayList.contains(item.getId()))
                                youtubeItems.add(item);
                        }
                    }
                    if (youtubeItems.size() > 0) {
                        needRandom.add(new ArrayList(youtubeItems));
                    }
                    if (shownYoutubeItems.size() > 0) {
                        needRandomShown.add(new ArrayList(shownYoutubeItems));
                    }
                    youtubeVideoItems.clear();
                } else {
                    if (!isYoutubeDownloading)
                        searchOnYoutube();
                }


                if (instagramItems != null && instagramItems.size() > 0) {
                    // The sort runs inside a catch, so a comparator failure still lets the posts
                    // through unsorted.
                    try {
                        Collections.sort(instagramItems, new ImstagramItemComparator());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (instagramItems.size() > 10)
                        instagramItems = instagramItems.subList(instagramItems.size() - 10, instagramItems.size());
                    ArrayList<InstagramItem> instagramItemArrayList = new ArrayList<>();
                    ArrayList<InstagramItem> shownInstagramItem = new ArrayList<>();
                    for (InstagramItem item : instagramItems) {
                        if (shownIds.contains(DataBaseUtils.getIdFromItem(item))) {
                            if (!hidedArrayList.contains(item.getId()))
                                shownInstagramItem.add(item);
                        } else {
                            if (!hidedArrayList.contains(item.getId()))
                                instagramItemArrayList.add(item);
                        }
                    }
                    if (instagramItemArrayList.size() > 0) {
                        needRandom.add(new ArrayList(instagramItemArrayList));
                    }
                    if (shownInstagramItem.size() > 0) {
                        needRandomShown.add(new ArrayList(shownInstagramItem));
                    }
                    instagramItems.clear();
                } else {
                    if (!isInstagramDownloading)
                        searchOnInstagram();
                }

                // News items go through the same sort, cut to ten, split and clear steps.
                if (fedorItemItems != null && fedorItemItems.size() > 0) {
                    Collections.sort(fedorItemItems, new FedorDateComparator());
                    if (fedorItemItems.size() > 10)
                        fedorItemItems = fedorItemItems.subList(fedorItemItems.size() - 10, fedorItemItems.size());
                    ArrayList<FedorItem> fedorNewses = new ArrayList<>();
                    ArrayList<FedorItem> shownFedorNewses = new ArrayList<>();
                    for (FedorItem item : fedorItemItems) {
                        if (shownIds.contains(DataBaseUtils.getIdFromItem(item))) {
                            if (!hidedArrayList.contains(item.getId()))
                                shownFedorNewses.add(item);
                        } else {
                            if (!hidedArrayList.contains(item.getId()))
                                fedorNewses.add(item);
                        }
                    }
                    if (fedorNewses.size() > 0) {
                        needRandom.add(new ArrayList(fedorNewses));
                    }
                    if (shownFedorNewses.size() > 0) {
                        needRandomShown.add(new ArrayList(shownFedorNewses));
                    }
                    fedorItemItems.clear();
                } else {
                    if (!isFedorDownloading)
                        searchOnFedor();
                }


                // Recorded only after a download round, so the one-minute spacing is measured
                // between rounds, not between ticks.
                lastAlarm = current;
            }
            // needRandom is non-null only on the first tick or on a download tick. Unseen items
            // are shuffled into mPool, and seen items are shuffled and added to the adapter at
            // once.
            if (needRandom != null) {
                if (needRandom.size() > 0) {
                    mPool.addAll(random(needRandom));
                }
                if (mAdapter != null) {
                    if (needRandomShown.size() > 0) {
                        ArrayList<Object> objects = random(needRandomShown);
                        mAdapter.addRandomItems(objects);
                        gridView.stopScroll();
                        afterPool.addAll(objects);
                        if (mOnItemAddListener != null) {
                            mOnItemAddListener.onItemAdd(mAdapter.getItemCount());
                        }
                    }
                }
            }
            // Drains mPool: entries already in afterPool are discarded until an addable entry is
            // found or the pool is empty.
            if (mAdapter != null) {
                if (mPool.size() > 0) {
                    boolean exit = false;
                    while (!exit) {
                        if (mPool.size() < 1) {
                            exit = true;
                            continue;
                        }
                        Object item = mPool.get(0);
                        if (afterPool.contains(item)) {
                            mPool.remove(item);
                            continue;
                        }
                        // On the seeding tick the whole pool is added together, and the list
                        // scrolls to row 1 after 500 ms, the first card after the empty first row.
                        if (isFirstTime) {
                            mAdapter.addRandomItems(mPool);
                            afterPool.addAll(mPool);
                            mPool.clear();
                            gridView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gridView.smoothScrollToPosition(1);
                                }
                            }, 500);
                        } else {
                            // On later ticks exactly one item is added per tick. It goes into
                            // afterPool only after addItemToAdapter, because that method skips
                            // items already in afterPool.
                            addItemToAdapter(item);
                            afterPool.add(item);
                            mPool.remove(item);
                        }
                        exit = true;
                    }
                }
            }
            // Sends the list size after the first tick, using 0 when the view has not been
            // created.
            if (needSetSize && mOnItemAddListener != null) {
                if (mAdapter != null)
                    mOnItemAddListener.onItemAdd(mAdapter.getItemCount());
                else
                    mOnItemAddListener.onItemAdd(0);
            }
        }
    };
    /**
     * Created once by starTvizDownload for online playlists; onResume registers it again and
     * onPause unregisters it.
     */
    private BroadcastReceiver onlineTvizsBroadcastReceiver = null;


    /**
     * Only the title and current-moment flag go into the arguments. Listeners are stored on this
     * instance and are lost if the system recreates the fragment.
     */
    public static TvizPlayerFragmentV2 newInstance(boolean currentMoment, String programTitle, TvizPlayListener tvizPlayListener,
                                                   OnPackShotClickListener onPackShotClickListener, AdapterView.OnItemClickListener onItemClickListener) {

        TvizPlayerFragmentV2 fragment = new TvizPlayerFragmentV2();


        Bundle args = new Bundle();
        args.putString(BUNDLE_PROGRAM_TITLE, programTitle);
        args.putBoolean(BUNDLE_CURRENT_MOMENT, currentMoment);
        fragment.mOnPackShotClickListener = onPackShotClickListener;
        fragment.mTvizPlayListener = tvizPlayListener;
        if (onItemClickListener != null) {
            fragment.mOnItemClickListener = onItemClickListener;
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factories, but it also stores a position and a playlist. onViewCreated
     * applies that playlist to the adapter one second after the view is ready.
     */
    public static TvizPlayerFragmentV2 newInstance(boolean currentMoment, int position, PagesPlayList playList, String programTitle, TvizPlayListener tvizPlayListener,
                                                   OnPackShotClickListener onPackShotClickListener, AdapterView.OnItemClickListener onItemClickListener) {

        TvizPlayerFragmentV2 fragment = new TvizPlayerFragmentV2();


        Bundle args = new Bundle();
        args.putString(BUNDLE_PROGRAM_TITLE, programTitle);
        args.putBoolean(BUNDLE_CURRENT_MOMENT, currentMoment);
        args.putInt(BUNDLE_POSITION, position);
        fragment.mOnPackShotClickListener = onPackShotClickListener;
        fragment.mTvizPlayListener = tvizPlayListener;
        if (onItemClickListener != null) {
            fragment.mOnItemClickListener = onItemClickListener;
        }
        fragment.mPagesPlayList = playList;
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Stores a position but no playlist; call setPlayList later to supply one.
     */
    public static TvizPlayerFragmentV2 newInstance(boolean currentMoment, int position, String programTitle, TvizPlayListener tvizPlayListener,
                                                   OnPackShotClickListener onPackShotClickListener, AdapterView.OnItemClickListener onItemClickListener) {

        TvizPlayerFragmentV2 fragment = new TvizPlayerFragmentV2();


        Bundle args = new Bundle();
        args.putString(BUNDLE_PROGRAM_TITLE, programTitle);
        args.putBoolean(BUNDLE_CURRENT_MOMENT, currentMoment);
        args.putInt(BUNDLE_POSITION, position);
        fragment.mOnPackShotClickListener = onPackShotClickListener;
        fragment.mTvizPlayListener = tvizPlayListener;
        if (onItemClickListener != null) {
            fragment.mOnItemClickListener = onItemClickListener;
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnOpenNewProgramInfo(OnOpenNewProgramInfo onOpenNewProgramInfo) {
        this.onOpenNewProgramInfo = onOpenNewProgramInfo;
    }

    /**
     * Returns 0 before onCreateView has built the adapter.
     */
    public int getTvizCount() {
        if (mAdapter != null) {
            return mAdapter.getItemCount();
        } else {
            return 0;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
        aq = new AQuery(getActivity());

        // Arguments are read in onAttach so that mCurrentMoment is known before onCreateView
        // starts the social searches.
        mCurrentMoment = getArguments().getBoolean(BUNDLE_CURRENT_MOMENT, false);
        mPosition = getArguments().getInt(BUNDLE_POSITION, -1);

    }

    /**
     * Listens for tviz send and cancel actions for this playlist. The null check keeps
     * starTvizDownload from creating a second receiver when setPlayList is called again.
     */
    private void starTvizDownload() {
        if (onlineTvizsBroadcastReceiver == null && getActivity() != null && !getActivity().isFinishing()) {
            onlineTvizsBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mPagesPlayList != null) {
                        // Actions for other playlists are ignored by comparing the broadcast
                        // playlist id with this playlist's id.
                        String playlistId = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_PLAYLIST_ID");

                        if (mPagesPlayList != null)
                            if (!TextUtils.isEmpty(playlistId) && mPagesPlayList.id.equals(playlistId)) {
                                String action = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_ACTION");

                                if (!TextUtils.isEmpty(action)) {
                                    String tvizId = intent.getExtras().getString("com.galvadex.telefm.model.services.WebSocketsService.EXTRAS_TVIZ_ID");

                                    // "send" fetches the new tviz by its id with a tablet or phone
                                    // flag. AQuery then calls newTvizLoaded by name through
                                    // reflection, so renaming that method or changing its
                                    // parameters stops delivery.
                                    if (action.equalsIgnoreCase("send")) {
                                        String url = "http://creator.service.example/api/rio/" + tvizId + "?" + "ext" + "=" + (UtilsMethods.isTablet() ? "tablet" : "phone");
                                        aq.ajax(url, JSONObject.class, TvizPlayerFragmentV2.this, "newTvizLoaded");
                                    } else if (action.equalsIgnoreCase("cancel") && mAdapter != null) {
                                        mAdapter.removeTviz(tvizId);
                                        removeTvizFromLoadingPool(tvizId);
                                        mPagesPlayList.removeItem(tvizId);

                                    }
                                }
                            }
                    }
                }
            };
            Log.d("onlineTviz", "create " + onlineTvizsBroadcastReceiver);
            mContext.registerReceiver(onlineTvizsBroadcastReceiver, new IntentFilter("com.galvadex.telefm.model.services.WebSocketsService.SEND_TVIZ_ACTION"));
        }
    }

    /**
     * Walks backwards so removing an element does not shift the indexes still to be visited.
     */
    private void removeTvizFromLoadingPool(String tvizId) {
        for (int i = afterPool.size() - 1; i >= 0; i--) {
            if (TvAirItem.class.isInstance(afterPool.get(i))) {
                if (tvizId.equals(((TvAirItem) afterPool.get(i)).getId()))
                    afterPool.remove(afterPool.get(i));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alarms start in onResume through this manager and are cancelled in onPause.
        mAlarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        handler = new Handler();
    }

    /**
     * Stored so onCreateView can attach the listener if the view does not exist yet.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
        if (gridView != null) {
            gridView.setOnScrollListener(mOnScrollListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tviz_player_layout_v2, container, false);

        gridView = (RecyclerView) v.findViewById(R.id.gridView);
        TextView newScreensTextView = (TextView) v.findViewById(R.id.new_screen_items_textView);
        // The "new items" label scrolls back to the top; addItemToAdapter shows it when a card
        // arrives while the user is scrolled down.
        newScreensTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.smoothScrollToPosition(0);
            }
        });
        // On tablets the list is padded below a button-sized top area; the same padding is set
        // again after the adapter is attached.
        if (UtilsMethods.isTablet()) {
            int topPadding = getResources().getDimensionPixelSize(R.dimen.button_size);
            int padding = getResources().getDimensionPixelSize(R.dimen.layout_padding);
            gridView.setPadding(0, topPadding, 0, padding);
        }
        if (mOnScrollListener != null) {
            gridView.setOnScrollListener(mOnScrollListener);
        }
        LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        gridView.setLayoutManager(mgr);
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // the card at the top of the list; row 0 is the feed's empty first row
                mCurrentItem = Math.max(1, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            }
        });
        gridView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider_alpha_4dp)));
        // Clipping is off and a fixed size is declared so cards can draw outside their bounds and
        // adapter changes do not re-measure the RecyclerView.
        gridView.setClipChildren(false);
        gridView.setHasFixedSize(true);

        // Built after all listeners are set, so each listener is passed on here; setters called
        // later pass theirs on separately.
        mAdapter = new TvizTagsAdapterV2(mContext);
        mAdapter.setOnFullScreenTvizSelected(mOnFullScreenTvizSelected)
                .setOnPachShotClickListener(mOnPackShotClickListener)
                .setOnVideoStateListener(mOnVideoStateListener)
                .setOnItemClickListener(mOnItemClickListener)
                .setOnOpenNewProgramInfo(onOpenNewProgramInfo)
                .setPopupMenuListener(clickListener);
        mAdapter.setProgram(mProgramDescription);
        gridView.setAdapter(mAdapter);
        // Starts all four social fetches. Each returns early while mProgramDescription is null, or
        // when the program is airing now and a playlist exists.
        searchTweets();
        searchOnFedor();
        searchOnInstagram();
        searchOnYoutube();
        if (UtilsMethods.isTablet()) {
            int topPadding = getResources().getDimensionPixelSize(R.dimen.button_size);
            int padding = getResources().getDimensionPixelSize(R.dimen.layout_padding);
            gridView.setPadding(0, topPadding, 0, padding);
        } else {
            // On phones the top padding equals the toolbar height plus the tab strip height, so
            // the first card starts below both.
            int paddingTop = UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity());
            gridView.setPadding(
                    gridView.getPaddingLeft(), paddingTop,
                    gridView.getPaddingRight(), gridView.getPaddingBottom());
        }


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the playlist from the factory one second after the view exists. setPlayList
        // needs mAdapter, which onCreateView has created by then.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPagesPlayList != null) {
                    setPlayList(mPagesPlayList);
                }
            }
        }, 1000);
    }

    public void stopPlayback() {
        if (gridView != null) {
            // Stops the embedded players in the rows currently attached; recycled rows are not
            // reached.
            final int count = gridView.getChildCount();
            for (int i = 0; i < count; i++) {
                VideoEnabledWebView webView = (VideoEnabledWebView) gridView.getChildAt(i).findViewById(R.id.highliteWebView);
                if (webView != null) {
                    webView.stopPlayback();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause; the online receiver is registered again
        // only if it was created earlier.
        getActivity().registerReceiver(onDragSuccess, new IntentFilter("drop_complete_broadcast_action"));
        if (onlineTvizsBroadcastReceiver != null) {
            Log.d("onlineTviz", "register " + onlineTvizsBroadcastReceiver);
            mContext.registerReceiver(onlineTvizsBroadcastReceiver, new IntentFilter("com.galvadex.telefm.model.services.WebSocketsService.SEND_TVIZ_ACTION"));
        }

        // The first alarm fires TIME_BEFORE_UPDATE ms from now on the main thread, so the hidden
        // list reloaded below is in place before any tick reads it.
        startUpdate();
        SharedPreferences hidedItemsPref = getActivity().getSharedPreferences(HIDED_ITEMS_SHARED_PREF, Context.MODE_PRIVATE);
        // Defaults to an empty JSON array when nothing has been saved yet, giving an empty hidden
        // list.
        String hidedString = hidedItemsPref.getString(HIDED_ITEMS_SHARED_LIST, "[]");
        hidedArrayList = new Gson().fromJson(hidedString, new TypeToken<List<String>>() {
        }.getType());
        // Redraws the list after the hidden ids are reloaded.
        mAdapter.notifyDataSetChanged();
        mAdapter.onResume();
    }

    private void searchOnInstagram() {
        // Runs only when the program is not airing now, or when no playlist exists. Each keyword
        // and each account gets its own request.
        if (!mCurrentMoment || mPagesPlayList == null) {
            if (mProgramDescription != null && (!TextUtils.isEmpty(mProgramDescription.instagramKeywords) || !TextUtils.isEmpty(mProgramDescription.instagramAccountsIds))) {
                if (!TextUtils.isEmpty(mProgramDescription.instagramKeywords)) {
                    // Keywords are split on commas and trimmed, so "a, b" gives the requests "a"
                    // and "b".
                    String[] keywords = mProgramDescription.instagramKeywords.split(",");
                    for (String keyword : keywords) {
                        isInstagramDownloading = true;
                        InstagramSearch.searchUsingInstagramKeyword(getActivity(), keyword.trim(), new SecondScreenCallback() {
                            @Override
                            public void onSuccess(String jsonResponce) {
                                InstagramWrapper wrapper = new Gson().fromJson(jsonResponce, InstagramWrapper.class);
                                ArrayList<InstagramItem> tmp = wrapper.getContent().getData();
                                for (int i = 0; i < tmp.size(); i++) {
                                    // Drops posts already in afterPool so a refetch does not queue
                                    // cards already shown.
                                    if (!afterPool.contains(tmp.get(i)))
                                        instagramItems.add(tmp.get(i));
                                }
                                // The shared flag is set before each request and cleared by each
                                // callback, so it reads false once any one of them has finished.
                                isInstagramDownloading = false;
                            }

                            @Override
                            public void onError(RequestError responce) {
                                isInstagramDownloading = false;
                            }
                        });
                    }
                }
                if (!TextUtils.isEmpty(mProgramDescription.instagramAccountsIds)) {
                    String[] accounts = mProgramDescription.instagramAccountsIds.split(",");
                    // Account ids are split on commas but not trimmed, unlike the keywords above.
                    for (String account : accounts) {
                        isInstagramDownloading = true;
                        InstagramSearch.searchUsingInstagramUser(getActivity(), account, new SecondScreenCallback() {
                            @Override
                            public void onSuccess(String jsonResponce) {
                                InstagramWrapper wrapper = new Gson().fromJson(jsonResponce, InstagramWrapper.class);
                                ArrayList<InstagramItem> tmp = wrapper.getContent().getData();
                                for (int i = 0; i < tmp.size(); i++) {
                                    if (!afterPool.contains(tmp.get(i)))
                                        instagramItems.add(tmp.get(i));
                                }
                                isInstagramDownloading = false;
                            }

                            @Override
                            public void onError(RequestError responce) {
                                isInstagramDownloading = false;
                            }
                        });
                    }
                }
            }
        }
    }

    private void searchOnFedor() {
        // Makes one news request per program id and sends the response to the callback below,
        // which collects items not yet shown into fedorItemItems.
        if (!mCurrentMoment || mPagesPlayList == null) {
            if (mProgramDescription != null) {
                isFedorDownloading = true;
                final SecondScreenCallback callback = new SecondScreenCallback() {
                    @Override
                    public void onSuccess(String jsonResponce) {
                        FedorNews item = new Gson().fromJson(jsonResponce, FedorNews.class);
                        ArrayList<FedorItem> tmp = item.getNews();
                        for (int i = 0; i < tmp.size(); i++) {
                            if (!afterPool.contains(tmp.get(i)))
                                fedorItemItems.add(tmp.get(i));
                        }
                        isFedorDownloading = false;

                    }

                    @Override
                    public void onError(RequestError responce) {
                        isFedorDownloading = false;
                    }
                };
                AQuery aq = new AQuery(getActivity());
                String url = "http://content.service.example/client/news?pid=" + mProgramDescription.getProgramId();
                aq.ajax(url, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String json, AjaxStatus status) {
                        // A null body counts as a failure and goes to onError with the request
                        // status; any other body is parsed as news.
                        if (json == null && callback != null) {
                            callback.onError(RequestError.build(status));
                        } else if (callback != null) {
                            callback.onSuccess(json);
                        }
                    }
                });
            }
        }
    }

    private void searchTweets() {
        if (!mCurrentMoment || mPagesPlayList == null) {
            if (mProgramDescription != null) {
                if (!TextUtils.isEmpty(mProgramDescription.twk)) {
                    // All keywords go into one search joined with OR, so "a,b" becomes "a OR b".
                    String query = mProgramDescription.twk.replace(",", " OR ");
                    isTweetsDownloading = true;
                    TwitterSearch.searchUsingTwitterByKeywords(getActivity(), query, new SecondScreenCallback() {
                        @Override
                        public void onSuccess(String jsonResponce) {
                            TwitterItems items = new Gson().fromJson(jsonResponce,
                                    TwitterItems.class);
                            ArrayList<Status> tmp = items.getContent().getStatuses();
                            for (int i = 0; i < tmp.size(); i++) {
                                if (!afterPool.contains(tmp.get(i)))
                                    mTweetsPool.add(tmp.get(i));
                            }
                            isTweetsDownloading = false;
                        }

                        @Override
                        public void onError(RequestError responce) {
                            isTweetsDownloading = false;
                        }
                    });
                }

                // Each listed user gets a separate timeline request, and all results go into the
                // same tweet pool.
                if (!TextUtils.isEmpty(mProgramDescription.twu)) {
                    String[] users = mProgramDescription.twu.split(",");
                    for (String twu : users) {
                        isTweetsDownloading = true;
                        TwitterSearch.searchUsingTwitterByUser(getActivity(),
                                twu, new SecondScreenCallback() {
                                    @Override
                                    public void onSuccess(String jsonResponce) {
                                        TwitterItemsUser items = new Gson().fromJson(jsonResponce,
                                                TwitterItemsUser.class);
                                        ArrayList<Status> tmp = items.getContent();
                                        for (int i = 0; i < tmp.size(); i++) {
                                            if (!afterPool.contains(tmp.get(i)))
                                                mTweetsPool.add(tmp.get(i));
                                        }
                                        isTweetsDownloading = false;
                                    }

                                    @Override
                                    public void onError(RequestError responce) {
                                        isTweetsDownloading = false;
                                    }
                                });
                    }
                }
            }
        }
    }

    private void searchOnYoutube() {
        if (!mCurrentMoment || mPagesPlayList == null) {
            if (mProgramDescription != null && (!TextUtils.isEmpty(mProgramDescription
                    .youtubeKeywords) || !TextUtils.isEmpty(mProgramDescription.youtubeChannels))) {
                if (!TextUtils.isEmpty(mProgramDescription.youtubeKeywords)) {
                    // Keywords are joined with "||" for the YouTube connector, so "a,b" becomes
                    // "a||b".
                    final String query_keywords = mProgramDescription.youtubeKeywords.replace(",", "||");
                    // Runs on the thread pool, so several YouTube requests can run at once;
                    // onPostExecute merges results on the main thread.
                    new AsyncTask<String, Void, ArrayList<YoutubeVideoItem>>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            isYoutubeDownloading = true;
                        }

                        @Override
                        protected ArrayList<YoutubeVideoItem> doInBackground(String... params) {
                            final YoutubeConnector yc = new YoutubeConnector(getActivity());
                            return yc.searchByKeywords(query_keywords);
                        }

                        @Override
                        protected void onPostExecute(ArrayList<YoutubeVideoItem> items) {
                            super.onPostExecute(items);
                            // A null or empty result leaves the list unchanged but still clears
                            // the flag.
                            if (items != null && items.size() != 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    if (!afterPool.contains(items.get(i)))
                                        youtubeVideoItems.add(items.get(i));
                                }
                            }
                            isYoutubeDownloading = false;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // One background task per channel id, all adding to the same youtubeVideoItems
                // list.
                if (!TextUtils.isEmpty(mProgramDescription.youtubeChannels)) {
                    String[] idChanals = mProgramDescription.youtubeChannels.split(",");
                    for (final String chanal : idChanals) {
                        new AsyncTask<String, Void, ArrayList<YoutubeVideoItem>>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                isYoutubeDownloading = true;
                            }

                            @Override
                            protected ArrayList<YoutubeVideoItem> doInBackground(String... params) {
                                return new YoutubeConnector(getActivity()).searchByIdChanal(chanal);
                            }

                            @Override
                            protected void onPostExecute(ArrayList<YoutubeVideoItem> items) {
                                super.onPostExecute(items);
                                if (items != null && items.size() != 0) {
                                    for (int i = 0; i < items.size(); i++) {
                                        if (!afterPool.contains(items.get(i)))
                                            youtubeVideoItems.add(items.get(i));
                                    }
                                }
                                isYoutubeDownloading = false;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the alarm and unregisters the tick receiver before anything else, so no tick
        // runs while the views are being paused.
        stopUpdate();
        if (mAdapter != null) {
            // The adapter saves its tviz state before it is paused and its popup menu is closed.
            mAdapter.saveTvizState();
            mAdapter.onPause();
            mAdapter.dismissPopupMenu();
        }
        // Stops every kind of player in the attached rows: the highlight web view, native video
        // views and embedded video web views.
        if (gridView != null) {
            for (int i = 0; i < gridView.getChildCount(); i++) {
                View v = gridView.getChildAt(i);
                VideoEnabledWebView webView = (VideoEnabledWebView) v.findViewById(R.id.highliteWebView);
                if (webView != null) {
                    webView.stopPlayback();
                    webView.stopLoading();
                }
                VideoView vv = (VideoView) v.findViewById(R.id.video_id);
                if (vv != null) {
                    vv.stopPlayback();
                }
                WebView wv = (WebView) v.findViewById(R.id.video_webview_id);
                if (wv != null) {
                    wv.onPause();
                }
            }
        }
        getActivity().unregisterReceiver(onDragSuccess);
        SharedPreferences hidedItemsPref = getActivity().getSharedPreferences(HIDED_ITEMS_SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = hidedItemsPref.edit();
        // The hidden list is saved again here, matching the reload in onResume.
        editor.putString(HIDED_ITEMS_SHARED_LIST, new Gson().toJson(hidedArrayList));
        editor.apply();
        stopPlayback();
        if (onlineTvizsBroadcastReceiver != null) {
            Log.d("onlineTviz", "unregister " + onlineTvizsBroadcastReceiver);

            // The online receiver may not be registered at this point, so unregistering is wrapped
            // in a catch.
            try {
                mContext.unregisterReceiver(onlineTvizsBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlayList(PagesPlayList mPagesPlayList) {
        // For an online playlist, items not marked online are removed, the shift is reset to -1
        // and the online receiver is started. For example, with [A online, B offline, C], B is
        // removed at index 1 and the index steps back so C is still checked.
        if (mPagesPlayList.isOnline) {
            for (int i = 0; i < mPagesPlayList.getTvizItems().size(); i++) {
                TvAirItem item = mPagesPlayList.getTvizItems().get(i);
                if (item.online == null || !item.online) {
                    mPagesPlayList.remove(i);
                    i--;
                }
            }
            this.mPagesPlayList = mPagesPlayList;
            this.mShift = -1;
            starTvizDownload();
        } else {
            this.mPagesPlayList = mPagesPlayList;
        }
        // Needs mAdapter, so call it only after onCreateView. Setting firstUpdate makes the next
        // alarm tick seed the list again.
        mAdapter.setTvizs(mPagesPlayList);
        firstUpdate = true;
    }

    /**
     * Highlights go straight to the adapter along with the current program; the alarm-driven pools
     * are not involved.
     */
    public void setPlayList(Highlights highlights) {
        mAdapter.setHighlights(highlights);
        mAdapter.setProgram(mProgramDescription);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * AQuery calls this by name from starTvizDownload with the fetched JSON. A JSON object that
     * fails TvAirItem parsing is ignored.
     */
    public void newTvizLoaded(String url, JSONObject object, AjaxStatus ajaxStatus) {
        TvAirItem item = null;
        try {
            item = new TvAirItem(object);
        } catch (TvizFormatException e) {
            return;
        }
        // Prognoz items are not shown as cards; prognoz events come only from setTvizShift.
        if (!item.getType().equalsIgnoreCase("prognoz") && mAdapter != null) {
            if (!afterPool.contains(item)) {
                addItemToAdapter(item);
                afterPool.add(item);
                // When a new card is added and the program is known, a NEW_TVIZ_FOUND broadcast
                // carries the channel, program id, image URL and title.
                Intent newTvizFound = new Intent("com.galvadex.tviz.intent.action.NEW_TVIZ_FOUND");
                if (mProgramDescription != null) {
                    newTvizFound.putExtra("TELE_FM_NEW_CHANNEL_VALUE", mProgramDescription.getChannelId());
                    newTvizFound.putExtra("TELE_FM_NEW_PROGRAM_ID_VALUE", mProgramDescription.getProgramId());
                    newTvizFound.putExtra("TELE_FM_NEW_IMAGE_BUNDLE_VALUE", item.getImgUrl());
                    newTvizFound.putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", item.getTitle());
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(newTvizFound);
                    }
                }
            }
            // The item is appended to the playlist whenever it is not a prognoz, including when it
            // was already in afterPool.
            mPagesPlayList.getTvizItems().add(item);
        }
    }

    public long getTvizShift() {
        return mShift;
    }

    public void setTvizShift(long tvizShift) {
        // Before the first alarm tick (lastAlarm == 0) a shift is ignored and mShift is left
        // unchanged, because the first tick seeds the list from mShift itself.
        if (mAdapter != null && mPagesPlayList != null) {
            if (lastAlarm != 0) {
                int count = 0;
                long lastShift = mShift;
                mShift = tvizShift;
                count += checkToAddItems(tvizShift, lastShift, mPagesPlayList.getTvizItems());
                // Video tags are checked only when the playlist has other items.
                if (mPagesPlayList.getOtherItems().size() > 0) {
                    count += checkToAddItems(tvizShift, lastShift, mPagesPlayList.getVideoTags());
                }

                // Sends at most one prognoz event per call because of the breaks. For an item with
                // start 100 and duration 30, a shift of 110 sends its start event (type 0). A
                // later shift past its end field sends the end event (type 2, "r"), but only if
                // the start event was sent first.
                if (mOnOnlineTvizUpdatedForOffline != null && mPagesPlayList.getPrognozItems() != null) {
                    for (TvAirItem item : mPagesPlayList.getPrognozItems()) {
                        if (item.start <= tvizShift && item.start + item.duration > tvizShift) {
                            if (!shownPrognozes.contains(item.getId())) {
                                OnlineTvizAnswer ansver = new OnlineTvizAnswer(0, item.getId(), mPagesPlayList.id,
                                        null);
                                ansver.tviz = item;
                                mOnOnlineTvizUpdatedForOffline.onUpdate(ansver);
                                shownPrognozes.add(item.getId());
                                break;
                            }
                        } else if (item.end < tvizShift && shownPrognozes.contains(item.getId()) && !shownPrognozes.contains(item.getId() + "r")) {
                            // Fires once per prognoz after its end has passed, recorded as id +
                            // "r".
                            OnlineTvizAnswer ansver = new OnlineTvizAnswer(2, item.getId(), mPagesPlayList.id,
                                    "r");
                            ansver.tviz = item;
                            mOnOnlineTvizUpdatedForOffline.onUpdate(ansver);
                            shownPrognozes.add(item.getId() + "r");
                            break;
                        }
                    }
                }
                // Plays the new-item sound after TIME_BEFORE_ADD ms. The first call that adds
                // items plays nothing and only clears firstTimeShiftSet.
                if (count > 0) {
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!firstTimeShiftSet)
                                SoundUtils.playSound(getActivity(), R.raw.tviz);
                            else
                                firstTimeShiftSet = false;
                        }
                    }, TIME_BEFORE_ADD);
                }
            }
        } else {
            // With no adapter or playlist yet, the shift becomes 0, so the first tick adds only
            // items with start or offset below 1.
            mShift = 0;
        }
    }

    /**
     * Compares how many leading entries UtilsMethods.initSize reports for the old and new shift.
     * It adds the difference or removes it from the end of that prefix, then adds leading entries
     * that have a negative start or offset. It returns the size change, which is negative when the
     * shift moves back.
     */
    private int checkToAddItems(long tvizShift, long lastShift, ArrayList<?> items) {
        int oldSize = UtilsMethods.initSize(lastShift, items);
        int newSize = UtilsMethods.initSize(tvizShift, items);
        int count = newSize - oldSize;
        // Growing from 3 to 5 adds items[3] and items[4], skipping any already in afterPool.
        if (newSize > oldSize) {
            for (int i = 0; i < count; i++) {
                Object item = items.get(oldSize + i);
                if (!afterPool.contains(item)) {
                    addItemToAdapter(item);
                    afterPool.add(item);
                }
            }
        } else if (newSize < oldSize) {
            // Shrinking from 5 to 3 removes items[4] and then items[3], takes them out of
            // afterPool so they can be added again, and reports the size after each removal.
            for (int i = 0; i < oldSize - newSize; i++) {
                Object item = items.get(oldSize - i - 1);
                mAdapter.removeItem(item);
                afterPool.remove(item);
                if (mOnItemAddListener != null) {
                    mOnItemAddListener.onItemAdd(mAdapter.getItemCount());
                }
            }
        }
        // Walks from the front and stops at the first TvAirItem with start >= 0 or the first Tag
        // with offset >= 0. Earlier negative entries are added if missing; other types are passed
        // over.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (TvAirItem.class.isInstance(item)) {
                if (((TvAirItem) item).start >= 0) {
                    return count;
                } else {
                    if (!afterPool.contains(item)) {
                        addItemToAdapter(item);
                        afterPool.add(item);
                    }
                }
            } else {
                if (Tag.class.isInstance(item)) {
                    if (((Tag) item).getOffset() >= 0) {
                        return count;
                    } else {
                        if (!afterPool.contains(item)) {
                            addItemToAdapter(item);
                            afterPool.add(item);
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * For online playlists only. It removes non-online items whose time falls before programStart
     * or at or after programEnd, so the kept range is [start, end). With start 1000 s and end 2000
     * s, an item at 1500 s stays and one at 2000 s is removed.
     */
    public void setTimeZoneRawOffset(int timeZoneRawOffset, long programStart, long programEnd) {
        if (mPagesPlayList != null && mPagesPlayList.isOnline) {
            // Three calendars share the given raw offset: program start at index 0, the item being
            // checked at index 1, and program end at index 2.
            Calendar[] now = new Calendar[3];
            for (int i = 0; i < now.length; i++) {
                now[i] = new GregorianCalendar();
                TimeZone tz = now[i].getTimeZone();
                tz.setRawOffset(timeZoneRawOffset);
                now[i].setTimeZone(tz);
            }
            now[0].setTimeInMillis(programStart);
            now[2].setTimeInMillis(programEnd);
            for (int i = 0, length = mPagesPlayList.getTvizItems().size(); i < length; i++) {
                TvAirItem item = mPagesPlayList.getTvizItems().get(i);
                if (item.online == null || !item.online) {
                    // Item times are stored in seconds and converted to milliseconds for the
                    // comparison.
                    now[1].setTimeInMillis(item.time * 1000L);
                    // An item exactly at the program start counts as inside, because equals is
                    // tested as well as after.
                    if (now[1].after(now[0]) || now[1].equals(now[0])) {
                        if (now[2].after(now[1])) {

                        } else {
                            mPagesPlayList.remove(i);
                            i--;
                            length--;
                        }
                    } else {
                        mPagesPlayList.remove(i);
                        i--;
                        length--;
                    }
                }
            }
        }
    }

    /**
     * Returns the image URL of the top visible card if it is a TvAirItem, otherwise "". When the
     * count is not above mCurrentItem, "" is returned as well.
     */
    public String getShareData() {
        int position = mCurrentItem;
        if (mAdapter != null && mAdapter.getItemCount() > position) {
            Object item = mAdapter.getItem(position);
            if (item instanceof TvAirItem)
                return ((TvAirItem) item).getImgUrl();
        }
        return "";
    }

    public String getLastTvizName() {
        // Reads position 1, the first card after the empty first row. It needs the adapter, so
        // call it only after onCreateView.
        Object item = mAdapter.getItem(1);
        if (TvAirItem.class.isInstance(item)) {
            return ((TvAirItem) item).getTitle();
        }
        return "";
    }

    public String getShareData(int height, int width) {
        int position = mCurrentItem;
        if (mAdapter != null && mAdapter.getItemCount() > position) {
            Object item = mAdapter.getItem(position);
            if (item instanceof TvAirItem) {
                // Fills the image template with the requested size: {X} takes the width and {Y}
                // the height, so {X}x{Y} with width 640 and height 360 becomes 640x360.
                String url = ((TvAirItem) item).imgUrlDirty.replace("{X}", "" + width);
                return url.replace("{Y}", "" + height);
            }
        }
        return "";
    }

    /**
     * Title of the top visible card when it is a TvAirItem, otherwise "".
     */
    public String getShareTitle() {
        int position = mCurrentItem;
        if (mAdapter != null && mAdapter.getItemCount() > position) {
            Object item = mAdapter.getItem(position);
            if (item instanceof TvAirItem)
                return ((TvAirItem) item).getTitle();
        }
        return "";
    }

    /**
     * Stores the listener that receives prognoz events from setTvizShift.
     */
    public void setPrognozListener(OnOnlineTvizUpdated listener) {
        mOnOnlineTvizUpdatedForOffline = listener;
    }

    /**
     * The tags are read and then cleared on the next seeding tick, so set them before the playlist
     * is applied.
     */
    public void setTags(ArrayList<Tag> tags) {
        mTags = tags;
    }

    /**
     * Return view of first tviz in sqiued
     *
     * @return view or null
     */
    public View getViewAdapter() {
        // Child 0 is the first attached row view. After scrolling, that row is not adapter
        // position 0, and this throws if the view has not been created.
        return gridView.getChildAt(0);
    }

    /**
     * Kept in a field so onCreateView can pass it to an adapter created later; an existing adapter
     * gets it now.
     */
    public void setOnFullScreenTvizSelected(OnFullScreenTvizSelected onnFullScreenTvizSelected) {
        this.mOnFullScreenTvizSelected = onnFullScreenTvizSelected;
        if (mAdapter != null) {
            mAdapter.setOnFullScreenTvizSelected(mOnFullScreenTvizSelected);
        }
    }

    /**
     * Needed before onCreateView so the searches started there have keywords and a program id; an
     * existing adapter is updated too.
     */
    public void setProgram(ProgramDescription pd) {
        mProgramDescription = pd;
        if (mAdapter != null) {
            mAdapter.setProgram(mProgramDescription);
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    // Takes the heads of the given lists in random order until all lists are empty
    private ArrayList<Object> random(ArrayList<List<?>> mPool) {
        // Empties its input: each pick removes the head of a random list, and an emptied list is
        // removed from the outer list. Callers pass copies and only call it with a non-empty outer
        // list of non-empty lists, since rand.nextInt(0) or get(0) on an empty list would throw.
        // With [[a,b],[c]], possible results include a,c,b and c,a,b, and each list always keeps
        // its own order.
        ArrayList<Object> itemsForAdapter = new ArrayList<>();
        Random rand = new Random();
        boolean exit = false;
        while (!exit) {
            int i = rand.nextInt(mPool.size());
            Object item = mPool.get(i).get(0);
            itemsForAdapter.add(item);
            mPool.get(i).remove(0);
            if (mPool.get(i).size() == 0) {
                mPool.remove(i);
                if (mPool.size() < 1)
                    exit = true;
            }
        }
        return itemsForAdapter;
    }

    private PendingIntent getAlarmIntent() {
        // The same action and request code produce a matching PendingIntent each time, so cancel
        // in stopUpdate finds the alarm set by startUpdate.
        return PendingIntent.getBroadcast(getActivity(), 0, new Intent(INTENT_FILTER), 0);
    }

    private void startUpdate() {
        // The receiver is registered before the alarm is set, so the first firing already has a
        // listener.
        getActivity().registerReceiver(needAddItemReceiver, new IntentFilter(INTENT_FILTER));
        // RTC_WAKEUP wall-clock alarm: the first firing comes 5000 ms from now, then repeats every
        // 500 ms until stopUpdate.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                TIME_BEFORE_UPDATE, TIME_BEFORE_ADD, getAlarmIntent());

    }

    private void stopUpdate() {
        // Undoes startUpdate. onPause calls it, and the unregister throws if startUpdate has not
        // run.
        getActivity().unregisterReceiver(needAddItemReceiver);
        try {
            mAlarmManager.cancel(getAlarmIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addItemToAdapter(Object item) {
        if (item != null) {
            if (mAdapter != null) {
                // Skips null items, hidden ids and items already in afterPool. Callers add the
                // item to afterPool only after this call, because adding it first would make this
                // check reject it.
                if (!hidedArrayList.contains(DataBaseUtils.getIdFromItem(item))) {
                    if (!afterPool.contains(item)) {
                        mAdapter.addRandomItem(item);
                        if (mOnItemAddListener != null) {
                            mOnItemAddListener.onItemAdd(mAdapter.getItemCount());
                        }
                        // Gives the adapter the playlist if it has none yet, so later playlist
                        // lookups find the items.
                        if (mAdapter.getPlaylist() == null) {
                            mAdapter.setTvizs(mPagesPlayList);
                        }
                        gridView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 500 ms, fades in the "new items" label if it is hidden and
                                // the user has scrolled past row 1; a tap on it scrolls back to
                                // the top.
                                if (aq.id(R.id.new_screen_items_textView).getTextView().getVisibility() == View.GONE) {
                                    Animation in = new AlphaAnimation(0f, 1f);
                                    if (((LinearLayoutManager) gridView.getLayoutManager()).findFirstVisibleItemPosition() > 1) {
                                        aq.id(R.id.new_screen_items_textView).visible();
                                        aq.id(R.id.new_screen_items_textView).getTextView().startAnimation(in);
                                    }
                                }
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    /**
     * Called with the adapter's item count after adds and removals, and once after the first alarm
     * tick.
     */
    public void setOnItemAddListener(OnItemAddListener onItemAddListener) {
        this.mOnItemAddListener = onItemAddListener;
    }

}
