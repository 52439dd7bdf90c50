/*
 * Shows one day's TV schedule as a list or grid inside a pager owned by a parent ScheduleFragment.
 * The schedule pages from DayScheduleViewModel, the dictionaries and a refresh ping are merged
 * with optional recommendations and an optional native ad into EntryFactoryParams. These are
 * turned into entries on a computation thread and handed to DayScheduleAdapter on the main thread.
 * Adapter callbacks carry user actions back: renames go through TitleDialogFragment and
 * update_New, and deletions are batched through deleteChannelSubject. The userChannels cache and
 * the needToConsumeLoading flag are shared across these paths; the flag lets a channel hash change
 * the fragment caused itself skip the clear-and-reload. The lifecycle order matters: onCreate
 * builds the adapter and view models, onCreateView builds the views, and onViewCreated wires the
 * streams that onStart then feeds.
 */
package com.galvadex.telefm.ui.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.database.dictionaries.DictionariesDataBaseHelper;
import com.galvadex.telefm.database.dictionaries.DictionariesSQLiteHelper;
import com.galvadex.telefm.injection.DataModule;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.model.RecommendationModel;
import com.galvadex.telefm.model.ScheduleModel;
import com.galvadex.telefm.model.SponsorBanners;
import com.galvadex.telefm.model.YandexAdProvider;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.filter.TimeFilterRange;
import com.galvadex.telefm.pojo.recommendation.RecommendationAnalyticHelper;
import com.galvadex.telefm.pojo.tvprogram.ChannelSchedule;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.channel.user.TitleDialogFragment;
import com.galvadex.telefm.ui.channel.user.TitleDialogFragmentCallback;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.schedule.decoration.PhoneSpaceDecoration;
import com.galvadex.telefm.ui.schedule.entry.EntryFactory;
import com.galvadex.telefm.ui.schedule.entry.EntryFactoryParams;
import com.galvadex.telefm.ui.schedule.entry.ScheduleChannelEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleNativeBannerHeaderEntry;
import com.galvadex.telefm.ui.schedule.holder.ScheduleProgramViewHolder;
import com.galvadex.telefm.ui.schedule.stickyheadersgrid.StickyGridHeaders;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.dialog.DialogAppCollection;
import com.galvadex.telefm.util.dialog.ShiftTimeDialog;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.themes.AppTheme;
import com.galvadex.telefm.util.tutorial.TutorialManager;
import com.galvadex.telefm.util.tutorial.TutorialPageChangingListener;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.SnackMessagingCallback;
import com.galvadex.telefm.util.view.bundle.IntValue;
import com.galvadex.telefm.viewmodel.schedule.DayScheduleViewModel;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV2;

/**
 * Receives rename results from TitleDialogFragment and full channel updates routed by
 * MainActivity, which registers this fragment under its pager position.
 */
