/*
 * Loads the user's future alarms from a catalog server and shows them as cards grouped by day,
 * with an empty state when there are none. On resume it registers a receiver for the
 * user-data-changed broadcast and asks AlarmsController for the alarm list. Each matching
 * broadcast runs getAlarms, which joins the controller's current id sets into a favorites query
 * and fetches it with AQuery. A non-empty result goes to setupGridView. There the list is sorted
 * and grouped off the UI thread, and an AlarmRecyclerAdapter is installed back on the UI thread.
 * Scrolling the list hides or shows the host main activity's toolbar.
 */
package com.galvadex.telefm.al;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.analitycs.Screen;
import com.galvadex.telefm.api.GsonTransformer;
import com.galvadex.telefm.json.FavoritesGSON;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.program.SupportBaseFragment;
import com.galvadex.telefm.util.date.DateUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Needs its host to be a TeleFMMainActivity for the toolbar calls and an ActionBarActivity for the
 * title.
 */
public class NotificationAlarmFragment extends SupportBaseFragment {

    /**
     * Bound to the inflated view in onCreateView; every view lookup and the ajax request go
     * through it.
     */
    private AQuery aq;
    private RecyclerView recyclerView;

    /**
     * First visible position from the previous scroll event; comparing against it tells the scroll
     * direction.
     */
    int mLastFirstVisibleItem = 0;
    /**
     * Set true on every resume. The first non-empty load with a signed-in user hands the list to
     * AlarmsController and sets it false, so that hand-off happens at most once per resume.
     */
    private boolean isOpenAlarm = true;


    @Override
    public void onStart() {
        super.onStart();

        // Sends this screen's name to Google Analytics through the GA helper.
        GA.sendScreenName("\u041e\u043f\u043e\u0432\u0435\u0449\u0435\u043d\u0438\u044f");
        // Paired with onEndSession in onStop, so one Flurry session spans the time the fragment is
        // started.
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");

        // Экран "Уведомления". Фиксировать время проведенное на странице
        LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());

