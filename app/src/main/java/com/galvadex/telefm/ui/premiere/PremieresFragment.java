/*
 * Shows a list of premieres and lets the user turn a notification subscription on or off for each
 * one. onStart merges an initial trigger with reload signals, and each trigger combines the
 * network premiere list with the schedule dictionaries. On the main thread, createEntries rebuilds
 * the flat entries list and updateUIAfterLoad refreshes the list and hides the progress bar. A
 * click toggles the premiere's flag at once, sends the change to the server, and flips it back if
 * the server reports failure. The premiereInfoList and entries fields are the state shared by
 * loading and clicks.
 */
package com.galvadex.telefm.ui.premiere;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.SponsorBanners;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.premiere.PremiereInfo;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.FragmentExceptionHandler;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.premiere.entry.PremiereBannerEntry;
import com.galvadex.telefm.ui.premiere.entry.PremiereEntryTypes;
import com.galvadex.telefm.ui.premiere.entry.PremiereItemEntry;
import com.galvadex.telefm.ui.premiere.entry.PremiereLabelEntry;
import com.galvadex.telefm.ui.premiere.entry.PremiereTopListEntry;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.func.Operation;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.SnackbarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class PremieresFragment extends FragmentBase {

    private View progressBar;
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale on every load; a null result becomes an empty list, so later loops never
     * see null here.
     */
    private List<PremiereInfo> premiereInfoList = new ArrayList<>();
    /**
     * This same list instance is handed to the injected module in onAttach, so it is only cleared
     * and refilled, never reassigned.
     */
    private List<Entry> entries = new ArrayList<>();

    @Inject
    NetworkModel networkModel;

    /**
     * Only true values trigger a reload; false emissions are filtered out in onStart.
     */
    @Inject @Named("signal_to_reload_premieres_subs") BehaviorSubject<Boolean> signalToReloadPremiereSubs;
    /**
     * Receives true after each subscription change the server confirms.
     */
    @Inject @Named("signal_to_reload_alarms") BehaviorSubject<Boolean> signalToReloadAlarms;

    @Inject ExceptionManager exceptionManager;
    @Inject DictionaryModel dictionaryModel;

    @Inject
    @Named("premiere_item_decorators")
    List<RecyclerView.ItemDecoration> itemDecorators;

    @Inject
    @Named("premiere_sub_item_decorators")
    List<RecyclerView.ItemDecoration> itemSubDecorators;

    @Inject
    @Named("premiere_manager")
    RecyclerView.LayoutManager layoutManager;

    @Inject
    @Named("premiere_adapter")
    PremiereAdapter adapter;

    public PremieresFragment() {
    }

    public static PremieresFragment newInstance() {

        return new PremieresFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs here so the layout manager, decorators and exception manager exist before
        // onCreateView uses them; the lambda routes row clicks to onSubscribePremiereClick.
        DaggerPremiereFragmentComponent.builder()
                .activityComponent(getActivityComponent())
                .premiereFragmentModule(new PremiereFragmentModule(entries, i -> {

                    onSubscribePremiereClick(i);

                }))
                .build().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onStart() {

        super.onStart();

        // Observable.just(0) forces one load on start. Each ping subscribes a new combineLatest,
        // which emits only after both the premieres and dictionaries have produced a value.
        Observable.merge(
        Observable.just(0),
        signalToReloadPremiereSubs.filter(reload -> {

            return reload;

        }).map(reload -> 1)
                
        ).flatMap(ping -> {

            return Observable.combineLatest(networkModel.getPremieres(), dictionaryModel.getDictionaries_Schedule(), (premieres, dictionaries) -> {


                if (premieres != null) {

                    Timber.d("DBGPREMIERES + getPremieres size " + premieres.size());
                    // Items in entries wrap these same objects, so updateInternalData can change a
                    // flag through either reference.
                    premiereInfoList = premieres;

                } else {

                    // TODO подумать как показать ошибку

                    premiereInfoList = new ArrayList<>();

                }

                // The shared entries list is rebuilt after observeOn, on the main thread, just
                // before the adapter is updated in updateUIAfterLoad.
                return dictionaries;

            });

        }).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(dictionaries -> {

            // Entries must be rebuilt before the adapter update so the list and the empty check
            // see the new rows.
            createEntries(dictionaries);
            updateUIAfterLoad();

        });

    }

    private void updateUIAfterLoad() {

        // Runs after every load, so the progress bar hides even when the list turns out empty.
        ListViewUtils.updateAdapter(recyclerView, () -> adapter);

        showEmptyMessageIfNeeded();

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Update to default title
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.premieres_title);
    }

    /**
     * Resulting order is: sponsor banner, then the "going now" top list, then a date label before
     * each day's items, with days ascending. For example, A is going now, B and D start on day 2
     * and C on day 1, and the user is not premium with a banner available. That gives [Banner,
     * TopList(A), Label day 1, C, Label day 2, B, D]. Items within a day keep their input order.
     */
    public void createEntries(DictionaryModel.Dictionaries dictionaries) {
        entries.clear();

        List<PremiereInfo> isGoingNowPremieres = new ArrayList<>();

        Map<Long, List<Entry>> entryMapsByMonth = new TreeMap<>();

        for (PremiereInfo premiereInfo : premiereInfoList) {

            if (premiereInfo == null) continue;

            // Premieres showing now skip day grouping and appear only in the top list.
            if (premiereInfo.isGoingNow()) {

                isGoingNowPremieres.add(premiereInfo);
                continue;
            }

            // timeStart is multiplied by 1000 to get milliseconds. The TreeMap key is the start of
            // the item's day, so items from the same day share one bucket in ascending order.
            Long startOfTheDay = DateUtils.getCorrectedDate_StartOfADayLong(premiereInfo.timeStart * 1000L);

            if (entryMapsByMonth.containsKey(startOfTheDay)) {

                List<Entry> monthList = entryMapsByMonth.get(startOfTheDay);
                monthList.add(new PremiereItemEntry(premiereInfo));

            } else {

                List<Entry> monthList = new ArrayList<>();
                monthList.add(new PremiereItemEntry(premiereInfo));
                entryMapsByMonth.put(startOfTheDay, monthList);

            }

        }

        for (Map.Entry<Long, List<Entry>> entry : entryMapsByMonth.entrySet()) {

            entries.add(new PremiereLabelEntry(DateUtils.getDateOnlyString(entry.getKey())));
            entries.addAll(entry.getValue());

        }

        // Banners appear only for non-premium users, and only when SponsorBanners returns one.
        if (dictionaries.isPremium() == false) {

            Banner banner = SponsorBanners.getInstance().getSponsorBannerForPremieresCinemaFiltered();

            if (banner != null) {
                entries.add(0, new PremiereBannerEntry(banner));
            }
        }


        if (entries != null && !isGoingNowPremieres.isEmpty()) {

            PremiereTopListEntry premiereTopListEntry = new PremiereTopListEntry(isGoingNowPremieres);

            if (entries.size() > 0) {

                // an entry of type 2 at the top stays first
                if (entries.get(0).getEntryType() == PremiereEntryTypes.PREMIERE_BANNER_TYPE) {

                    // Put at index 1 so the banner stays first and the top list follows it.
                    entries.add(1, premiereTopListEntry);

                } else {

                    entries.add(0, premiereTopListEntry);

                }

            } else {

                // With no dated items and no banner, the top list is the only row.
                entries.add(premiereTopListEntry);

            }
        }
    }

    private void showEmptyMessageIfNeeded() {

        // An empty result hides the list entirely; no separate empty-state view is shown here.
        if (entries.size() == 0) {

            recyclerView.setVisibility(View.GONE);

        } else {

            recyclerView.setVisibility(View.VISIBLE);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_premieres_layout, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        // The layout manager and decorators come from injection, so onAttach must already have
        // run.
        recyclerView.setLayoutManager(layoutManager);

        Operation.foreach(itemDecorators, recyclerView::addItemDecoration);

        // Errors reported to exceptionManager are handled with the fragment's container and
        // blocker views; the handler is registered on every view creation.
        exceptionManager.addHandler(new FragmentExceptionHandler(getActivity(),
                v.findViewById(R.id.fragment_container),
                v.findViewById(R.id.fragment_blocker)));
        exceptionManager.subscribe();

        progressBar = v.findViewById(R.id.progress);

        // The analytics event is sent each time the view is created, not once per fragment.
        GA.sendAction(Category.PREMIERE, Action.SHOW_PREMIERE_PREMIERE);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    /**
     * The position comes from the adapter. The bounds check drops clicks whose position no longer
     * fits the rebuilt entries list.
     */
    final void onSubscribePremiereClick(int position) {

        NetUtils.callThroughOnLineCheck(this.getActivity(), () -> {

            if (position >= 0 && position < entries.size()) {

                Entry entry = entries.get(position);

                // Only plain premiere rows react; labels, the banner and the top list ignore
                // clicks.
                if (entry instanceof PremiereItemEntry) {

                    PremiereInfo premiereInfo = ((PremiereItemEntry) entry).premiereInfo;

                    // RecyclerView rebinds the row on its next layout pass, which comes after the
                    // flag change below in this same call.
                    adapter.notifyItemChanged(position);

                    // Toggle: a flag of 0 means not subscribed, so the click subscribes; any other
                    // value unsubscribes.
                    boolean set = premiereInfo.notification == 0;

                    updateInternalData(premiereInfo, set);

                    if (premiereInfo != null) {

                        if (set) {
                            GA.sendAction(Category.PREMIERE, Action.ON_NOTIFICATION_PREMIERE_PREMIERE, premiereInfo.title);
                        } else {
                            GA.sendAction(Category.PREMIERE, Action.OFF_NOTIFICATION_PREMIERE_PREMIERE, premiereInfo.title);
                        }
                    }

                    // The request runs on the io scheduler and its result comes back on the main
                    // thread, where the status is checked.
                    networkModel.setPremieresSubscription(premiereInfo.premiereId, set).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((status) -> {

                        if (status) {

                            signalToReloadAlarms.onNext(true);
                            // The fragment may already be detached when the response arrives.
                            if (getActivity() != null) {
                                SnackbarUtils.show(getActivity().findViewById(R.id.main_content), set ? R.string.premiere_subscribed : R.string.premiere_unsubscribed);
                            }

                        } else {

                            // On a false status the optimistic change is reverted and the whole
                            // list is redrawn.
                            updateInternalData(premiereInfo, !set);
                            adapter.notifyDataSetChanged();

                        }

                    });

                }

            }

        });
    }

    /**
     * Sets the flag to 1 or 0 on the given object, then copies it to the first item in
     * premiereInfoList with the same premiereId.
     */
    private void updateInternalData(PremiereInfo premiereInfo, boolean set) {

        premiereInfo.notification = (set) ? 1 : 0;

        for (PremiereInfo premInfo : premiereInfoList) {

            if (premInfo.premiereId == premiereInfo.premiereId) {

                premInfo.notification = premiereInfo.notification;
                break;

            }
        }
    }
}
