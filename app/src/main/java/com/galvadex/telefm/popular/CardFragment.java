/*
 * Shows a grid of program cards for one page in one of two modes, chosen by the "type" argument:
 * popular programs with a banner header, or the user's favorites. onCreateView sizes the grid and
 * then starts either getDataPopular or getDataFavorites. Popular mode fires two independent
 * requests; each callback sets its loaded flag and calls setPopularItems, which builds the grid
 * only once both flags are true. Favorites mode first fetches favorite ids, then requests program
 * data for those ids and hands the result to setupFavoritesItem. onResume registers two broadcast
 * receivers and a scroll listener that hides or shows the activity toolbar, and onPause
 * unregisters the receivers and stores the scroll position that the next onResume restores.
 */
package com.galvadex.telefm.popular;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.analitycs.Screen;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.api.favorites.FavoritesIds;
import com.galvadex.telefm.json.FavoritesGSON;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.model.Banner;
import com.galvadex.telefm.model.PopularItems;
import com.galvadex.telefm.mychanal.DataPair;
import com.galvadex.telefm.program.SupportBaseFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class CardFragment extends SupportBaseFragment {
    private static final String LIST_STATE = "listState";

    public enum Page {NOW, NEAREST, SOON}

    public enum Type {POPULAR, FAVORITES}

    private PopularAdapter adapter;
    AQuery aq;
    PopularItems banners;
    HeaderGridView gridView;

    /**
     * Last first-visible position seen by the scroll listener; comparing against it gives the
     * scroll direction, e.g. 3 followed by 5 means scrolling down, which hides the toolbar.
     */
    int mLastFirstVisibleItem = 0;
    /**
     * Set by the banner and recommendation callbacks respectively; setPopularItems waits until
     * both are true, so whichever response arrives second triggers the build.
     */
    boolean isBannersLoaded = false;
    boolean isRecomendationLoaded = false;
    private Parcelable state = null;

    /**
     * First visible grid position, saved in onPause and reapplied with setSelection in onResume.
     */
    private int index = 0;

    /**
     * Stores the enums by ordinal under "page" and "type"; the rest of the class compares these
     * integers against ordinals, so reordering the enum constants changes which page and mode are
     * loaded.
     */
    public static CardFragment newInstance(Page page, Type type) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putInt("page", page.ordinal());
        args.putInt("type", type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the empty-state layout with the given texts and hides the progress view; it does not
     * clear the grid, so callers reset the adapter themselves where needed.
     */
    private void initNoItems(String title, String description) {
        aq.id(R.id.noItemsLogoImageView).image(R.drawable.my_channel_bg_symbol);
        aq.id(R.id.noItemsTitleTextView).text(title);
        aq.id(R.id.noItemsDescriptionTextView).text(description);
        aq.id(R.id.noItemsLayout).visibility(View.VISIBLE);
        aq.id(R.id.progress).visibility(View.GONE);
    }

    /**
     * Programs from the last favorites response; setupFavoritesItem rebuilds dataPairs from them,
     * keyed by program id.
     */
    private ArrayList<ProgramInfo> mPrograms2 = new ArrayList<>();
    private ArrayList<DataPair> dataPairs = new ArrayList<>();
    /**
     * Mixed banner and program list built in setPopularItems and handed to the adapter, minus the
     * leading entries removed when a banner header is present.
     */
    private ArrayList<DataPair> items;
    /**
     * Header currently attached to the grid, tracked so that the next rebuild removes it before
     * adding a new one instead of stacking headers.
     */
    private View headerView;

    // add favorites to list
    private void setupFavoritesItem() {
        // Clearing first keeps repeated favorites refreshes from appending duplicate cards.
        dataPairs.clear();
        for (ProgramInfo pi : mPrograms2) {
            dataPairs.add(new DataPair(pi.getProgramId(), pi));
        }
        // A zero-size view fills the header slot, so favorites mode shows no visible header.
        View view = new View(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        if (headerView != null) {
            gridView.removeHeaderView(headerView);
        }
        headerView = view;
        gridView.addHeaderView(view);
        // The adapter is kept in a field so that forceUpdateChannel can refresh it.
        adapter = new PopularAdapter(getActivity(), dataPairs);
        gridView.setAdapter(adapter);
    }


    private String mIdsString = "";

    /**
     * Handles the user-data-changed action: redraws the visible cards and, in favorites mode,
     * hides the empty state and reloads favorites from the server.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (gridView.getAdapter() != null) {
                ((HeaderGridView.HeaderViewGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }

            if (getArguments().getInt("type") == Type.FAVORITES.ordinal()) {
                aq.id(R.id.noItemsLayout).visibility(View.GONE);
                getDataFavorites();
            }

        }
    };

    /**
     * Handles the favorite-click action and only redraws the existing cards, without reloading any
     * data.
     */
    private BroadcastReceiver clickFaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (gridView.getAdapter() != null) {
                ((HeaderGridView.HeaderViewGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        }
    };

    /**
     * Clearing the adapter empties the grid while the two-step load runs: favorite ids from the
     * server first, then program details for those ids.
     */
    private void getDataFavorites() {
        gridView.setAdapter(null);
        final ArrayList<Integer> list = new ArrayList<Integer>();

        TeleFMApplication.favoritesController.getFavoritesListFromServer(new ResponceCallback() {
            @Override
            public void onSuccess(String json) {
                FavoritesIds favorites = (new Gson()).fromJson(json, FavoritesIds.class);
                ArrayList<Integer> arrayPrograId = null;
                if (favorites != null) {
                    arrayPrograId = favorites.programs;
                }
                if (arrayPrograId != null) {
                    list.addAll(arrayPrograId);
                }

                // Ids are joined with commas and the trailing comma is cut, so ids 5 and 12 give
                // "5,12".
                mIdsString = "";

                for (int ppid : list) {
                    mIdsString += String.valueOf(ppid) + ",";
                }
                if (mIdsString.length() > 0) {
                    mIdsString = mIdsString.substring(0, mIdsString.length() - 1);
                }
                String timeParam = "";
                // Page ordinals map to time values: 0 to past, 1 to now, 2 to future; any other
                // value leaves the parameter empty.
                switch (getArguments().getInt("page")) {
                    case 0:
                        timeParam += "past";
                        break;
                    case 1:
                        timeParam += "now";
                        break;
                    case 2:
                        timeParam += "future";
                        break;
                }
                // With no favorite ids, no second request is sent and the empty state is shown
                // directly.
                if (!mIdsString.equals("")) {
                    final String url = "http://content.tvguide.example/client/favorites/?ppid="
                            + mIdsString + "&time=" + timeParam + "&city_id=" + TeleFMPreferences.getSelectedCityIndex();
                    // aq.progress ties the progress view to this request; a null object leaves the
                    // screen unchanged.
                    aq.progress(R.id.progress).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            if (object != null) {
                                FavoritesGSON fav = (new Gson()).fromJson(
                                        object.toString(), FavoritesGSON.class);
                                // A non-empty list replaces the stored programs and rebuilds the
                                // grid; an empty one clears the grid and shows the empty state.
                                if (fav.getFavorites().size() > 0) {
                                    mPrograms2.clear();
                                    mPrograms2.addAll(fav.getFavorites());
                                    setupFavoritesItem();
                                } else {
                                    gridView.setAdapter(null);
                                    initNoItems("Избранные передачи",
                                            "Здесь будут ваши любимые передачи!");
                                }

                            }
                        }
                    });
                } else {
                    gridView.setAdapter(null);
                    initNoItems("Избранные передачи",
                            "Здесь будут ваши любимые передачи!");

                }

            }

            @Override
            public void onError(RequestError responce) {
                // On error the ids are reset and the empty state is shown, while the grid stays as
                // it was cleared at the start of getDataFavorites.
                mIdsString = "";
                initNoItems("Избранные передачи",
                        "Здесь будут ваши любимые передачи!");
            }

        });

    }

    /**
     * Starts two requests in parallel, both only when aq exists, which is after onCreateView: a
     * banner list and a recommendation list. dataPairs is cleared up front so the recommendation
     * callback appends to an empty list.
     */
    void getDataPopular() {
        if (aq != null) {
            dataPairs.clear();

            isBannersLoaded = false;
            int page = getArguments().getInt("page");
            // The first path segment is 2 on tablets and 1 otherwise, followed by the page
            // ordinal.
            final String pageUrl = "http://creator.tvguide.example/api/popular/" + (UtilsMethods.isTablet() ? 2 : 1) + "/" + page + "/1";

            aq.ajax(pageUrl, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String object, AjaxStatus status) {
                    // Unparseable JSON or a null body leaves an empty PopularItems, so banners is
                    // never null once this callback has run.
                    try {
                        Gson gson = new Gson();
                        banners = gson.fromJson(object, PopularItems.class);
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                        banners = new PopularItems();
                    }

                    if (banners == null)
                        banners = new PopularItems();
                    isBannersLoaded = true;
                    setPopularItems();
                }
            });
        }

        //List
        if (aq != null) {
            isRecomendationLoaded = false;
            int page = getArguments().getInt("page");
            // Request for recommended programs, passing the page ordinal as the m parameter.
            String url = "http://content.tvguide.example/get_recommendation.php?m=" + getArguments().getInt("page");

            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    // A null response adds no programs but still marks the recommendation step as
                    // done, so the screen can be built from banners alone.
                    if (object != null) {

                        ArrayList<ProgramInfo> programInfo = JSONParser.parsePopularPrograms(object);
                        ArrayList<DataPair> pairs = new ArrayList<>();
                        for (ProgramInfo item : programInfo) {
                            pairs.add(new DataPair(item.getProgramId(), item));

                        }
                        dataPairs.addAll(pairs);
                    }
                    isRecomendationLoaded = true;
                    setPopularItems();
                }
            });
        }
    }

    /**
     * Runs after each of the two popular callbacks and does work only once both have finished.
     */
    private void setPopularItems() {

        if (isRecomendationLoaded && isBannersLoaded) {
            if ((banners == null) && (dataPairs.size() == 0)) {
                initNoItems("Популярные",
                        "Здесь будут находиться популярные передачи");
            } else if (((banners == null || banners.getBanner().size() == 0) && dataPairs.size() == 0 && banners.getVizitka().size() == 0)) {
                initNoItems("Популярные",
                        "Здесь будут находиться популярные передачи");
            } else {
                aq.id(R.id.noItemsLayout).visibility(View.GONE);
                aq.id(R.id.progress).visibility(View.GONE);
                // The grid is detached and the old header removed before new headers are added, so
                // a rebuild does not stack headers.
                gridView.setAdapter(null);
                if (headerView != null) {
                    gridView.removeHeaderView(headerView);
                }

                if (banners != null) {

                    // keep only banners meant for this page that are still valid
                    ArrayList<Banner> tmpBannerList = new ArrayList<Banner>(banners.getBanner());
                    // Iterates the original list while removing from the copy, so the list being
                    // looped over is not modified. A banner stays only if its tab list contains
                    // the current page ordinal and BannerHeaderView.isBannerValid accepts it; e.g.
                    // on page 1, a banner with tabs [0, 2] is dropped.
                    for (Banner banner : banners.getBanner()) {

                        boolean isValidForPage = false;
                        boolean isValid = false;
                        for (int item : banner.getTab()) {
                            if (item == getArguments().getInt("page"))
                                isValidForPage = true;
                        }

                        if (BannerHeaderView.isBannerValid(ProgramInfo.fromBanner(banner))) isValid = true;

                        if (!(isValidForPage && isValid)) {
                            tmpBannerList.remove(banner);
                        }
                    }
                    // The filtered copy replaces the contents of the banners object's own list, so
                    // later code sees only the kept banners.
                    banners.getBanner().clear();
                    banners.getBanner().addAll(tmpBannerList);

                    // Merges the banners and the recommended programs into the single list used by
                    // the grid.
                    items = BannerHeaderView
                            .getMixedProgramBanners(getActivity(), banners,
                                    dataPairs);
                }

                // With banners, the header is built from items; the first entry of items is then
                // dropped on phones, and up to four are dropped on tablets, where the grid has
                // four columns, before the rest goes to the adapter.
                if (banners!=null && banners.getBanner().size() > 0) {
                    headerView = BannerHeaderView.getFullHeader(items);
                    // A tag_banner value of true marks this header; onResume refreshes header card
                    // icons only when this tag is false.
                    headerView.setTag(R.id.tag_banner, true);
                    gridView.addHeaderView(headerView);
                    if (items.size() > 0)
                        items.remove(0);

                    if (UtilsMethods.isTablet()) {
                        if (items.size() > 0)
                            items.remove(0);
                        if (items.size() > 0)
                            items.remove(0);
                        if (items.size() > 0)
                            items.remove(0);
                    }
                } else {
                    // Without banners, a zero-size placeholder header is added and also tagged
                    // true.
                    View view = new View(getActivity());
                    view.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    view.setTag(R.id.tag_banner, true);
                    gridView.addHeaderView(view);
                }

                // A new adapter is created on each build, and the layout animation is replayed.
                gridView.setAdapter(new PopularAdapter(getActivity(), items));
                gridView.startLayoutAnimation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the position saved by onPause.
        gridView.setSelection(index);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getId() == gridView.getId()) {

                    // Moving the first visible position forward hides the toolbar, moving it back
                    // shows the toolbar, and an unchanged position leaves it as it is.
                    if (firstVisibleItem > mLastFirstVisibleItem) {
                        ((TeleFMMainActivity) getActivity()).hideToolbar();
                    } else if (firstVisibleItem < mLastFirstVisibleItem) {
                        ((TeleFMMainActivity) getActivity()).showToolbar();
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            }
        });


        // Receivers are registered here and unregistered in onPause, so they are active only while
        // the fragment is resumed.
        getActivity().registerReceiver(mReceiver,
                new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));

        getActivity().registerReceiver(clickFaveReceiver,
                new IntentFilter("com.galvadex.tviz.intent.action.FAVE_CLICK"));

        // On return the cards are redrawn, and in popular mode the header's cards get their alarm
        // and favorite icons refreshed.
        if (gridView.getAdapter() != null) {
            ((HeaderGridView.HeaderViewGridAdapter) gridView.getAdapter()).notifyDataSetChanged();

            if (getArguments().getInt("type") == Type.POPULAR.ordinal()) {
                View header = gridView.getHeaderView();
                // refresh alarm and favorite icons of the header cards
                if (header != null && (boolean) header.getTag(R.id.tag_banner) == false) {
                    // Inspects at most the first four children, i = 0 to 3, and stops at the first
                    // missing one; only children carrying a ProgramInfo under tag_position get
                    // their icons set.
                    for (int i=0;i<=3;i++) {
                        View card = ((ViewGroup) header).getChildAt(i);
                        if (card==null) break;
                        if (card.getTag(R.id.tag_position)!=null) {
                            ProgramInfo item = (ProgramInfo) card.getTag(R.id.tag_position);
                            boolean isAlarmSet = TeleFMApplication.notificationAlarmManager.isAlarmSet(item.getProgramId());

                            // The set is filled by the getFavoritesList callback and is then
                            // checked against the item's parent program id.
                            final TreeSet<Integer> isFaveSet = new TreeSet<Integer>();
                            TeleFMApplication.favoritesController.getFavoritesList(new ResponceCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    Log.e("Популярные, Мой канал", json);
                                    isFaveSet.addAll(TeleFMApplication.favoritesController.getArrayProgramFavorites(json));
                                }
                                @Override
                                public void onError(RequestError responce) {
                                }
                            });


                            // The alarm icon is yellow when an alarm is set for this program id.
                            if (isAlarmSet)
                                ((ImageView) card.findViewById(R.id.alarmImageView)).setImageResource(R.drawable.ic_device_access_alarms_yellow);
                            else
                                ((ImageView) card.findViewById(R.id.alarmImageView)).setImageResource(R.drawable.ic_device_access_alarms);

                            if (isFaveSet.contains(item.getParentProgramId()))
                                ((ImageView) card.findViewById(R.id.faveImageView)).setImageResource(R.drawable.ic_rating_important_yellow);
                            else
                                ((ImageView) card.findViewById(R.id.faveImageView)).setImageResource(R.drawable.ic_rating_not_important);
                        }
                    }
                }
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved for setSelection in onResume.
        index = gridView.getFirstVisiblePosition();

       getActivity().unregisterReceiver(mReceiver);
       getActivity().unregisterReceiver(clickFaveReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_card, null);
        aq = new AQuery(v);
        FlurryAnalytics.from(getActivity()).sendOpenScreen(Screen.my_channel);

        gridView = (HeaderGridView) v.findViewById(R.id.cardsGridView);

        View noItems = aq.id(R.id.noItemsLayout).getView();
        // The top padding equals the toolbar height plus the tab height, so the grid and the
        // empty-state view start below those bars.
        int topPadding = UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity());
        gridView.setPadding(gridView.getPaddingLeft(),
                topPadding,
                gridView.getPaddingRight(),
                gridView.getPaddingBottom());
        noItems.setPadding(noItems.getPaddingLeft(),
                topPadding,
                noItems.getPaddingRight(),
                noItems.getPaddingBottom());

        // Four columns on tablets and one on phones; setPopularItems removes matching counts of
        // leading items when it adds a banner header.
        if (UtilsMethods.isTablet()) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(1);
        }

        // The type argument selects which loader runs; aq and gridView must already be set,
        // because both loaders use them.
        if (getArguments().getInt("type") == Type.POPULAR.ordinal())
            getDataPopular();
        if (getArguments().getInt("type") == Type.FAVORITES.ordinal())
            getDataFavorites();

        return v;
    }

    @Override
    public void forceUpdateChannel() {
        if (this.adapter != null) adapter.notifyDataSetChanged();
    }
}
