/*
 * Shows the favorites of the profile's user as a list grouped by day. After setUser and
 * onCreateView, getDataFavorites asks AlarmsController for the user's alarm ids and turns them
 * into comma lists for a favorites request. On a non-empty answer, setupGridView sorts and groups
 * the programs off the UI thread and then installs an AlarmRecyclerAdapter; empty answers and the
 * error path end in initNoItems. Scrolling is reported to the shared ScrollTabHolder so the
 * profile header can follow, and a user-data broadcast only redraws the current rows.
 */
package com.galvadex.telefm.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.al.AlarmComparator;
import com.galvadex.telefm.al.AlarmRecyclerAdapter;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.al.AlarmsIds;
import com.galvadex.telefm.api.GsonTransformer;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.json.FavoritesGSON;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.galvadex.telefm.util.date.DateUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ProfileFavoritesFragment extends ScrollTabHolderFragment {
    private static final String ARG_POSITION = "position";
    /**
     * Bound to the inflated view in onCreateView, so every view lookup through it needs that call
     * to have run first.
     */
    AQuery aq;
    private int mPosition;
    RecyclerView recyclerView;

    /**
     * Must be set through setUser before onCreateView runs, because getDataFavorites reads
     * user.getId() there.
     */
    SignedUser user;

    public void setUser(SignedUser user){
        this.user = user;
    }

    /**
     * Stores the tab position in the arguments so that onCreate can read it back into mPosition,
     * which is later passed to onScroll to identify this tab.
     */
    public static Fragment newInstance(int position) {
        ProfileFavoritesFragment f = new ProfileFavoritesFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_profile_favorites, container, false);
        aq = new AQuery(fragmentView);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.profileFavoritesRecyclerView);

        int layoutPadding = (int) getResources().getDimension(R.dimen.layout_padding);
        // On phones, the empty-state layout is pushed down by the header height so it appears
        // below the profile header, and the title is hidden. On tablets, the list itself gets top
        // padding of button_size minus padding_profile instead.
        if(!UtilsMethods.isTablet()) {
            fragmentView.findViewById(R.id.noItemsLayout).setPadding(layoutPadding,
                    (int) getResources().getDimension(R.dimen.header_height),
                    layoutPadding,
                    layoutPadding
            );
            aq.id(R.id.fragment_history_title).gone();
        } else {
            recyclerView.setPadding(layoutPadding,
                    ((int) getActivity().getResources().getDimension(R.dimen.button_size)) - ((int) getActivity().getResources().getDimension(R.dimen.padding_profile)),
                    layoutPadding,
                    layoutPadding
            );
        }

        // Needs recyclerView assigned above, since getDataFavorites clears its adapter first; the
        // results arrive later through callbacks.
        getDataFavorites();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With no child views there is no first item to measure, so nothing is reported.
                if (recyclerView.getChildCount() == 0) {
                    return;
                }
                // Reports the scroll offset and the first visible adapter position to the holder
                // so the header can move with this tab's list.
                int firstVisibleItem = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getPosition();
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onScroll(ProfileActivity.getScrollY(recyclerView),firstVisibleItem, 0, 0, mPosition);

                if (UtilsMethods.isTablet() && recyclerView.getChildCount() > 0) {
                    int top = recyclerView.getChildAt(0).getTop();
                    // Fades the tablet title as the first row rises. For example, a top of 40 with
                    // a button_size of 80 gives alpha 127; once top goes negative, the title is
                    // made fully transparent.
                    int alpha = (top * 255 / (int) getResources().getDimension(R.dimen.button_size));
                    if (alpha >= 0) {
                        aq.id(R.id.fragment_favorites_title).getTextView().setTextColor(Color.argb(alpha, 31, 31, 31));
                    } else {
                        aq.id(R.id.fragment_favorites_title).getTextView().setTextColor(Color.argb(0, 31, 31, 31));
                    }
                }
            }
        });

        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    /**
     * Clears the adapter first so old rows are gone while the request runs.
     */
    private void getDataFavorites(){
        recyclerView.setAdapter(null);
        AlarmsController.instance(getActivity().getApplicationContext()).getAlarmListUser(user.getId(), new ResponceCallback() {
            @Override
            public void onSuccess(String data) {
                AlarmsIds alarms = new Gson().fromJson(data, AlarmsIds.class);

                if (alarms != null) {
                    // Arrays missing from the JSON become empty lists, so the join loops below
                    // need no null checks.
                    if (alarms.eids == null) alarms.eids = new ArrayList<>();
                    if (alarms.programs == null) alarms.programs = new ArrayList<>();
                    if (alarms.pids == null) alarms.pids = new ArrayList<>();
                    if (alarms.excluded == null) alarms.excluded = new ArrayList<>();

                    // Each id list is joined with commas and the trailing comma is cut off. For
                    // example, programs [5, 9] gives "5,9", and an empty list leaves an empty
                    // string.
                    String ppids = "";
                    for (int programId: alarms.programs) {
                        ppids += String.valueOf(programId) + ",";
                    }
                    if (ppids.length() > 0) {
                        ppids = ppids.substring(0, ppids.length() - 1);
                    }
                    String pids = "";
                    for (int playlistId: alarms.pids) {
                        pids += String.valueOf(playlistId) + ",";
                    }
                    if (pids.length() > 0) {
                        pids = pids.substring(0, pids.length() - 1);
                    }
                    String cards = "";
                    for (int cardId: alarms.eids) {
                        cards += String.valueOf(cardId) + ",";
                    }
                    if (cards.length() > 0) {
                        cards = cards.substring(0, cards.length() - 1);
                    }
                    String excluded = "";
                    for (int exId: alarms.excluded) {
                        excluded += String.valueOf(exId) + ",";
                    }
                    if (excluded.length() > 0) {
                        excluded = excluded.substring(0, excluded.length() - 1);
                    }

                    // Excluded ids alone do not count as favorites: with no program, playlist or
                    // card ids there is nothing to request, so the empty state is shown instead.
                    if (TextUtils.isEmpty(ppids) && TextUtils.isEmpty(pids) && TextUtils.isEmpty(cards)) {
                        recyclerView.setAdapter(null);
                        initNoItems(null);
                    } else {
                        // Requests only future airings for the selected city with small images.
                        // The GsonTransformer parses the reply into FavoritesGSON, and the
                        // progress view is tied to this request.
                        String url = "http://content.tvguide.example/client/favorites/" + "?ppid=" + ppids + "&pid=" + pids + "&eid=" + cards + "&excluded=" + excluded + "&time=future&city_id=" + TeleFMPreferences.getSelectedCityIndex() + "&image=small";
                        aq.transformer(new GsonTransformer())
                                .progress(R.id.progress).ajax(url, FavoritesGSON.class, new AjaxCallback<FavoritesGSON>() {
                            @Override
                            public void callback(String url, FavoritesGSON object, AjaxStatus status) {
                                // A null result leaves the screen as it is; only a non-null answer
                                // reaches the list or the empty state.
                                if (object != null) {
                                    if(object.getFavorites().size() > 0){
                                        setupGridView(object.getFavorites());
                                    } else {
                                        recyclerView.setAdapter(null);
                                        initNoItems(object.getFavorites());
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(RequestError responce) {
                recyclerView.setAdapter(null);
                initNoItems(null);
            }
        });
    }

    /**
     * Redraws the existing rows when user data changes, without fetching again. It is registered
     * in onResume and unregistered in onPause, so the two calls stay paired.
     */
    private BroadcastReceiver userDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galvadex.tviz.intent.action.USER_DATA_CHANGED")) {
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(userDataChangedReceiver, new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(userDataChangedReceiver);
    }

    /**
     * Sorts and groups on a new thread, then hands the result back with runOnUiThread, because
     * views may only be touched on the UI thread.
     */
    private void setupGridView(final ArrayList<ProgramInfo> array){
        aq.id(R.id.progress).visible();

        new Thread() {
            @Override
            public void run() {
                // alarmArray is the same list object as array, so this sort also reorders the list
                // that is later passed to initNoItems.
                ArrayList<ProgramInfo> alarmArray = array;
                Collections.sort(alarmArray, new AlarmComparator());

                // A null activity means the fragment is no longer attached, so the thread stops
                // without touching any views.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (alarmArray.size() == 0) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            aq.id(R.id.progress).gone();
                            initNoItems(array);
                        }
                    });

                } else {
                    // Programs are grouped under a formatted weekday, day and month heading. The
                    // LinkedHashMap keeps the days in the order they first appear in the sorted
                    // list, which becomes the adapter's section order.
                    final LinkedHashMap<String, ArrayList<ProgramInfo>> dayAlarms = new LinkedHashMap<>();
                    for (ProgramInfo item : alarmArray) {
                        String currentDay = DateUtils.getCorrectedDate("EEEE, d MMMM", item.getPostTimeStart());

                        if (!dayAlarms.containsKey(currentDay)) {
                            ArrayList<ProgramInfo> added = new ArrayList<>();
                            added.add(item);
                            dayAlarms.put(currentDay, added);
                        } else {
                            dayAlarms.get(currentDay).add(item);
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            aq.id(R.id.progress).gone();
                            AlarmRecyclerAdapter alarmAdapter = new AlarmRecyclerAdapter(activity, dayAlarms, true);
                            recyclerView.setAdapter(alarmAdapter);

                            // At this point an adapter is set and the list is non-empty, so
                            // initNoItems leaves the empty state untouched.
                            initNoItems(array);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Shows the empty-state logo, title and description, and hides the progress view, whenever
     * there is no adapter, no list or an empty list.
     */
    private void initNoItems(ArrayList<ProgramInfo> alarmArray) {
        if (recyclerView.getAdapter() == null || alarmArray == null || alarmArray.size() == 0) {
            aq.id(R.id.noItemsLogoImageView).image(R.drawable.my_channel_bg_symbol);
            aq.id(R.id.noItemsTitleTextView).text("\u0418\u0437\u0431\u0440\u0430\u043d\u043d\u044bx \u043d\u0435\u0442");
            aq.id(R.id.noItemsDescriptionTextView).text("Пользователь не добавлял передачи в раздел «Мой канал»");
            aq.id(R.id.noItemsLayout).visibility(View.VISIBLE);
            aq.id(R.id.progress).visibility(View.GONE);
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero scroll height while the list is already past its first item leaves this tab's
        // position as it is.
        if (scrollHeight == 0 && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() >= 1) {
            return;
        }
        // Otherwise, item 1 is placed scrollHeight pixels from the top so the list matches the
        // header offset it was given; any exception is only printed.
        try {
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, scrollHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
