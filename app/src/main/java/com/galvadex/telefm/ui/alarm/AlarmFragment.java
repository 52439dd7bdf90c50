/*
 * Shows the user's alarm reminders in a RecyclerView and keeps them current. onAttach injects
 * dependencies and hands the items list to AlarmFragmentModule so the tablet grid can size its
 * rows. onCreateView builds the views and an adapter over that same list. onStart subscribes a
 * stream that reloads alarms from AlarmModel when the reload signal fires and once a minute,
 * stores each result in alarmsPrograms and draws it through initAdapter. alarmsPrograms is saved
 * as JSON and read back in onCreate, so a recreated fragment shows the last list before the next
 * load.
 */
package com.galvadex.telefm.ui.alarm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.AlarmModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.ProgramGAClick;
import com.galvadex.telefm.model.analytic.Screen;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmListItem;
import com.galvadex.telefm.ui.MainFragmentTypeCallback;
import com.galvadex.telefm.ui.PageFragmentHelper;
import com.galvadex.telefm.ui.base.FragmentPageBase;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.FragmentExceptionHandler;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.schedule.TabLayoutManager;
import com.galvadex.telefm.util.tutorial.ChangePageHelper;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class AlarmFragment extends FragmentPageBase implements
		ProgramGAClick, MainFragmentTypeCallback {

    public static final String TAG = "AlarmFragment";

    @Inject
    ExceptionManager exceptionManager;
    @Inject
    AlarmModel alarmModel;
    @Inject
    NavigationController navigationController;
    private RecyclerView recyclerView;
    @Inject @Named("alarm_manager")
    RecyclerView.LayoutManager layoutManager;
    /**
     * The one list instance shared with the adapter and with the module's span lookup; initAdapter
     * refills it through ListViewUtils.updateDataList, and reassigning the field would leave both
     * holding the old list.
     */
    List<AlarmListItem> items = new ArrayList<>();
    private AlarmAdapter adapter;
    private View alarmCap;
    private View progress;
    /**
     * Each emission triggers a reload; as a BehaviorSubject it replays its latest value on
     * subscribe, so if it has emitted before, onStart loads at once.
     */
    @Inject @Named("signal_to_reload_alarms")
    BehaviorSubject<Boolean> signalToReloadAlarms;
    /**
     * Last list received from AlarmModel or restored from saved state; null until either happens.
     */
    private List<AlarmListItem> alarmsPrograms;
    private ChangePageHelper changePageHelper = new ChangePageHelper(this);

    public static AlarmFragment newInstance() {
        return new AlarmFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_alarm, container, false);
        exceptionManager.addHandler(new FragmentExceptionHandler(getActivity(), v.findViewById(R.id.fragment_container), v.findViewById(R.id.fragment_blocker)));
        exceptionManager.subscribe();

        recyclerView = (RecyclerView) v.findViewById(R.id.alarm_recycler);
        progress = v.findViewById(R.id.progress);

        recyclerView.setLayoutManager(layoutManager);
        alarmCap = v.findViewById(R.id.cap_alarm);

        // The adapter is not set on recyclerView here; initAdapter hands it over through
        // ListViewUtils.updateAdapter.
        adapter = new AlarmAdapter(getActivity(), items, navigationController, this);
        progress.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restored alarms are shown at once, so the first periodic reload is delayed
        int delay = alarmsPrograms != null ? 1 : 0;

        // Signal emissions and minute ticks merge into one trigger stream, the 100 ms debounce
        // collapses a signal and a tick arriving together into a single load, and flatMap drops
        // null results. Example: with no restored list the interval ticks at 0, 1, 2 minutes; with
        // one, the first tick comes at 1 minute and the restored list is drawn below instead.
        Observable.merge(
                        signalToReloadAlarms.asObservable().map(d -> 0L),
                        Observable.interval(delay, 1, TimeUnit.MINUTES))
                        .debounce(100, TimeUnit.MILLISECONDS)
                        .flatMap(ping -> alarmModel.getAlarmProgram().filter(alarms -> alarms!=null))
                        .doOnNext(alarms -> alarmsPrograms = alarms)
                        .compose(bindToLifecycle())
                        .subscribe(alarms -> {
                                    initAdapter(alarms);
                                }
                        );

        // Draws the restored list straight away, since the stream delivers nothing until a signal
        // or the first tick.
        if (delay == 1) {
            initAdapter(alarmsPrograms);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics fire only on a fresh creation, not when the fragment is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            GA.sendAction(Category.NOTIFICATION, Action.SHOW_NOTIFICATION);
            GA.sendScreen(Screen.NOTIFICATION);
        } else {
            if (savedInstanceState.containsKey("alarmsPrograms")) {
                // The TypeToken keeps the element type, so Gson builds AlarmListItem objects
                // rather than generic maps.
                Type listType = new TypeToken<List<AlarmListItem>>() {}.getType();
                alarmsPrograms = new Gson().fromJson(savedInstanceState.getString("alarmsPrograms"), listType);

            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null alarmsPrograms is written as the JSON text null, which reads back as null in
        // onCreate, so onStart then uses a delay of 0.
        outState.putString("alarmsPrograms", new Gson().toJson(alarmsPrograms));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A null or empty list hides the RecyclerView and shows the alarmCap view, otherwise the
     * reverse; either way items is refilled and the progress view is hidden.
     */
    final void initAdapter(List<AlarmListItem> programs){
        if (programs == null || programs.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            alarmCap.setVisibility(View.VISIBLE);
        } else {
            alarmCap.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        ListViewUtils.updateDataList(items, programs);
        ListViewUtils.updateAdapter(recyclerView, () -> adapter);
        progress.setVisibility(View.GONE);
    }

    private void initActionBar() {
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity())
                    .getSupportActionBar()
                    .setTitle(R.string.reminders);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the host for calendar-style tabs only when it supports tabs and this fragment is
        // visible.
        if (getActivity() instanceof TabLayoutManager && isVisible()) {
            ((TabLayoutManager) getActivity()).onFragmentSupportTabs(TabLayoutManager.TAB_TYPE_VIEW_CALENDAR);
        }

        changePageHelper.onActivityCreated(getActivity(), savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens here, before onCreate and onCreateView read the injected fields; the
        // module gets items so its span lookup reads the live list.
        DaggerAlarmFragmentComponent.builder()
                .activityComponent(getActivityComponent())
                .alarmFragmentModule(new AlarmFragmentModule(items))
                .build().inject(this);
    }

    @Override
    public void onCardClicked(Program program) {
        GA.sendAction(Category.NOTIFICATION, Action.GO_CARD_NOTIFICATION, program.name);
    }

    @Override
    public int getPageFragmentType() {
        return PageFragmentHelper.PAGE_FRAGMENT_UNKNOWN;
    }

    @Override
    public void onPageShown() {
        initActionBar();
        changePageHelper.onShowPage();
    }
}