public class DayScheduleFragment extends FragmentBase implements TitleDialogFragmentCallback,
        ConsumeFullChannelUpdate {
    public static final String TAG = "DayScheduleFragment";
    /**
     * Argument key for the day shown, in milliseconds; it is read with getLong and checked with
     * DateUtils.isToday throughout.
     */
    public static final String DATE_KEY = "date";
    /**
     * Argument key for the pager position, used as the registration key with MainActivity and
     * passed to the adapter.
     */
    public static final String POSITION_KEY = "position";
    public static final int PROGRAM_COUNT_MULTIPLIER = 3;

    /**
     * Read in getFactory as the schedule type that decides how many programs each channel shows.
     */
    @Inject @Named("schedule_view_type")
    IntPreference scheduleViewType;

    @Inject
    DictionaryModel dictionaryModel;

    /**
     * Read and reset to false right after the native banner analytics event is sent, so that event
     * fires once until the flag is set true again.
     */
    @Inject @Named("tv_program_created_flag_to_count_banners")
    BooleanPreference tv_program_created_flag_to_count_banners;

    @Inject
    NavigationController navigationController;

    @Inject
    ChannelModel channelModel;

    @Inject
    ScheduleModel scheduleModel;

    @Inject
    RecommendationModel recommendationModel;

    @Inject
    TutorialManager tutorialManager;

    /**
     * Read once in onCreate and passed to the adapter constructor, so a later change is not seen
     * by this fragment instance.
     */
    @Inject @Named("show_images_is_on")
    BooleanPreference showImagesOnTabletIsOn;

    /**
     * Passed straight to the adapter at construction.
     */
    @Inject @Named("recommendation_analytic_helper")
    RecommendationAnalyticHelper recommendationAnalyticHelper;

    /**
     * Combined with entriesDataFlagStream to decide whether the no-internet blocker is shown.
     */
    @Inject @Named("network_state")
    Observable<Boolean> networkState;

    @Inject
    @Named("recommendation_is_on")
    BooleanPreference showRecommendation;

    @Inject
    @Named("signal_to_reload_schedule")
    BehaviorSubject<Boolean> signalToReloadSchedule;

    /**
     * A true value makes the fragment re-read the dictionaries and refresh the favorites shown as
     * alarms; false values are filtered out.
     */
    @Inject @Named("update_schedule_ui")
    BehaviorSubject<Boolean> updateScheduleUI;

    /**
     * Carries dates whose schedule was updated; this fragment pushes its own date when it is not
     * stored and starts loading when its own date comes back.
     */
    @Inject @Named("updated_schedule_for_date")
    BehaviorSubject<Long> updatedScheduleForDate;

    /**
     * For today the recommendation preference is pushed here in onCreate before
     * RecommendationViewModel is built on this subject.
     */
    @Inject @Named("update_recommendation_flag")
    BehaviorSubject<Boolean> updateRecommendations;

    /**
     * Its current value is pushed into city at each onStart.
     */
    @Inject @Named("city_id")
    IntPreference cityId;

    /**
     * Emits a channel hash; it feeds localHash and also triggers a refresh of the cached
     * userChannels list.
     */
    @Inject @Named("user_channel_update")
    Observable<Long> rxevent_user_channel_update;

    /**
     * Set only when the host activity implements the interface, and cleared in onDestroyView.
     */
    private TutorialPageChangingListener tutorialPageChangingListener;
    //used for google indexing
    private GoogleIndexCallback googleIndexCallback;
    /**
     * Holds whichever layout manager initRecyclerView installed, so the tutorial can ask for the
     * visible item range.
     */
    private LayoutManagerItemGetterCallback layoutManagerItemGetterCallback;

    /**
     * Created in the constructor and cleared in onDestroy, so what it holds outlives onStop but
     * not the fragment.
     */
    private CompositeSubscription compositeSubscription;

    /**
     * Ids of channels the user asked to delete; onStart groups them into batches before calling
     * delete_New.
     */
    private PublishSubject<Integer> deleteChannelSubject = PublishSubject.create();

    /**
     * Latest user-channel hash, starting from DataModule.INVALID_HASH so onViewCreated has a value
     * to compare the first real hash against.
     */
    BehaviorSubject<Long> localHash = BehaviorSubject.create(DataModule.INVALID_HASH);
    PublishSubject<String> date = PublishSubject.create();
    PublishSubject<Integer> city = PublishSubject.create();
    /**
     * A PublishSubject, so the value pushed in onStart reaches only subscribers that already
     * exist; the subscriptions in onViewCreated run before onStart and therefore receive it.
     */
    PublishSubject<Boolean> isToday = PublishSubject.create();
    /**
     * True means the next channel hash change was caused by this fragment and must not clear the
     * list; it is reset after that change is consumed and at every onStart.
     */
    BehaviorSubject<Boolean> needToConsumeLoading = BehaviorSubject.create(false);
    /**
     * Has no initial value, so the no-internet check waits for the first entry-building result
     * before it decides anything.
     */
    BehaviorSubject<Boolean> entriesDataFlagStream = BehaviorSubject.create();

    private DayScheduleViewModel viewModel;
    private RecommendationViewModel recommendationViewModel;
    /**
     * True asks for the progress view, false hides it and reveals the list; the view model gets
     * the same subject so it can drive it too.
     */
    private PublishSubject<Boolean> loadSubject = PublishSubject.create();

    /**
     * Genre filter from the parent ScheduleFragment; 0 means no genre filter.
     */
    private Observable<Integer> genreStream;
    /**
     * Time filter from the parent ScheduleFragment; null means no time filter.
     */
    private Observable<TimeFilterRange> timesStream;

    private StickyGridHeaders stickyGridHeaders;
    private RecyclerView recyclerView;
    private View emptyPlaceholder;
    private View progressView;
    private View noInternetView;
    private DayScheduleAdapter adapter;
    /**
     * Cached user channels used to resolve adapter callbacks; it is filled in place and set to
     * null in onDestroy, after which every path that reads it returns early.
     */
    private List<UserChannel> userChannels;
    /**
     * Column count from getSpanCount; 1 selects the list layout and anything larger selects the
     * grid with sticky headers.
     */
    private int spanCount;
    /**
     * The same set instance is given to PhoneSpaceDecoration, so it is cleared and refilled in
     * place on each result rather than replaced.
     */
    private Set<Integer> blockStartIndices = new HashSet<>();

    private SnackMessagingCallback snackMessagingCallback;

    /**
     * Highest page loaded, saved in the bundle so the view model can reload as far as before.
     */
    private IntValue lastPage = new IntValue("LAST_OFFSET");
    /**
     * Current page limit of the view model, saved on state save; -1 is its default.
     */
    private IntValue lastLimit = new IntValue("lastLimit", -1);
    private ConsumeFullChannelUpdateManager consumeFullChannelUpdateManager;

    /**
     * Channel to scroll back to after recreation; -1 means nothing is pending.
     */
    private IntValue lastVisibleChannelID = new IntValue("lastVisibleChannelID");

    /**
     * Opened lazily on an io thread in onViewCreated and reused after that.
     */
    private DictionariesDataBaseHelper dbReadableDictionary = null;

    /**
     * Builds a fragment for one day; both arguments must be set because every lifecycle step reads
     * them from getArguments.
     */
    public static DayScheduleFragment newInstance(long date, int pagerPosition) {
        DayScheduleFragment fragment = new DayScheduleFragment();
        Bundle args = new Bundle();
        args.putLong(DATE_KEY, date);
        args.putInt(POSITION_KEY, pagerPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onCreate to the provider's shared ad stream for today, or to its empty stream for
     * other days; the ad loader pushes loaded ads into it.
     */
    private BehaviorSubject<NativeGenericAd> yaAdStream;
    /**
     * Created only for today when the dictionaries say the user is not premium, so it can stay
     * null.
     */
    private NativeAdLoader mNativeAdLoader;

    //this is needed for debug only
    private String dateForDebug;

    /**
     * The composite subscription is made here so it exists before onStart adds to it.
     */
    public DayScheduleFragment() {
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens in onAttach, which runs before onCreate, so every injected field is
        // ready when onCreate uses it.
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() instanceof TutorialPageChangingListener){
            tutorialPageChangingListener = (TutorialPageChangingListener)getActivity();
        }
        // These casts require the host activity to be MainActivity.
        snackMessagingCallback = (MainActivity)getActivity();
        consumeFullChannelUpdateManager = (MainActivity)getActivity();
        // The registration is keyed by pager position, so MainActivity can route a full channel
        // update to the fragment for that page; onDestroyView removes it.
        consumeFullChannelUpdateManager.setConsumeFullChannelUpdater(
                getArguments().getInt(POSITION_KEY), this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Fragment parentFragment = getParentFragment();
        // A parent that implements GoogleIndexCallback is told when data has been shown.
        if (parentFragment != null && parentFragment instanceof GoogleIndexCallback) {
            googleIndexCallback = ((GoogleIndexCallback)parentFragment);
        }
        // Forwards each new channel hash into localHash; distinctUntilChanged keeps a repeated
        // hash from triggering a second reload.
        rxevent_user_channel_update
            .distinctUntilChanged()
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(localHash::onNext);

        date.onNext(DateUtils.getCorrectedDate("Mdd", new Date().getTime()));
        // Reaches the subscriptions already made in onViewCreated, including the one-minute ping.
        isToday.onNext(DateUtils.isToday(getArguments().getLong(DATE_KEY)));
        city.onNext(cityId.get());

        // Any consume request left from a previous start is dropped, so the first hash change
        // after a restart reloads the list.
        needToConsumeLoading.onNext(false);

        // Refreshes the cached channel list in place, keeping the same list instance. Nothing
        // happens once onDestroy has set it to null. This subscription ends at onStop and is
        // made again at the next onStart.
        Subscription subscription1 = rxevent_user_channel_update
                .distinctUntilChanged()
                .compose(bindToLifecycle())
                .subscribe( i ->{
            channelModel.getUserChannels()
                    .subscribe(newUserChannels -> {
                        if (userChannels != null) {
                            userChannels.clear();
                            userChannels.addAll(newUserChannels);
                        }
                    });
        });
        compositeSubscription.add(subscription1);

        // share() lets distinct and the debounce closing signal use one upstream. A batch closes
        // after 400 ms without a new id, so rapid deletions go out in one delete_New call.
        // distinct drops an id repeated within one batch.
        Observable<Integer> idStream = deleteChannelSubject.share();
        idStream
                .buffer(idStream.debounce(400, TimeUnit.MILLISECONDS)) //deletions are handled in batches
                .flatMap(batch -> Observable.from(batch).distinct().toList())
                .flatMap(ints -> {
                    // Zipping the delete result with the ids keeps the batch available in the
                    // subscriber, which needs it to update the cache.
                    return Observable.zip( channelModel.delete_New(getActivity(), ints, true)
                                , Observable.just(ints), (booleanResult, channel_ints) -> {
                                return new ImmutablePair<>(booleanResult, channel_ints);
                                }); //keep integer list to work with it at subscribe call
                })
                .compose(bindToLifecycle())
                .subscribe(res -> {
                    // The cache is changed only on success; for each id in the batch the first
                    // matching channel is removed, so a batch of 5 and 7 drops channels 5 and 7
                    // and shows one snack message.
                    if (res.getLeft()) {
                        if (userChannels != null && !userChannels.isEmpty()) {
                            for (int k = 0; k < res.getRight().size(); k++) {
                                Iterator<UserChannel> iter = userChannels.iterator();
                                while (iter.hasNext()) {
                                    UserChannel userChannel = iter.next();
                                    if (userChannel.id == res.getRight().get(k)) {
                                        iter.remove();
                                        break;
                                    }
                                }
                            }
                        }
                        snackMessagingCallback.showSnackMessage(R.string.channel_changed);
                    }
                });
    }

    /**
     * Returns the adapter's closest channel id for the first completely visible position, or 0
     * when there is no RecyclerView or the layout manager is not the type expected for the current
     * span count; onSaveInstanceState stores the result.
     */
    private int getFirstVisibleChannel(){
        int firstVisibleChannelId = 0;

        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (spanCount > 1) {
                if (layoutManager instanceof TvizGridRecyclerViewLayoutManager) {
                    TvizGridRecyclerViewLayoutManager tm = ((TvizGridRecyclerViewLayoutManager) layoutManager);
                    int f = tm.findFirstCompletelyVisibleItemPosition();

                    firstVisibleChannelId = adapter.getClosestChannelIdForPosition(f);
                }
            }
            else {
                if (layoutManager instanceof TvizRecyclerViewLayoutManager) {
                    TvizRecyclerViewLayoutManager tm = ((TvizRecyclerViewLayoutManager) layoutManager);
                    int f = tm.findFirstCompletelyVisibleItemPosition();

                    firstVisibleChannelId = adapter.getClosestChannelIdForPosition(f);
                }
            }
        }

        return firstVisibleChannelId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter was created in onCreate, so the sticky headers can be given it before the
        // RecyclerView is set up.
        View layout = inflater.inflate(R.layout.fragment_day_program, container, false);

        stickyGridHeaders = new StickyGridHeaders(layout, getActivity(), R.id.header_container);
        stickyGridHeaders.setAdapter(adapter);

        initRecyclerView(layout);
        initMiscViews(layout);
        // Paired with unsubscribeFromDataStore in onDestroyView, so each created view has one
        // data-store subscription.
        viewModel.subscribeToDataStore();
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //On a channel hash change the list is cleared and reloaded, unless the change was already consumed
        localHash
            .distinctUntilChanged()
            .withLatestFrom(needToConsumeLoading, (hash, need_to_consume) -> new ImmutablePair<>(hash, need_to_consume))
            .doOnNext(hash_data -> {
                // When the change was not caused by this fragment, the list is hidden and emptied
                // first so stale rows are not shown while the reload runs.
                if (!hash_data.getRight()) {
                    recyclerView.setVisibility(View.GONE);
                    DayScheduleAdapter adapter = ((DayScheduleAdapter) recyclerView.getAdapter());
                    if (adapter != null) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    }
                }
            })
            .compose(this.bindToLifecycle())
            .subscribe(hash_data -> {
                // Only a foreign change reloads; a consumed one just resets the flag, so for
                // example a rename sets the flag, its hash change is skipped, and the next
                // external change reloads again.
                if (!hash_data.getRight()) {
                    viewModel.channelHash(hash_data.getLeft());
                }
                else{
                    needToConsumeLoading.onNext(false);
                }
            });

        //Requests a schedule update for the date if it is not stored yet; viewModel.startLoad is called on update
        Observable.just(true)
                   .subscribeOn(Schedulers.io())
                   .doOnNext( ping -> {
                       // The database is opened here because this step runs on an io thread.
                       if( dbReadableDictionary == null ) {
                           DictionariesSQLiteHelper dbReadableHelper = DictionariesSQLiteHelper.getInstance(TvizApp.getApp().getApplicationContext());
                           dbReadableDictionary = new DictionariesDataBaseHelper(dbReadableHelper.getReadableDatabase(), 0);
                       }
                       // Any stored status other than 3 makes the fragment ask for an update of
                       // this date before it listens for updates.
                       if(dbReadableDictionary.getDateStatus(getArguments().getLong(DATE_KEY)) != 3) {
                           updatedScheduleForDate.onNext(getArguments().getLong(DATE_KEY));
                       }
                   })
                   .observeOn(AndroidSchedulers.mainThread())
                   .compose(this.bindToLifecycle())
                   .subscribe( ping -> {
                       // The listener is attached after the request, and since
                       // updatedScheduleForDate is a BehaviorSubject it replays the latest date at
                       // once, so a date just pushed starts the load immediately.
                       updatedScheduleForDate
                           .observeOn(AndroidSchedulers.mainThread())
                           .compose(this.bindToLifecycle())
                           .subscribe( date -> {
                               // The boxed date is unboxed and compared by value, so only this
                               // fragment's own date starts its load.
                               if( date == getArguments().getLong(DATE_KEY) ) {
                                   viewModel.startLoad();
                               }});
                    });

        loadSubject
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe( showProgressBar ->
            {

                if (showProgressBar) {
                    // Progress is shown only when there is nothing to show or the list was hidden
                    // by a reload or a filter change; leftover items are then cleared so they do
                    // not reappear with the new data.
                    if (adapter.getItemCount() == 0 || recyclerView.getVisibility() == View.GONE) {
                        progressView.setVisibility(View.VISIBLE);
                        emptyPlaceholder.setVisibility(View.GONE);
                        if (adapter.getItemCount() != 0) {
                            adapter.clearData();
                        }
                    }
                }
                else {
                    // Hiding progress is also what makes a hidden list visible again.
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
        });

        Observable.combineLatest(
                entriesDataFlagStream,
                networkState,
                (hasEntries, hasNetwork) -> {
                    // The blocker needs three things at once: no entries, a network stream that
                    // reports offline, and a direct online check that also fails.
                    return hasEntries == false && hasNetwork == false && !NetUtils.isOnline(getActivity());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe((show) -> {
                    if(show) {
                        noInternetView.setVisibility(View.VISIBLE);
                    }
                    else {
                        noInternetView.setVisibility(View.GONE);
                    }
                });

        // The outer combine waits until both the filtered schedule params and the recommendations
        // have emitted; the just(0) source switches progress on at subscribe time.
        Observable.combineLatest(
                Observable.combineLatest(
                        Observable.just(0).doOnNext(load -> loadSubject.onNext(true)),
                        viewModel.getSchedule(),
                        getPing_todayWithOutFilters(),
                        dictionaryModel.getDictionaries_Schedule(),
                        (load, scheduleViewParams, ping, dictionaries) -> {
                            // Rebuilt for each schedule, ping or dictionary emission; while the
                            // ping ticks each minute for unfiltered today, the entries are rebuilt
                            // every minute.
                            EntryFactoryParams params = new EntryFactoryParams(
                                    scheduleViewParams.channelSchedule,
                                    dictionaries,
                                    getArguments().getLong(DATE_KEY),
                                    scheduleViewParams.params);
                            // The native banner event is sent only for non-premium users, when a
                            // banner exists and the flag is still set; the flag is then cleared so
                            // later rebuilds do not repeat it.
                            if (!dictionaries.isPremium() && params.nativeBanner != null
                                    && tv_program_created_flag_to_count_banners.get()) {
                                GA.sendAction(Category.PROGRAM, Action.SHOW_ADVERT_NATIVE_PROGRAM,
                                        params.nativeBanner.name + "_" + params.nativeBanner.id);
                                tv_program_created_flag_to_count_banners.set(false);
                            }
                            return params; })
                        .withLatestFrom(
                                genreStream.distinctUntilChanged(),
                                (params, genreFilterId) -> {
                                    // Genre 0 counts as no filter, so any other id marks the
                                    // params as filtered.
                                    params.filtersApplied = genreFilterId != 0;
                                    return params;
                                })
                        .withLatestFrom(
                                timesStream.distinctUntilChanged(TimeFilterRange::getKeySelector),
                                (params, timeFilterRange) -> {
                                    // A non-null time range also marks the params as filtered,
                                    // keeping a genre filter already recorded.
                                    params.filtersApplied = params.filtersApplied || timeFilterRange != null;
                                    return params;
                                }),
                (DateUtils.isToday(getArguments().getLong(DATE_KEY)) && NetUtils.isOnline(getActivity()))
                        ? recommendationViewModel.getRecommendations() : Observable.just(null),
                (params, recommendation) -> {
                    params.recommendations = recommendation;
                    return params;
                })

                .observeOn(Schedulers.computation())
                .withLatestFrom(
                        yaAdStream,
                        (params, yaAd) -> {
                            if(yaAd == null) {
                                Timber.d("DBGYAAD [" + dateForDebug + "] withLatestFrom yaAdStream NULL");
                            }
                            else{
                                Timber.d("DBGYAAD [" + dateForDebug + "] withLatestFrom yaAdStream" + yaAd.getInfo());
                            }

                            params.yaAd = yaAd;

                            return params;
                        })
                .map(params -> getFactory(params, scheduleViewType.get()).getEntries(params, spanCount))
                .doOnNext(entries -> entriesDataFlagStream.onNext(entries!=null))
                .filter(entries -> entries != null)
                .observeOn(AndroidSchedulers.mainThread())
                .map(entries -> {
                    if (entries != null) {
                        // The set is refilled on the main thread because PhoneSpaceDecoration
                        // reads it during layout.
                        blockStartIndices.clear();
                        blockStartIndices.addAll(getBlockIndices(entries));
                    }

                    return entries;
                })
                .withLatestFrom(
                        viewModel.getHasMore(),
                        (entries, hasMore) -> {
                            // An empty page while more pages exist asks for the next one and keeps
                            // progress visible; an empty result with no more pages shows the empty
                            // placeholder instead.
                            if (CollectionUtils.isEmpty(entries) && hasMore) {
                                viewModel.more();
                                progressView.setVisibility(View.VISIBLE);
                            } else if (entries != null && CollectionUtils.isEmpty(entries) && !hasMore) {
                                progressView.setVisibility(View.GONE);
                                emptyPlaceholder.setVisibility(View.VISIBLE);
                            }
                            return entries;
                        })
                .compose(bindToLifecycle())
                .subscribe(entries -> {
                    if (DateUtils.isToday(getArguments().getLong(DATE_KEY))) {
                        // For today any open popups are dismissed before new data is shown.
                        DialogAppCollection.getInstance().dismissAllPopups();
                    }
                    if (entries != null) {
                        ListViewUtils.updateAdapter(
                                recyclerView,
                                () -> adapter,
                                adapter -> adapter.updateData(entries));

                        // Cleared once data for a request has arrived.
                        adapter.requestedMore = false;
                        // The saved channel is scrolled to once after the first data arrives, then
                        // the pending value is reset to -1.
                        if (lastVisibleChannelID.get() != -1) {
                            setFirstVisibleChannel(lastVisibleChannelID.get());
                            lastVisibleChannelID.set(-1);
                        }

                        loadSubject.onNext(false);
                        if (!CollectionUtils.isEmpty(entries)) {
                            emptyPlaceholder.setVisibility(View.GONE);
                        }
                        if (googleIndexCallback != null) {
                            googleIndexCallback.indexBotStart();
                        }
                    }
                });

        // Covers the case where the view model reports no more pages while the adapter is still
        // empty, showing the placeholder even when no entries reach the main chain.
        viewModel.getHasMore()
                .filter(hasMore -> !hasMore && adapter.getItemCount() == 0)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(hasMore -> {
                    progressView.setVisibility(View.GONE);
                    emptyPlaceholder.setVisibility(View.VISIBLE);
                });

        genreStream
                .distinctUntilChanged()
                .doOnNext(genre -> {
                    // The list is scrolled to the top, hidden and progress requested before the
                    // view model is told, so the old rows do not show while the filtered data
                    // loads.
                    recyclerView.scrollToPosition(0);
                    recyclerView.setVisibility(View.GONE);
                    loadSubject.onNext(true);
                })
                .compose(this.bindToLifecycle())
                .subscribe(viewModel::genre);

        timesStream
                .distinctUntilChanged(TimeFilterRange::getKeySelector)
                .doOnNext(timeFilterRange -> {
                    // The time filter is compared by its key selector, so only a change of range
                    // key causes a scroll, hide and reload.
                    recyclerView.scrollToPosition(0);
                    recyclerView.setVisibility(View.GONE);
                    loadSubject.onNext(true);
                })
                .compose(this.bindToLifecycle())
                .subscribe(viewModel::timeRangeFilter);

        // Page requests from the adapter are passed to the view model on an io thread.
        adapter.getMoreObservable()
                .compose(this.bindToLifecycle())
                .observeOn(Schedulers.io())
                .subscribe(nextPage -> viewModel.more());

        viewModel.getMaxPage()
                .compose(this.bindToLifecycle())
                .subscribe(value -> {
                    // Kept up to date so onSaveInstanceState can store the highest page loaded.
                    lastPage.set(value);
                });

        // switchMap keeps only the dictionary read for the latest reload signal, and the favorites
        // map is handed to the adapter as its alarms.
        updateScheduleUI
                .filter(doReload -> doReload)
                .switchMap((doReload)-> dictionaryModel.getDictionaries_Schedule())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(d -> updateAlarms(d.favorites));
    }

    /**
     * Scrolls to the adapter position of a channel id, doing nothing when the id is not found (-1)
     * or the layout manager does not match the span count; in the list layout the scroll is posted
     * 100 ms later through a Handler on the calling thread.
     */
    private void setFirstVisibleChannel(int channelId) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (spanCount > 1) {
                if (layoutManager instanceof TvizGridRecyclerViewLayoutManager) {
                    int position = adapter.getPositionByChannelId(channelId);
                    if(position != -1){
                        TvizGridRecyclerViewLayoutManager tm = ((TvizGridRecyclerViewLayoutManager)layoutManager);
                        tm.scrollToPosition(position);
                    }
                }
            } else {
                 if (layoutManager instanceof TvizRecyclerViewLayoutManager) {
                    int position = adapter.getPositionByChannelId(channelId);
                    if (position != -1){
                         TvizRecyclerViewLayoutManager manager = (TvizRecyclerViewLayoutManager)layoutManager;
                         new Handler().postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     recyclerView.scrollToPosition(position);
                                 }
                             }
                             , 100);
                     }
                }
            }
        }
    }

    /**
     * Takes the first complete filter state: when there is no genre, no time range and the day is
     * today, it emits at once and then every minute, otherwise it emits a single value. The ticker
     * stops at the first combined state where a genre is set, or a time range is set while isToday
     * is false. Every tick is mapped to true, so for example genre 0, time null and today gives
     * true at 0, 1, 2 minutes and so on.
     */
    private Observable<Boolean> getPing_todayWithOutFilters() {
        return Observable.combineLatest(
                    genreStream.distinctUntilChanged(),
                    timesStream.distinctUntilChanged(),
                    isToday.distinctUntilChanged(),
                    (genre, time, isToday) -> genre == 0 && time == null && isToday)
                  .first()
                  .flatMap(updateProgress -> updateProgress
                          ? Observable.interval(0, 1, TimeUnit.MINUTES)
                                    .takeUntil(Observable.combineLatest(
                                            genreStream,
                                            timesStream,
                                            isToday,
                                            (genre, time, isToday) -> (genre != 0 || (time != null && !(boolean)isToday))
                                        ).filter(aBoolean -> aBoolean).first())
                          : Observable.just(0)
                  )
                  .map(number -> true);
    }

    /**
     * The blocker's settings button opens the system Wi-Fi settings screen.
     */
    private void initMiscViews(View rootView) {
        emptyPlaceholder = rootView.findViewById(R.id.message);
        progressView = rootView.findViewById(R.id.progress);
        noInternetView = rootView.findViewById(R.id.blocker_outdated);
        noInternetView.findViewById(R.id.settings_button).setOnClickListener(
                v -> getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
    }

    /**
     * With more than one column a grid manager with sticky headers and spacing decoration is used;
     * with one column a plain list manager is used, and either one is kept as the tutorial's item
     * getter.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        if (spanCount > 1) {
            stickyGridHeaders.init(spanCount);

            TvizGridRecyclerViewLayoutManager tm =
                    new TvizGridRecyclerViewLayoutManager(getActivity(),
                        spanCount,
                        GridLayoutManager.VERTICAL,
                        false,
                        stickyGridHeaders.getOnHeaderChange());
            tm.internalTag = dateForDebug; //for debugging; need to distinct days
            // Add-channels, loading, premiere button, sponsor banner and native ad entries take
            // the whole row; every other entry takes one column, so with 3 columns a program fills
            // one third.
            tm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(adapter !=null &&
                            (adapter.getItemViewType(position) == EntryTypes.ADD_CHANNELS_ENTRY ||
                             adapter.getItemViewType(position) == EntryTypes.LOADING_ENTRY)
                            ||
                            adapter.getItemViewType(position) == EntryTypes.PREMIERE_BUTTON_ENTRY ||
                            adapter.getItemViewType(position) == EntryTypes.SPONSOR_BANNER_ENTRY ||
                            adapter.getItemViewType(position) == EntryTypes.YA_NATIVE_AD_BANNER_ENTRY
                      ) {

                        return spanCount;
                    }
                    return 1;
                }
            });

            recyclerView.setLayoutManager(tm);
            layoutManagerItemGetterCallback = tm;

            // The decoration reads blockStartIndices by reference, which is why the set is
            // refilled in place on each result.
            recyclerView.addItemDecoration(
                    new PhoneSpaceDecoration(spanCount, blockStartIndices,
                            getResources().getDimensionPixelOffset(R.dimen.layout_padding_quarter)));
        } else {
            TvizRecyclerViewLayoutManager tm = new TvizRecyclerViewLayoutManager(getActivity());
            tm.internalTag = dateForDebug; //for debugging; need to distinct days
            recyclerView.setLayoutManager(tm);
            layoutManagerItemGetterCallback = tm;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The date string is used only to tag log lines and layout managers per day.
        dateForDebug = DateUtils.getCorrectedDate("MMdd",getArguments().getLong(DATE_KEY));

        // The span count follows the current orientation, so a rotation that recreates the
        // fragment also changes the layout.
        spanCount = getSpanCount(getResources().getConfiguration().orientation);

        userChannels = new ArrayList<>();

        adapter = new DayScheduleAdapter(
                                        (AppCompatActivity) getActivity(),
                                        navigationController,
                                        getArguments().getInt(POSITION_KEY),
                                        spanCount,
                                        recommendationAnalyticHelper,
                                        getArguments().getLong(DATE_KEY),
                                        showImagesOnTabletIsOn.get());

        // The title dialog opens only for a channel found in the cached user channels; when the
        // cache is empty or null nothing happens.
        adapter.setOnShowUserTitleDialogCallback((position_in_adapter, channel_id_in_adapter, userTitle) -> {
            if (userChannels == null || userChannels == null || userChannels.isEmpty()) {
                return;
            }
            int userChannelId = -1;
            for (UserChannel userChannel : userChannels) {
                if (userChannel.id == channel_id_in_adapter) {
                    userChannelId = userChannel.id;
                    break;
                }
            }
            if (userChannelId != -1) {
                TitleDialogFragment
                        .newInstance(userChannelId, userTitle)
                        .show(getChildFragmentManager(), null);
            }
        });

        // A delete is only queued here; onStart batches the queued ids before they reach
        // delete_New.
        adapter.setOnPerformDeleteChannelCallback(channel_id_in_adapter -> {
            if (userChannels == null || userChannels == null || userChannels.isEmpty()) {
                return;
            }
            int userChannelId = -1;
            for (UserChannel userChannel : userChannels) {
                if (userChannel.id == channel_id_in_adapter) {
                    userChannelId = userChannel.id;
                    break;
                }
            }
            if (userChannelId != -1) {
                deleteChannelSubject.onNext(userChannelId);
            }
        });

        // The delete result is ignored, and the analytics event and thank-you toast are shown
        // straight away.
        adapter.setOnPerformDeleteRecommendationCallback((position_in_adapter, program_id, program_name) -> {
            recommendationModel.deleteRecommendation(program_id).subscribe(result -> {});
            GA.sendAction(Category.PROGRAM, Action.POPUP_CLOSE_RECOMMENDATION_PROGRAM, program_name);
            Toast.makeText(getActivity(), R.string.cancel_recommendation_thank_you, Toast.LENGTH_LONG).show();
        });

        // The preference is switched off, and the event and toast are shown, only when the server
        // call reports success.
        adapter.setOnPerformDeleteAllRecommendationsCallback(() -> {
            recommendationModel.setShowRecommendation(AppTheme.getThemeString(AppTheme.getInstance().getCurrentTheme()),false)
                    .subscribe(res -> {
                        if (res) {
                            showRecommendation.set(false);
                            GA.sendAction(Category.PROGRAM, Action.POPUP_RECOMENDATION_OFF_PROGRAM);
                            Toast.makeText(getActivity(), R.string.cancel_all_recommendation_thank_you, Toast.LENGTH_LONG).show();
                        }
                    });
        });

        adapter.setOnShowTimeShiftDialogCallback((position_in_adapter, channel, timeShift) ->
                        ShiftTimeDialog.showShiftTimeDialog(this, channel,timeShift,0));

        // Restores page, limit and pending channel from the saved bundle before the view model is
        // built from them.
        lastPage.onCreate(savedInstanceState);
        lastLimit.onCreate(savedInstanceState);
        lastVisibleChannelID.onCreate(savedInstanceState);

        // The parent must be a ScheduleFragment, because both filter streams are taken from it.
        genreStream = ((ScheduleFragment) getParentFragment()).getGenreStream();
        timesStream = ((ScheduleFragment) getParentFragment()).getTimeFilterStream();
        // The view model is started with the restored page and limit, so a recreated fragment can
        // reload as far as before; it also shares loadSubject with this fragment.
        viewModel = new DayScheduleViewModel(scheduleModel, dictionaryModel,
                getArguments().getLong(DATE_KEY),
                lastPage.get(),
                getPageLimit(), lastLimit.get(),
                loadSubject);

        if (DateUtils.isToday(getArguments().getLong(DATE_KEY))) {
            // The preference value is pushed before RecommendationViewModel is built on the same
            // subject.
            updateRecommendations.onNext(showRecommendation.get());
        }
        recommendationViewModel = new RecommendationViewModel(recommendationModel,
                                                                updateRecommendations);

        //the yandex ad stream and ad loader are only set up when the date is today
        if(DateUtils.isToday(getArguments().getLong(DATE_KEY))) {
            Timber.d("DBGYAAD [" + dateForDebug + "] TODAY DayScheduleFragment onCreate() call");

            // The ad loader is created and the first ad requested only when the dictionaries say
            // the user is not premium.
            dictionaryModel.getDictionaries_Schedule().subscribe(d -> {
                                        if( !d.isPremium() ) {
                                            initYandexAd();
                                            requestNewAd();
                                        }
                                     });

            yaAdStream = YandexAdProvider.getInstance().getStream();
        }
        else{
            yaAdStream = YandexAdProvider.getInstance().getEmptyStream();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        lastPage.onSaveInstanceState(outState);
        // The limit is read from the view model here because it changes as more pages load.
        lastLimit.set(viewModel.getCurrentLimit());
        lastLimit.onSaveInstanceState(outState);
        // The first visible channel is stored so the first data after recreation can scroll back
        // to it.
        lastVisibleChannelID.set(getFirstVisibleChannel());
        lastVisibleChannelID.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes subscribeToDataStore from onCreateView and drops the activity references taken in
        // onActivityCreated, including the registration for this pager position.
        viewModel.unsubscribeFromDataStore();
        if(consumeFullChannelUpdateManager != null) {
            consumeFullChannelUpdateManager.removeConsumeFullChannelUpdater(getArguments().getInt(POSITION_KEY));
            consumeFullChannelUpdateManager = null;
        }
        if(snackMessagingCallback !=null) {
            snackMessagingCallback = null;
        }
        if(tutorialPageChangingListener !=null) {
            tutorialPageChangingListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(compositeSubscription != null){
            // Clearing here ends the subscriptions kept for the whole fragment, and setting
            // userChannels to null makes the rename, delete and refresh paths return early.
            compositeSubscription.clear();
        }
        userChannels = null;
    }


    /**
     * For days other than today a default builder is used. For today the current program is shown
     * only without filters, ad and program limits depend on tablet, filters and schedule type, the
     * premiere button follows the params, and phones without filters also get a more button.
     */
    EntryFactory getFactory(EntryFactoryParams params, int scheduleType) {
        EntryFactory.Builder builder = new EntryFactory.Builder();

        if(params.isToday) {
            builder = builder.setShowCurrentProgram(!params.filtersApplied)
                             .setAdLimit(ScheduleType.getAdBulletCount(EnvUtils.isTablet(), params.filtersApplied))
                             .setProgramLimit(
                                      ScheduleType.getProgramsInChannelCount(EnvUtils.isTablet(),
                                                                             params.filtersApplied,
                                                                             scheduleType))
                             .setShowPremiere(params.needToShowPremiere && params.isToday);

            if (!EnvUtils.isTablet() && !params.filtersApplied) {
                builder = builder.showMoreButton(true);
            }
        }
        return builder.get();
    }

    /**
     * Landscape gives 3 columns on a 7-inch tablet, 4 on other tablets and 2 on phones; portrait
     * gives 2, 3 and 1; any other orientation gives 1. The 7-inch check comes first.
     */
    private int getSpanCount(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
               return EnvUtils.is7InchTablet() ? 3 : EnvUtils.isTablet() ? 4 : 2;
            case Configuration.ORIENTATION_PORTRAIT:
               return EnvUtils.is7InchTablet() ? 2 : EnvUtils.isTablet() ? 3 : 1;
            default:
               return 1;
        }
    }

    private int getPageLimit() {
        // Page size is 21 on a 7-inch tablet, 20 on other tablets and 10 on phones.
        return EnvUtils.is7InchTablet() ? 21 : EnvUtils.isTablet() ? 20 : 10;
    }

    /**
     * Marks every channel entry and native banner header entry, and with lastStart fixed at 0 also
     * indices 1 to spanCount-1; for 3 columns and entries channel, program, program, program,
     * channel this gives 0, 1, 2 and 4.
     */
    private Set<Integer> getBlockIndices(List<ScheduleEntry> entries) {
        Set<Integer> indices = new HashSet<>();
        int lastStart = 0;
        int s = entries.size();
        for (int i = 0; i < s; ++i) {
            if (entries.get(i) instanceof ScheduleChannelEntry || entries.get(i) instanceof ScheduleNativeBannerHeaderEntry ||
                    (i > lastStart && i < spanCount + lastStart)) {
                indices.add(i);
            }
        }
        return indices;
    }

    /** TitleDialogFragmentCallback: Implementations **/

    @Override
    public void onUserTitleDialogDismiss() {

    }

    /**
     * Updates the title in the cache and saves the whole list; the flag is set first so the
     * channel hash change caused by the save does not clear the list.
     */
    @Override
    public void onUserTitleDialogSubmit(int channel_id, String userTitle) {
        if (userChannels == null) {
            return;
        }
        boolean didChanged = false;
        for (UserChannel userChannel : userChannels) {
            if (userChannel.id == channel_id) {
                userChannel.userTitle = userTitle;
                didChanged = true;
                break;
            }
        }
        if (didChanged) {
            //the following channel hash change must not clear the list
            needToConsumeLoading.onNext(true);

            addSubscription(
                 channelModel.update_New(getActivity(), userChannels, true)
                         .subscribeOn(AndroidSchedulers.mainThread())
                         .subscribe(res -> {
                             // The adapter entry and the sticky header are updated whatever the
                             // save returns, and the snack message appears only when the save
                             // reports success.
                             adapter.updateOneEntry(channel_id,userTitle);
                             adapter.notifyDataSetChanged();
                             if(res) {
                                 snackMessagingCallback.showSnackMessage(R.string.channel_number_saved);
                             }
                             //Tell stickyHeader that channel userTitle might change
                             stickyGridHeaders.updateChannelName(channel_id,userTitle);
                         }));

        }
    }

    /** ConsumeFullChannelUpdate: Implementations **/

    @Override
    public void onConsumeFullChannelUpdate(int channel_id, String userTitle) {
        //the following channel hash change must not clear the list
        needToConsumeLoading.onNext(true);
        // Updates one entry in place instead of reloading, after the flag has been set so the
        // matching hash change is consumed.
        adapter.updateOneEntry(channel_id,userTitle);
        adapter.notifyDataSetChanged();
        //Tell stickyHeader that channel userTitle might change
        if( stickyGridHeaders != null ) {
            // The null check matters because the headers exist only after onCreateView.
            stickyGridHeaders.updateChannelName(channel_id, userTitle);
        }
    }

    private void updateAlarms(Map<Long, Long> alarms) {
        if (adapter != null) {
            // Passes the favorites map to the adapter and redraws all rows; nothing happens before
            // the adapter exists.
            adapter.updateAlarms(alarms);
            adapter.notifyDataSetChanged();
        }
    }

    //used for tutorial
    public View showNotificationInlineTutorial(MaterialShowcaseViewV2.Builder builder){
        // Looks through the child views from the first to the last item id reported by the layout
        // manager and picks the first program-entry holder. The showcase is built only when such a
        // holder exists and the listener reports page type 0; otherwise null is returned.
        ScheduleProgramViewHolder selectedProgramViewHolder = null;
        if (layoutManagerItemGetterCallback != null) {
            int v_position = layoutManagerItemGetterCallback.getFirstItemId();
            for(int i = v_position; i < layoutManagerItemGetterCallback.getLastItemId(); ++i) {
                View v = recyclerView.getChildAt(i);
                if(v != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
                    if (viewHolder != null && viewHolder instanceof ScheduleProgramViewHolder) {
                        ScheduleProgramViewHolder programViewHolder = (ScheduleProgramViewHolder) viewHolder;
                        if (programViewHolder.getItemViewType() == EntryTypes.PROGRAM_ENTRY) {
                            selectedProgramViewHolder = programViewHolder;
                            break;
                        }
                    }
                }
            }
        }
        MaterialShowcaseViewV2 v = null;

        if(selectedProgramViewHolder != null && tutorialPageChangingListener.getCurrentPageFragmentType() == 0) {
            selectedProgramViewHolder.setIstutorialingNow(true);
            builder.setTarget(selectedProgramViewHolder.itemView);
            v = builder.show();
        }
        return v;
    }

    /**
     * Writes the channel ids of a loaded schedule, and their user titles next to the dictionary's
     * user channel ids, to the log.
     */
    private void logSchedule(DayScheduleViewModel.ScheduleViewParams scheduleViewParams, DictionaryModel.Dictionaries dictionaries) {
        Timber.d("DBGTITLE [" + dateForDebug + "] schedule got");

        if(scheduleViewParams != null && scheduleViewParams.channelSchedule !=null) {
            String channelIds = "";
            for(ChannelSchedule cs : scheduleViewParams.channelSchedule) {
                channelIds += (cs.id + ", ");
            }
            Timber.d("DBGTITLE [" + dateForDebug +"] schedule: " + channelIds);
        }
        else{
            Timber.d("DBGTITLE [" + dateForDebug +"] schedule: null");
        }


        if(scheduleViewParams != null && scheduleViewParams.channelSchedule !=null) {
            Timber.d("DBGTITLE [" + dateForDebug +"] schedule got: size " + scheduleViewParams.channelSchedule.size()
                    + "; dict channels " + dictionaries.userChannelIds.size() +" - " + dictionaries.userChannelIds
                    + "");
            String channels = "";
            for(ChannelSchedule cs : scheduleViewParams.channelSchedule) {
                channels += (cs.id + ((cs.channel!=null && cs.channel.userTitle != null) ? ("(" + cs.channel.userTitle + ")") : "") + ", ");
            }
            Timber.d("DBGTITLE DayScheduleFragment" + dateForDebug +" schedule: " + channels);
        }
    }

    private void logScheduleResult(List<ScheduleEntry> entries) {
        // Logs only when the fragment's date tag matches today's, listing the channel entries and
        // the total entry count.
        if( dateForDebug.equals(DateUtils.getCorrectedDate("MMdd",DateUtils.getCurrentTime())) ){
            if(entries == null) {
                if( DateUtils.isToday(getArguments().getLong(DATE_KEY))) {
                    Timber.d("DBGORI:3 DayScheduleFragment" + dateForDebug + " entries is null");
                }
            }
            else{
                if( DateUtils.isToday(getArguments().getLong(DATE_KEY))) {
                    int entryCount = entries.size();
                    int channelsCount = 0;
                    String entryChannels = "";
                    for(ScheduleEntry e : entries) {
                        if( e.getViewType() == EntryTypes.CHANNEL_ENTRY) {
                            ScheduleChannelEntry ce = (ScheduleChannelEntry) e;
                            entryChannels += (ce.channel.name + " (" + ce.channel.id + "), ");
                            ++channelsCount;
                        }
                    }
                    Timber.d("DBGORI:32 DayScheduleFragment" + dateForDebug + "; channels(" + channelsCount + "): " + entryChannels + "; entries(" + entryCount + ")");
                }
            }
        }
    }

    //filters Sponsor Banners in Weighted() form
    private DictionaryModel.Dictionaries filterDictionariesForSponsorBanners(DictionaryModel.Dictionaries dictionaries) {
        // Replaces the shared sponsor banner list with its weight-filtered version as a side
        // effect, and returns the dictionaries unchanged.
        if( SponsorBanners.getInstance() != null ) {
            SponsorBanners.getInstance().sponsorBanners = SponsorBanners.getInstance().getSponsorBannersFilteredByWeights();
        }
        return dictionaries;
    }

    /* Yandex Native Ad Downloader Initialization*/
    private void initYandexAd() {
        Timber.d("DBGYAAD initYandexAd() call");
        // Builds a loader on the application context, and only while the fragment is attached.
        // Both content and app-install ads are pushed into yaAdStream, and a failure is only
        // logged, so the stream keeps its previous value.
        NativeAdLoaderConfiguration adLoaderConfiguration =
                new NativeAdLoaderConfiguration.Builder(
                        "YANDEX_AD_BLOCK_ID", true)
                        .setImageSizes("medium")
                        .build();

        if(getActivity() != null && getActivity().getApplicationContext() != null) {
            Context applicationContext = getActivity().getApplicationContext();

            mNativeAdLoader = new NativeAdLoader(applicationContext, adLoaderConfiguration);
            mNativeAdLoader.setOnLoadListener(new NativeAdLoader.OnLoadListener() {
                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    Timber.d("DBGYAAD initYandexAd:mNativeAdLoader: onAdFailedToLoad");
                }

                @Override
                public void onAppInstallAdLoaded(
                        @NonNull NativeAppInstallAd nativeAppInstallAd) {
                    Timber.d("DBGYAAD initYandexAd:mNativeAdLoader: onAppInstallAdLoaded");
                    yaAdStream.onNext(nativeAppInstallAd);
                }

                @Override
                public void onContentAdLoaded(@NonNull NativeContentAd nativeContentAd) {
                    Timber.d("DBGYAAD initYandexAd:mNativeAdLoader: onContentAdLoaded");
                    yaAdStream.onNext(nativeContentAd);
                }
            });
        }
    }
    /**
     * Requests one ad; it does nothing when initYandexAd did not create the loader.
     */
    private void requestNewAd() {
        Timber.d("DBGYAAD requestNewAd() call");
        if (mNativeAdLoader != null) {
            Timber.d("DBGYAAD requestNewAd: mNativeAdLoader != null");
            mNativeAdLoader.loadAd(AdRequest.builder().build());
        }
    }

}
