/*
 * Lists the user's channels with their time shifts and saves each edit as the adapter reports it.
 * On back press it sends a schedule-reload signal and a widget update, but only if the non-zero
 * shifts differ from those first loaded. Loading starts in onStart, where a main-thread ping shows
 * the progress view and then the channel list is fetched into adapterData. The baseline startItems
 * is captured once per fragment instance and later compared with adapterData.items by
 * isTheSameWithStart. Back presses arrive only if the host activity implements
 * OnActivityBackPressedProvider.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.appwidget.AppWidgetBroadcast;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.settings.shifttime.OnTimeShiftChanges;
import com.galvadex.telefm.ui.settings.shifttime.ShiftTimeAdapter;
import com.galvadex.telefm.util.view.ListViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class SubSettingsShiftTimeFragment extends FragmentBase
        implements OnActivityBackPressedListener, OnTimeShiftChanges {

    public static final String TAG = "SubSettingsShiftTimeFragment";

    @Inject
    ChannelModel channelModel;

    /**
     * Receives true on back press only when the shifts differ from the baseline.
     */
    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;

    private RecyclerView recyclerView;

    private OnActivityBackPressedProvider onActivityBackPressedProvider;

    /**
     * Given to every ShiftTimeAdapter built in onStart, and onChangeAll and onChangeOne save
     * whatever it holds at the moment they are called.
     */
    ShiftTimeAdapter.Data adapterData = new ShiftTimeAdapter.Data();

    /**
     * Baseline of non-zero shifts by channel id, taken at the first load and compared on back. It is
     * null if the loaded list was null.
     */
    Map<Long, Integer> startItems = new HashMap<>();

    private boolean startItemsTaken;

    private View progressView;

    // region Lifecycle
    public static SubSettingsShiftTimeFragment newInstance() { return new SubSettingsShiftTimeFragment(); }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent in onCreate, so it is counted once per fragment creation and not on each onStart.
        GA.sendAction(Category.SETTINGS, Action.SHOW_CHANGE_TIME_SETTINGS);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onActivityCreated and onStart, which both use the injected channelModel.
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.shift_time_title);
        // If the activity does not implement OnActivityBackPressedProvider, edits are still saved
        // but no reload signal or widget update is sent.
        if (getActivity() instanceof OnActivityBackPressedProvider) {
            onActivityBackPressedProvider = (OnActivityBackPressedProvider)getActivity();
            onActivityBackPressedProvider.onRegisterListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subsettings_shift_time, container, false);
        this.recyclerView = (RecyclerView) v.findViewById(R.id.channel_shift_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(null);

        progressView = v.findViewById(R.id.progress);
        // Stays hidden until the start ping makes it visible.
        progressView.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The ping is switched to the main thread before it shows the progress view, and only then
        // is the channel stream subscribed. Both the success path and the error path hide the
        // progress view again.
        getStartLoadingPing()
                .flatMap(ping->getChannelStream())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((channels) -> {

                    progressView.setVisibility(View.GONE);

                    // onStart runs again on every return to the fragment, so the baseline is taken
                    // only at the first load.
                    if (!startItemsTaken) {
                        startItems = getUserChannelShiftMap(channels);
                        startItemsTaken = true;
                    }
                    // Items and base shift are refreshed on every load while the baseline stays
                    // fixed, so the back check compares current edits with the first load.
                    ListViewUtils.updateDataList(adapterData.items, channels);
                    adapterData.baseShift = channelModel.getBaseTimeShiftsForAllChannels();
                    ListViewUtils.updateAdapter(recyclerView, () -> new ShiftTimeAdapter(getActivity(), LayoutInflater.from(getActivity()), adapterData, this));
                }, throwable -> progressView.setVisibility(View.GONE));
    }

    private Observable<List<UserChannel>> getChannelStream() {
        return channelModel.getUserChannels();
    }

    private Observable<Boolean> getStartLoadingPing() {
        return Observable
                .just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ping->progressView.setVisibility(View.VISIBLE));
    }

    // endregion

    // region Back listener
    @Override
    public void onActivityBackPressed() {
        // Example: the baseline is {5:60} and the user sets channel 7 to 30, giving {5:60, 7:30}.
        // The sizes differ, so the reload signal is sent and the widget is told to update.
        if (!isTheSameWithStart(adapterData.items)) {
            signalToReloadSchedule.onNext(true);
            AppWidgetBroadcast.send_update_data(TvizApp.getApp().getApplicationContext());
        }
    }
    // endregion

    // region Time shift changed
    @Override
    public void onChangeAll() {
        // Changing all channels saves the base shift first and then the per-channel shifts.
        channelModel.saveBaseTimeShiftsForAllChannels(adapterData.baseShift);
        channelModel.saveChannelTimeShifts(adapterData.items);
    }

    @Override
    public void onChangeOne(int id) {
        // The whole items list is saved, not only the entry for id.
        channelModel.saveChannelTimeShifts(adapterData.items);
    }
    // endregion

    // region Helpers
    private Map<Long, Integer> getUserChannelShiftMap(List<UserChannel> channels) {
        // Channels with shift 0 are left out, so a channel set back to 0 counts the same as one
        // never shifted. A null list gives a null map, not an empty one. Example: ids 1, 2 and 3
        // with shifts 0, 60 and -30 give {2:60, 3:-30}.
        Map<Long, Integer> map = channels == null ? null : new HashMap<Long, Integer>(channels.size());
        if (channels != null) {
            for (UserChannel d : channels) {
                if (d.timeShift != 0)
                    map.put((long) d.id, d.timeShift);
            }
        }
        return map;
    }

    private boolean isTheSameWithStart(List<UserChannel> newChannels) {
        boolean res = true;
        Map<Long, Integer> newItems = getUserChannelShiftMap(newChannels);
        // If both maps are null the result stays true, meaning unchanged. If exactly one is null,
        // the result is false.
        if ((startItems != null) || (newItems != null)) {
            if (((startItems == null) && (newItems != null)) || ((startItems != null) && (newItems == null))) {
                res = false;
            } else {
                // With equal sizes, every new key being found in the baseline with an equal value
                // means the maps match. The values are compared with equals, not by reference.
                if (startItems.size() == newItems.size()) {
                    for (Map.Entry<Long, Integer> entry : newItems.entrySet()) {
                        Long key = entry.getKey();
                        Integer value = entry.getValue();
                        if (startItems.containsKey(key)) {
                            Integer valueOfStart = startItems.get(key);
                            if (!value.equals(valueOfStart)) {
                                res = false;
                                break;
                            }
                        } else {
                            res = false;
                            break;
                        }
                    }
                } else {
                    res = false;
                }
            }
        }
        return res;
    }
    // endregion

}
