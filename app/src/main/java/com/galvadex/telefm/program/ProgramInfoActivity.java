/*
 * Builds a program card from intent extras, fetches the program details once, and only then
 * creates the tabbed pages that read those details back through getProgramData. After loading, the
 * description page, the second-screen player and the chat share the channel and program ids from
 * the loaded data. The activity owns the tviz player fragment and keeps its latest prognoz,
 * showing it in a dialog unless setIsMainDialogShown has marked another dialog as open. Pages call
 * hideToolbar and showToolbar while they scroll, and isToolbarHided stops a repeated call from
 * running the same animation twice.
 */
package com.galvadex.telefm.program;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.astuetz.PagerSlidingTabStrip;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.TeleFMSettings;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.analitycs.Screen;
import com.galvadex.telefm.customviews.PrognozDialog;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.Person;
import com.galvadex.telefm.json.ProgramDescription;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.profile.HistoryStructure;
import com.galvadex.telefm.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.PagesPlayList;
import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.TvizPlayerFragmentV2;
import ru.zaldavan.tvizlib.core.tviz.OnOnlineTvizUpdated;
import ru.zaldavan.tvizlib.core.tviz.OnPackShotClickListener;
import ru.zaldavan.tvizlib.core.tviz.OnlineTvizAnswer;
import ru.zaldavan.tvizlib.utils.TvizPlayListener;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * The older generation's program card. The extras name the program: the channel with the program
 * id, or the offline card id (ARG_E_ID), and the title shown until the details arrive. Once the
 * details are loaded, tabs under the toolbar show the description with the program's next
 * airings, the second screen (a tviz player in TvProgramTvizFragment), the chat and the moment
 * shots. On phones the toolbar overlays the tabs' content and hides while it scrolls forward.
 */
public class ProgramInfoActivity extends BaseFragmentActivity implements MomentShotFragment.ProgramDataResolver {

    /**
     * These key strings must match exactly, spelling included, the ones senders put in the intent,
     * such as HistoryFragment's extras.
     */
    private static final String ARG_CHANNEL_ID = "com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID";
    private static final String ARG_PROGRAM_ID = "com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID";
    private static final String ARG_E_ID = "com.galvadex.tviz.MainActivtiy.ARG_E_ID";
    private static final String ARG_CHANAL_NAME = "com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME";

    /**
     * Page order: description, second screen, chat, moment shots.
     */
    private static final int SECOND_SCREEN_PAGE = 1;

