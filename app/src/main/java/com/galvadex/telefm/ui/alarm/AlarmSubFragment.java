/*
 * Shows the user's alarms as a RecyclerView list, or a placeholder view when the list is empty.
 * onAttach injects dependencies and hands the alarmsPrograms list to the Dagger module. onCreate
 * restores that list from saved JSON, and onCreateView builds the views and an adapter over the
 * same list. onActivityCreated takes the parent fragment as the calendar data source, and onStart
 * polls it every minute to rebuild the list. The list object is never replaced, only refilled
 * through ListViewUtils.updateDataList, so the adapter and module keep seeing current items.
 */
package com.galvadex.telefm.ui.alarm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.alarm.AlarmListItem;
import com.galvadex.telefm.pojo.calendar.CalendarData;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.FragmentExceptionHandler;
import com.galvadex.telefm.ui.calendar.CalendarStreamProvider;
import com.galvadex.telefm.ui.navigation.NavigationController;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class AlarmSubFragment extends FragmentBase implements ProgramGAClick{

    public static final String TAG = "AlarmSubFragment";
    public static final String ALARMS_ARRAY_KEY = "alarms_array_key";

    /**
     * This single list instance is shared with the adapter and AlarmFragmentModule; reassigning it
     * would leave them holding the old list.
     */
    private List<AlarmListItem> alarmsPrograms = new ArrayList<>();
    @Inject
    @Named("alarm_manager")
    RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    @Inject
    ExceptionManager exceptionManager;
    @Inject
    NavigationController navigationController;
    @Inject
    @Named("signal_to_reload_alarms")
    BehaviorSubject<Boolean> signalToReloadAlarms;
    @Inject
    AlarmModel alarmModel;
    private CalendarStreamProvider calendarStreamProvider;
    private AlarmAdapter adapter;
    private View alarmCap;

    public static AlarmSubFragment newInstance() {
        return new AlarmSubFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a parent implementing CalendarStreamProvider is used. Otherwise the field stays
        // null, while onStart relies on it being set.
        if(getParentFragment() instanceof CalendarStreamProvider){
            calendarStreamProvider = (CalendarStreamProvider) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm, container, false);

        exceptionManager.addHandler(new FragmentExceptionHandler(
                getActivity(),
                rootView.findViewById(R.id.fragment_container),
                rootView.findViewById(R.id.fragment_blocker)));
        exceptionManager.subscribe();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.alarm_recycler);
        recyclerView.setLayoutManager(layoutManager);

        alarmCap = rootView.findViewById(R.id.cap_alarm);
        // The adapter is created once here but reaches the RecyclerView only through initAdapter,
        // after calendar data arrives.
        adapter = new AlarmAdapter(getActivity(), alarmsPrograms, navigationController, this);
        return rootView;
    }

    @Override
    public void onStart() {
        // The first tick fires with no delay so data loads at once, and each tick subscribes to
        // the calendar stream again. bindToLifecycle ties the polling to the fragment's lifecycle,
        // and results are handled on the main thread because they touch views.
        super.onStart();
        // Refresh the alarm list from the calendar data every minute
        Observable.interval(0,1, TimeUnit.MINUTES)
                .flatMap(aLong -> calendarStreamProvider.getCalendarDataStream())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(calendarData ->
                {
                    // Null calendar data leaves the current list and views untouched.
                    if(calendarData!=null) {
                        ListViewUtils.updateDataList(alarmsPrograms,
                                alarmModel.toAlarmListItem(calendarData));
                        initAdapter();
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ALARMS_ARRAY_KEY)) {
                Type listType = new TypeToken<List<AlarmListItem>>() {
                }.getType();
                // Refills the list from the JSON written by onSaveInstanceState, keeping the same
                // list object the module already received in onAttach.
                ListViewUtils.updateDataList(alarmsPrograms, new Gson().<List<AlarmListItem>>fromJson(savedInstanceState.getString(ALARMS_ARRAY_KEY), listType));
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ALARMS_ARRAY_KEY, new Gson().toJson(alarmsPrograms));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    private void initAdapter() {
        // An empty list hides the RecyclerView and shows the alarmCap placeholder; the adapter is
        // passed to updateAdapter in both cases.
        if (alarmsPrograms == null || alarmsPrograms.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            alarmCap.setVisibility(View.VISIBLE);
        } else {
            alarmCap.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        ListViewUtils.updateAdapter(recyclerView, () -> adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs here, before onCreate and onCreateView use the injected fields.
        DaggerAlarmFragmentComponent.builder()
            .activityComponent(getActivityComponent())
            .alarmFragmentModule(new AlarmFragmentModule(alarmsPrograms))
            .build()
            .inject(this);
    }

    @Override
    public void onCardClicked(Program program)
    {
        // Reports the tap to analytics under the notification category with the program's name.
        GA.sendAction(Category.NOTIFICATION, Action.GO_CARD_NOTIFICATION, program.name);
    }

}
