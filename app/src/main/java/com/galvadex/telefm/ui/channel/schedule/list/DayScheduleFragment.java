/*
 * Shows one channel's programs for a single day, taken from the hosting ChannelScheduleActivity's
 * stream by the day key stored in the arguments. In onStart, the day's list is combined with a
 * one-minute timer, so toEntries rebuilds the rows every minute and current, past and progress
 * flags stay fresh. Each result then updates the shared entries list and the adapter, and the list
 * scrolls to the current program once. A second subscription reloads favorites whenever a true
 * value arrives on updateScheduleUI and pushes them into the adapter. Dependencies must be
 * injected in onCreate before the views and streams use them.
 */
package com.galvadex.telefm.ui.channel.schedule.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.channel.schedule.ChannelScheduleActivity;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.schedule.ScheduleType;
import com.galvadex.telefm.ui.schedule.lighttype.LightTypeItemDecoration;
import com.galvadex.telefm.util.date.Common;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.date.Format;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.view.FragmentUtils;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.bundle.BoolValue;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Fragment of list of schedule of concrete channel in concrete day.
 */
public class DayScheduleFragment extends FragmentBase {

    /**
     * Argument key for the day's epoch identifier; it is also the key looked up in the activity's
     * map of day to programs.
     */
    public static final String DATE_KEY = "date";

    public static final String CHANNEL_NAME_KEY = "channel_name";

    public static final String SCROLL_TAG = "scroll_set";

    @Inject
    @Named("update_schedule_ui")
    BehaviorSubject<Boolean> updateScheduleUI;

    @Inject
    DictionaryModel dictionaryModel;

    @Inject
    NavigationController navigationController;


    @Inject
    @Named("schedule_view_type")
    IntPreference scheduleViewType;

    private RecyclerView recyclerView;

    private View messageTextView;
    private View progressView;

    /**
     * Remembers whether the first scroll to the current program has happened; it is saved and
     * restored under SCROLL_TAG, so rotation does not scroll the user back again.
     */
    private BoolValue scrollSet;

    /**
     * The same list object is handed to the adapter, and the click listener indexes into it, so it
     * must keep the adapter's order.
     */
    private List<ProgramEntry> entries = new ArrayList<>();