    private AQuery aq;
    private ViewPager mPager;
    private int mChannelId;
    private int mProgramId;
    private int mEid;
    private String mProgramTitle;
    /**
     * Stays null until the details request succeeds, and pages and dialogs read it through
     * getProgramData.
     */
    private ProgramDescription mProgramData = null;
    private TvizPlayerFragmentV2 mTvizPlayerFragment = null;
    /**
     * Holds the latest prognoz update from the player, or null after a cancel.
     */
    private OnlineTvizAnswer mPrognoz = null;
    private boolean isMainDialogShown = false;
    private boolean isToolbarHided = false;
    private int mToolbarHeight = 0;
    private long mStartMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_info);
        aq = new AQuery(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbarHeight = UtilsMethods.getToolbarHeight(this);
        mPager = (ViewPager) findViewById(R.id.pager);
        // Pages restored with a recreated card are dropped; the pager shows the pages
        // built once the program data has loaded.
        FragmentManager fm = getSupportFragmentManager();
        // The loop runs only when the manager returns a list.
        if (fm.getFragments() != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : fm.getFragments()) {
                if (f instanceof DescriptionFragment || f instanceof TvProgramTvizFragment
                        || f instanceof TvProgramChatFragment || f instanceof MomentShotFragment) {
                    ft.remove(f);
                }
            }
            // FragmentPagerAdapter reuses any fragment already in the manager under its page tag
            // instead of calling getItem. Removing the restored pages right away makes the adapter
            // take the new instances built in onProgramDataLoaded.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }

        // -1 marks a missing extra; loadProgramData checks mEid against -1 to choose between the
        // card id and the program id.
        mChannelId = getIntent().getIntExtra(ARG_CHANNEL_ID, -1);
        mProgramId = getIntent().getIntExtra(ARG_PROGRAM_ID, -1);
        mEid = getIntent().getIntExtra(ARG_E_ID, -1);
        mProgramTitle = getIntent().getStringExtra(ARG_CHANAL_NAME);
        getSupportActionBar().setTitle(mProgramTitle);

        // The key joins the class name with System.nanoTime, so two cards opened one after another
        // get different values.
        setActivityParams(getClass().getName() + System.nanoTime(), this);
        loadProgramData();
    }

    /**
     * An offline card is asked for by its card id, any other by its program id.
     */
    private void loadProgramData() {
        // Example: channel 5, mEid -1 and mProgramId 42 give the query "i=5&pid=42&s=e&city_id="
        // followed by the selected city index. With mEid 7 the program id is left out and "&eid=7"
        // is sent instead.
        String url = "http://content.schedule-service.example/get_schedule.php?i=" + mChannelId
                + (mEid != -1 ? "&eid=" + mEid : "&pid=" + mProgramId)
                + "&s=e&city_id=" + TeleFMPreferences.getSelectedCityIndex();
        // The progress view is shown while the request runs.
        aq.progress(R.id.progress).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // The response can arrive after the card was closed, and returning here keeps it
                // from touching views or building pages.
                if (isFinishing()) {
                    return;
                }
                // A failed request gives a null object. In that case, or on "nodata", the pager
                // never gets an adapter, so scroolToSecondScreen does nothing.
                if (object == null || object.has("nodata")) {
                    aq.id(R.id.noDataTextView).visible();
                    return;
                }
                mProgramData = JSONParser.parseProgramDescription(object);
                onProgramDataLoaded();
            }
        });
    }

    private void onProgramDataLoaded() {
        // The loaded title replaces the one from the extras, both in the toolbar and for
        // getProgramTitle.
        mProgramTitle = mProgramData.getTitle();
        getSupportActionBar().setTitle(mProgramTitle);
        FlurryAnalytics.from(this).sendOpenScreen(mProgramTitle, mProgramData.getChannelTitle(), Screen.program_card);
        TeleFMApplication.profileController.addEventToHistory(new HistoryStructure(HistoryStructure.OPEN_CARD, mProgramData.getProgramId()));

        // The ids come from the loaded data, not the extras, because a card opened by card id may
        // have mProgramId still -1.
        Bundle args = new Bundle();
        args.putInt(ARG_CHANNEL_ID, mProgramData.getChannelId());
        args.putInt(ARG_PROGRAM_ID, mProgramData.getProgramId());

        final ArrayList<Fragment> pages = new ArrayList<Fragment>();
        pages.add(new DescriptionFragment());
        TvProgramTvizFragment tvizFragment = new TvProgramTvizFragment();
        pages.add(tvizFragment);
        // The chat gets its own copy with VIEW_TYPE added, so the shared args bundle stays free of
        // it.
        Bundle chatArgs = new Bundle(args);
        chatArgs.putInt(TvProgramChatFragment.VIEW_TYPE, 1);
        TvProgramChatFragment chatFragment = new TvProgramChatFragment();
        chatFragment.setArguments(chatArgs);
        pages.add(chatFragment);
        pages.add(new MomentShotFragment());
        // Each page without arguments gets a separate copy of args, and the chat keeps the bundle
        // it already has.
        for (Fragment page : pages) {
            if (page.getArguments() == null) {
                page.setArguments(new Bundle(args));
            }
        }
        // Titles are indexed by page position, so the array needs at least one entry per page, in
        // page order.
        final String[] titles = getResources().getStringArray(R.array.program_info_tab_titles);

        // A limit equal to the page count keeps all four pages alive. The player and the chat are
        // then not destroyed when the user swipes away from them.
        mPager.setOffscreenPageLimit(pages.size());
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The same prebuilt instances are returned, so tvizFragment, which initTvizPlayer
                // sets up, is the one shown.
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(mPager);
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any page change brings the toolbar back, so a toolbar hidden while scrolling one
                // page does not stay hidden on the next.
                showToolbar();
            }
        });

        // This runs after the pages exist because the player is handed to the instance that sits
        // in the pager.
        initTvizPlayer(tvizFragment);
    }

    /**
     * The second screen: a tviz player for this program, with the program's playlist when it has
     * one. Prognozes of the playlist are kept for showPrognozIfExist.
     */
    private void initTvizPlayer(final TvProgramTvizFragment tvizFragment) {
        // isNow tells the player whether the program is airing at this moment.
        boolean isNow = UtilsMethods.isProgramNow(mProgramData);
        mTvizPlayerFragment = TvizPlayerFragmentV2.newInstance(isNow, 0, mProgramTitle, new TvizPlayListener() {
            @Override
            public void onPlay(String url) {
                FlurryAnalytics.from(ProgramInfoActivity.this).sendTvizOpened(url);
            }
        }, new OnPackShotClickListener() {
            @Override
            public void onPackShotClick(String url, int position) {
                FlurryAnalytics.from(ProgramInfoActivity.this).sendPackshotClicked(url);
                Intent intent = new Intent(ProgramInfoActivity.this, LocalBrowserActivity.class);
                intent.putExtra("TELE_FM_LOCAL_PAGE_URL", url);
                intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
                startActivity(intent);
            }

            @Override
            public void onShareClick(String url, Bitmap bitmap, TvAirItem item) {

            }
        }, null);
        mTvizPlayerFragment.setProgram(mProgramData);
        mTvizPlayerFragment.setPrognozListener(new OnOnlineTvizUpdated() {
            @Override
            public void onUpdate(final OnlineTvizAnswer data) {
                // The update is moved onto the UI thread before mPrognoz is written and a dialog
                // may be shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled prognoz is dropped; a new one or its result is shown at once
                        // unless another dialog of the card is up.
                        mPrognoz = data.action == OnOnlineTvizUpdated.ACTION_CANCEL ? null : data;
                        if (!isMainDialogShown) {
                            showPrognozIfExist();
                        }
                    }
                });
            }
        });
        tvizFragment.setTvizPlayerFragment(mTvizPlayerFragment);

        // The playlist is requested only when the program has a playlist id, and the ext parameter
        // picks the tablet or phone variant.
        if (!TextUtils.isEmpty(mProgramData.idPlaylist)) {
            String url = "http://creator.media-host.example/api/playlist/" + mProgramData.idPlaylist
                    + "?ext=" + (UtilsMethods.isTablet() ? "tablet" : "phone");
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    if (object != null && !object.has("nodata") && !isFinishing()) {
                        try {
                            // Errors from parsing the playlist are caught and printed, so the
                            // player keeps running without a playlist.
                            mTvizPlayerFragment.setPlayList(new PagesPlayList(object));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks when the card became visible; onStop reports the time since then.
        mStartMillis = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Integer division truncates to whole seconds, so 95,400 ms is sent as 95.
        FlurryAnalytics.from(this).sendTimeOnProgramActivity((System.currentTimeMillis() - mStartMillis) / 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ProgramDescription getProgramData() {
        return mProgramData;
    }

    /**
     * The program's title, or the title the card was opened with until the details arrive.
     */
    public String getProgramTitle() {
        return mProgramTitle;
    }

    /**
     * Set while one of the card's dialogs (SingleDialog, SignInDialog) is up; a prognoz then waits
     * for showPrognozIfExist.
     */
    public void setIsMainDialogShown(boolean isShown) {
        isMainDialogShown = isShown;
    }

    public void scroolToSecondScreen() {
        // The adapter is set only after the details load, so an earlier call is ignored instead of
        // moving an empty pager.
        if (mPager.getAdapter() != null) {
            mPager.setCurrentItem(SECOND_SCREEN_PAGE);
        }
    }

    /**
     * Shows the last prognoz of the second screen, with its answer once it is known.
     */
    public void showPrognozIfExist() {
        if (mPrognoz != null && mPrognoz.tviz != null) {
            PrognozDialog dialog = new PrognozDialog(this, mPrognoz.tviz, mProgramData);
            // Only a result update passes its answer; any other update shows the prognoz with a
            // null answer.
            dialog.showPrognoz(mPrognoz.action == OnOnlineTvizUpdated.ACTION_RESULT ? mPrognoz.answer : null);
        }
    }

    public void hideToolbar() {
        // On tablets the toolbar never moves.
        if (!isToolbarHided && !UtilsMethods.isTablet()) {
            View toolbarContainer = findViewById(R.id.toolbar_container);
            // Moving the container up by the toolbar height takes it fully off screen, and the
            // accelerating curve speeds the exit up.
            toolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            isToolbarHided = true;
        }
    }

    public void showToolbar() {
        if (isToolbarHided && !UtilsMethods.isTablet()) {
            View toolbarContainer = findViewById(R.id.toolbar_container);
            // A translation of 0 puts the container back in its laid-out place, and the
            // decelerating curve slows it down as it lands.
            toolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            isToolbarHided = false;
        }
    }

    /**
     * The card's first tab: picture, title, channel and time, genre, description and people of the
     * program, and its next airings (NearProgramAdapter) below them.
     */
    public static class DescriptionFragment extends Fragment {

        private AQuery aq;
        /**
         * The adapter wraps this list, which is filled in place when the airings arrive, so
         * notifyDataSetChanged is enough to refresh it.
         */
        private final ArrayList<ProgramInfo> mNearPrograms = new ArrayList<ProgramInfo>();
        private NearProgramAdapter mAdapter;
        /**
         * The first visible row from the previous scroll callback, compared with the new one to
         * find the scroll direction.
         */
        private int mLastFirstVisibleItem = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_program_info_description, container, false);
            ListView listView = (ListView) view.findViewById(R.id.dataListView);
            View header = inflater.inflate(R.layout.program_info_description_header, listView, false);
            // Passing false makes the header unselectable, so taps on it are not handled as list
            // items.
            listView.addHeaderView(header, null, false);
            aq = new AQuery(header);
            if (!UtilsMethods.isTablet()) {
                // On phones the toolbar and tabs overlay the list, so the top padding equals their
                // combined height. For example, a 56-pixel toolbar and 48-pixel tabs give 104.
                int paddingTop = UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity());
                listView.setPadding(listView.getPaddingLeft(), paddingTop, listView.getPaddingRight(), listView.getPaddingBottom());
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Only a change of the first visible row counts. Going from row 2 to 3
                        // hides the toolbar, going from 3 to 2 shows it, and scrolling inside one
                        // row does neither.
                        if (firstVisibleItem > mLastFirstVisibleItem) {
                            ((ProgramInfoActivity) getActivity()).hideToolbar();
                        } else if (firstVisibleItem < mLastFirstVisibleItem) {
                            ((ProgramInfoActivity) getActivity()).showToolbar();
                        }
                        mLastFirstVisibleItem = firstVisibleItem;
                    }
                });
            }
            mAdapter = new NearProgramAdapter(getActivity(), mNearPrograms);
            listView.setAdapter(mAdapter);
            // Pages are built only after the details load, so the data is normally there already;
            // the guard in displayData covers a page created without it.
            displayData();
            return view;
        }

        private void displayData() {
            final ProgramDescription pd = ((ProgramInfoActivity) getActivity()).getProgramData();
            if (pd == null || aq == null) {
                return;
            }
            aq.id(R.id.programImageView).image(pd.getImageUrl());
            aq.id(R.id.programTitleTextView).text(pd.getTitle());
            aq.id(R.id.chanalTitleTextView).text(pd.getChannelTitle());
            // Start and end times are in seconds, and multiplying by 1000L turns them into
            // milliseconds in long arithmetic.
            aq.id(R.id.dateTextView).text(DateUtils.getCorrectedDate("d MMMM ", pd.getTimeStart() * 1000L));
            aq.id(R.id.timeTextView).text(DateUtils.getCorrectedTimeInterval(pd.getTimeStart() * 1000L, pd.getTimeEnd() * 1000L));
            aq.id(R.id.typeTextView).text(pd.getTypeString());
            aq.id(R.id.descriptionTextView).text(pd.getInfo());
            // Each category takes its own line, with names separated by commas, for example
            // "Roles: A, B" followed on the next line by "Voices: C". The view is hidden when no
            // category has been added.
            StringBuilder people = new StringBuilder();
            if (pd.getPeopleCategories() != null) {
                for (Map.Entry<String, ArrayList<Person>> category : pd.getPeopleCategories().entrySet()) {
                    if (people.length() > 0) {
                        people.append('\n');
                    }
                    people.append(category.getKey()).append(": ");
                    for (int i = 0; i < category.getValue().size(); i++) {
                        people.append(i > 0 ? ", " : "").append(category.getValue().get(i).getName());
                    }
                }
            }
            aq.id(R.id.peopleTextView).text(people.toString()).visibility(people.length() > 0 ? View.VISIBLE : View.GONE);

            // The next airings of the same program.
            String url = TeleFMSettings.getBaseRequestUrl() + "get_search_program.php" + "?pid=" + pd.getProgramId()
                    + "&sm=n&limit=7&s=12";
            // The limit parameter asks for at most 7 airings.
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    // getActivity is null once the page is detached, and the response is then
                    // dropped.
                    if (getActivity() == null || object == null) {
                        return;
                    }
                    // The parsed map is keyed by program id; a missing key gives null, which is
                    // treated as no airings.
                    ArrayList<ProgramInfo> programs = JSONParser.parseSearchSimilar(object).get(pd.getProgramId());
                    mNearPrograms.clear();
                    if (programs != null) {
                        mNearPrograms.addAll(programs);
                    }
                    // The schedule heading appears only when there is at least one airing to list
                    // under it.
                    aq.id(R.id.scheduleTitleTextView).visibility(mNearPrograms.isEmpty() ? View.GONE : View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