        // Экран "Уведомления". Фиксировать время проведенное на странице
        LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Notifications));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration done in onResume, so broadcasts reach the receiver only while
        // the fragment is resumed.
        getActivity().unregisterReceiver(userDataChangedReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();

        isOpenAlarm = true;
        getActivity().registerReceiver(userDataChangedReceiver,
                new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
        // The controller gets the activity along with the request; the list on screen is rebuilt
        // later, when the user-data broadcast arrives.
        AlarmsController.instance(getActivity().getApplicationContext()).getAlarmsList(getActivity());

        // The cast to LinearLayoutManager holds because the GridLayoutManager set in onCreateView
        // extends it. Example: the first visible item going from 0 to 3 hides the toolbar, and
        // going from 3 to 1 shows it again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int currentFirstVisibleItem = 0;
                if (recyclerView.getId() == NotificationAlarmFragment.this.recyclerView.getId()) {
                    LinearLayoutManager layoutManager
                            = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    currentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                        ((TeleFMMainActivity) getActivity()).hideToolbar();
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                        ((TeleFMMainActivity) getActivity()).showToolbar();
                    }
                    // Stored even when unchanged, so the next event compares against the latest
                    // position.
                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        // The title is set only when the host has a support action bar.
        if (((ActionBarActivity) getActivity()).getSupportActionBar() != null)
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.activity_notifications_title);

        FlurryAnalytics.from(getActivity()).sendOpenScreen(Screen.notifications);
        aq = new AQuery(view);
        recyclerView = (RecyclerView) aq.id(R.id.notificationRecyclerView).getView();
        // Top padding equal to the toolbar height keeps the first row from sitting under the
        // toolbar.
        int height = UtilsMethods.getToolbarHeight(getActivity());
        recyclerView.setPadding(recyclerView.getPaddingLeft(), height, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        // Phones get one column and tablets get three.
        int count = 1;
        if (UtilsMethods.isTablet())
            count = 3;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), count, GridLayoutManager.VERTICAL, false));
        return view;
    }

    /**
     * Shows the empty state when there is no adapter, no list, or an empty list; otherwise it
     * shows the list and hides the empty layout. Only the empty branch hides the progress view.
     */
    private void initNoItems(ArrayList<ProgramInfo> alarmArray) {
        if (recyclerView.getAdapter() == null || alarmArray == null || alarmArray.size() == 0) {
            aq.id(R.id.noItemsLogoImageView).image(R.drawable.notification_bg_symbol);
            // Reuses the action bar title, set in onCreateView, as the heading of the empty state.
            aq.id(R.id.noItemsTitleTextView).text(((ActionBarActivity) getActivity()).getSupportActionBar().getTitle());
            aq.id(R.id.noItemsDescriptionTextView).text(R.string.no_items_notification_title);
            aq.id(R.id.noItemsLayout).visibility(View.VISIBLE);
            aq.id(R.id.notificationRecyclerView).visibility(View.GONE);
            aq.id(R.id.progress).gone();
        } else {
            aq.id(R.id.noItemsLayout).visibility(View.GONE);
            aq.id(R.id.notificationRecyclerView).visibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver userDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"))
                getAlarms();
        }
    };


    /**
     * The adapter is cleared first, so the old cards are not shown while the new request runs.
     * Each id set is then joined with commas and the trailing comma is cut off: programs {12, 40}
     * give "12,40", and an empty set stays "".
     */
    private void getAlarms() {
        Log.d("ALARM GET", " Alarm");
        recyclerView.setAdapter(null);

        AlarmsIds alarms = AlarmsController.instance(getActivity().getApplicationContext()).currentIds;

        String ppids = "";
        for (Integer i : alarms.programs) {
            ppids += String.valueOf(i) + ",";
        }

        if (ppids.length() > 0)
            ppids = ppids.substring(0, ppids.length() - 1);

        String pids = "";
        for (Integer i : alarms.pids) {
            pids += String.valueOf(i) + ",";
        }

        if (pids.length() > 0)
            pids = pids.substring(0, pids.length() - 1);

        String eids = "";
        for (Integer i : alarms.eids) {
            eids += String.valueOf(i) + ",";
        }

        if (eids.length() > 0)
            eids = eids.substring(0, eids.length() - 1);

        String excluded = "";
        for (Integer i : alarms.excluded) {
            excluded += String.valueOf(i) + ",";
        }

        if (excluded.length() > 0)
            excluded = excluded.substring(0, excluded.length() - 1);

        // The request is sent only when programs, pids or eids has at least one id. The excluded
        // ids are sent along but do not trigger a request alone.
        if (!TextUtils.isEmpty(ppids) || !TextUtils.isEmpty(pids) || !TextUtils.isEmpty(eids)) {
            String favoritesUrl;
            // Asks for future items only, for the selected city index, with small images.
            favoritesUrl = "http://catalog.example/client/favorites/?ppid=" + ppids + "&pid=" + pids + "&eid=" + eids + "&excluded=" + excluded + "&time=future&city_id=" + String.valueOf(TeleFMPreferences.getSelectedCityIndex())
                    + "&image=small";

            // The GsonTransformer parses the response into FavoritesGSON, and AQuery shows the
            // progress view while the request runs.
            aq.transformer(new GsonTransformer()).progress(R.id.progress).ajax(favoritesUrl, FavoritesGSON.class, new AjaxCallback<FavoritesGSON>() {
                @Override
                public void callback(String url, FavoritesGSON object, AjaxStatus status) {
                    // A null object, from a failed request or parse, leads to the empty state.
                    if (object != null) {
                        if (object.getFavorites().size() > 0) {
                            setupGridView(object.getFavorites());
                            // Hands the loaded list to AlarmsController only when a user is signed
                            // in and this resume has not done so yet.
                            if (TeleFMApplication.socialController.getSignedUser() != null && isOpenAlarm) {
                                isOpenAlarm = false;
                                AlarmsController.instance(getActivity().getApplicationContext()).addAlarmArrayReceiver(object.getFavorites());
                            }
                        } else {
                            recyclerView.setAdapter(null);
                            initNoItems(object.getFavorites());
                        }
                    } else {
                        initNoItems(null);
                    }
                }
            });
        } else {
            // No ids at all: nothing is requested and the empty state is shown at once.
            recyclerView.setAdapter(null);
            initNoItems(null);
        }
    }

    /**
     * Shows progress, then sorts and groups on a new thread. The views are touched only through
     * runOnUiThread.
     */
    private void setupGridView(final ArrayList<ProgramInfo> array) {
        aq.id(R.id.progress).visible();

        new Thread() {
            @Override
            public void run() {
                // This is the caller's list, not a copy, so Collections.sort reorders the list
                // passed in.
                ArrayList<ProgramInfo> alarmArray = array;
                Collections.sort(alarmArray, new AlarmComparator());

                // Taken once on the worker thread; a detached fragment returns here without
                // posting any UI work.
                final Activity activity = getActivity();
                if (activity == null)
                    return;

                if (alarmArray.size() == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because the fragment may detach
                            // between the post and the run.
                            if (getActivity() == null)
                                return;
                            aq.id(R.id.progress).gone();
                            initNoItems(array);
                        }
                    });
                } else {
                    // LinkedHashMap keeps insertion order, so day groups appear in the order their
                    // first item has in the sorted list. Items keep that order inside each group.
                    final LinkedHashMap<String, ArrayList<ProgramInfo>> dayAlarms = new LinkedHashMap<>();
                    for (int i = 0; i < alarmArray.size(); i++) {
                        ProgramInfo item = alarmArray.get(i);
                        // The key is the start time formatted as weekday, day of month and month
                        // name; items with the same formatted date share a group.
                        String day = DateUtils.getCorrectedDate("EEEE, d MMMM", item.getPostTimeStart());
                        if (!dayAlarms.containsKey(day)) {
                            ArrayList<ProgramInfo> list = new ArrayList<>();
                            list.add(item);
                            dayAlarms.put(day, list);
                        } else {
                            dayAlarms.get(day).add(item);
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null)
                                return;
                            aq.id(R.id.progress).gone();
                            AlarmRecyclerAdapter adapter = new AlarmRecyclerAdapter(getActivity(), dayAlarms, false);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(adapter);
                            // Runs after setAdapter, so the adapter is non-null and the non-empty
                            // list makes the empty layout hide.
                            initNoItems(array);
                        }
                    });
                }

            }
        }.start();

    }
}