    /**
     * Get instance of fragment.
     * @param date epoch identifier of day.
     * @param channelTitle title of channel which schedule will be shown.
     * @return initialized DayScheduleFragment.
     */
    public static DayScheduleFragment newInstance(final Long date, final String channelTitle) {
        // The date is unboxed by putLong, so a null date throws a NullPointerException here.
        return FragmentUtils.prepare(new DayScheduleFragment(),
                bundle -> {
                    bundle.putString(CHANNEL_NAME_KEY, channelTitle);
                    bundle.putLong(DATE_KEY, date);
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The interval emits at zero and then every minute, and combineLatest re-emits the latest
        // day list on each tick; the list is only converted after the stream has emitted at least
        // once.
        addSubscription(
            Observable.combineLatest(
                getStream().map(m -> m.get(getArguments().getLong(DATE_KEY))),
                Observable.interval(0, 1, TimeUnit.MINUTES),
                    (entries, time) -> entries)
                .map(this::toEntries)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entries -> {
                    progressView.setVisibility(View.GONE);
                    FragmentUtils.notFoundIfEmpty(entries.second, messageTextView);
                    ListViewUtils.updateDataList(this.entries, entries.second);
                    ListViewUtils.updateAdapter(recyclerView, this::getAdapter);

                    // A position of -1 means no current program was found. The scroll runs only
                    // once per saved state: after an emission of 0 for a missing day, the flag is
                    // also set.
                    if (entries.first != -1 && !scrollSet.get()) {
                        recyclerView.scrollToPosition(entries.first);
                        scrollSet.set(true);
                    }
                })
        );
        //Subscribe for update alarm state.
        updateScheduleUI
                .filter(v -> v)
                .switchMap(action -> dictionaryModel.getDictionaries_Schedule())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(dictionaries -> {
                    updateAlarms(dictionaries.favorites);
                });
    }

    @NonNull
    private Adapter getAdapter() {
        // The click logs an analytics action chosen by the current view type, then opens the
        // program card; both read the clicked program from the shared entries list.
        OnChildClickListener programsListener = position -> {

            if (scheduleViewType.get() == ScheduleType.SCHEDULE_TYPE_LIGHT) {
                GA.sendAction(Category.PROGRAM, Action.GO_TO_CARD_CHANNEL_CHAN_NEW_PROGRAM, entries.get(position).program.name);
            } else {
                GA.sendAction(Category.PROGRAM, Action.GO_CARD_CHANNEL, entries.get(position).program.name);
            }
            navigationController.launchCard(entries.get(position).program);
        };

        Adapter adapter = new Adapter((AppCompatActivity) getActivity(), entries, programsListener, navigationController);
        adapter.setLightMode(scheduleViewType.get() == ScheduleType.SCHEDULE_TYPE_LIGHT);
        return adapter;
    }

    /**
     * Convert list of programs to entries.
     * @param programs list of programs which will be shown.
     * @return position item which contained current program and list of entries.
     */
    @NonNull
    final Pair<Integer, List<ProgramEntry>> toEntries(final List<Program> programs) {
        // A missing day yields an empty list with position 0, not -1, so the one-time scroll still
        // fires, to the top.
        if (programs == null) {
            return new Pair<>(0, new ArrayList<>());
        }
        List<ProgramEntry> entries = new ArrayList<>(programs.size());
        int position = -1;
        for (int i = 0, s = programs.size(); i < s; i++) {
            Program schedule = programs.get(i);
            long startTimestamp = schedule.getStartsAt();
            long finishTimestamp = schedule.getFinishesAt();
            boolean isCurrent = DateUtils.isCurrentProgram(schedule);
            boolean isPrevious = DateUtils.isPreviousProgram(schedule);

            // Sets the channel title on each input Program, so the caller's objects are changed as
            // well as wrapped.
            schedule.channelTitle = getArguments().getString(CHANNEL_NAME_KEY);

            ProgramEntry entry;
            // If several programs count as current, the last one's index wins.
            if (isCurrent) {
                entry = new CurrentProgramEntry(Common.completed(startTimestamp, finishTimestamp));
                if (scheduleViewType.get() == ScheduleType.SCHEDULE_TYPE_LIGHT) {
                    position = i;
                } else {
                    // In the full layout the scroll target is two rows above the current program,
                    // so it shows with some earlier programs above it; for example, current index
                    // 5 gives position 3.
                    position = i - 2;
                }
            } else {
                entry = new ProgramEntry();
            }

            entry.time = Format.hoursMinutes(startTimestamp);
            entry.isCurrent = isCurrent;
            entry.isPrevious = isPrevious;
            entry.program = schedule;

            entries.add(entry);
        }
        return new Pair<>(position, entries);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inject dependencies into this fragment if any.
        getActivityComponent().inject(this);

        // Must be created here, before onStart reads it and before onSaveInstanceState writes it.
        scrollSet = new BoolValue(SCROLL_TAG);
        scrollSet.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scrollSet.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_day_schedule, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The light view type gets an item decoration using a quarter of the layout padding; the
        // same preference also picks the adapter mode and the analytics action.
        if (scheduleViewType.get() == ScheduleType.SCHEDULE_TYPE_LIGHT) {
            recyclerView.addItemDecoration(new LightTypeItemDecoration(
                    getResources().getDimensionPixelOffset(R.dimen.layout_padding_quarter), 1));
        }
        progressView = view.findViewById(R.id.progress);
        // The progress indicator stays visible until the first converted list arrives in onStart.
        progressView.setVisibility(View.VISIBLE);

        messageTextView = view.findViewById(R.id.message);

        return view;
    }

    private Observable<Map<Long, List<Program>>> getStream() {
        // Casts the host, so this fragment only works inside ChannelScheduleActivity.
        return ((ChannelScheduleActivity) getActivity()).getStream();
    }

    private void updateAlarms(Map<Long, Long> favorites) {
        // Before the first list emission there is no adapter yet, so favorites that arrive then
        // are dropped.
        if (recyclerView.getAdapter() != null) {
            Adapter adapter  = (Adapter) recyclerView.getAdapter();
            adapter.updateAlarms(favorites);
            adapter.notifyDataSetChanged();
        }
    }
}
