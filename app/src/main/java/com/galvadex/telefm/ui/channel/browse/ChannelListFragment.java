/*
 * Shows the channels of one category in a RecyclerView and lets the user add or remove them one at
 * a time or all at once. On start it combines the parent's search query stream, the parent's
 * provider stream and that provider's channel id set, filters the category's channels by those
 * ids, and rebuilds the entries list. Clicks change a channel's isAdded flag at once and push its
 * id into an add or delete subject. Those ids are batched after 400 ms of quiet, sent to the
 * channel model, and on success reported back to the parent fragment. The parent must implement
 * ProviderProvider and AddAllManagerCallback and must be a BrowseChannelsFragment; onAttach
 * injects dependencies and onCreateView builds the views that onStart uses.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.providers.Provider;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.channel.browse.entry.AddAllManagerCallback;
import com.galvadex.telefm.ui.channel.browse.entry.ChannelEntry;
import com.galvadex.telefm.ui.channel.browse.entry.DoAllEntry;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.func.Operation;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.utils.WordUtils;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.SnackbarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class ChannelListFragment extends FragmentBase {
    public static final String TAG = ChannelListFragment.class.getSimpleName();
    public static final String CATEGORY_ID_KEY = "category_id";
    public static final String CATEGORY_NAME_KEY = "category_name";
    /**
     * Assigned in onStart and subscribed twice inside combineLatest: once for the provider itself
     * and once to load that provider's channel ids.
     */
    Observable<Provider> providerStream;
    /**
     * Ids the user has just marked as added. A PublishSubject keeps no history, so ids emitted
     * before onStart subscribes are not delivered.
     */
    private PublishSubject<Integer> addSubject = PublishSubject.create();
    private PublishSubject<Integer> deleteSubject = PublishSubject.create();
    /**
     * Rows of the list, a mix of ChannelEntry and DoAllEntry. The same list instance goes to
     * ChannelBrowseModule in onAttach and is refilled by EntryFactory, and click positions index
     * into it.
     */
    private List<Entry> entries = new ArrayList<>();
    @Inject ChannelModel channelModel;
    @Inject NetworkModel networkModel;
    @Inject @Named("channel_browse_layout_manager")
    RecyclerView.LayoutManager layoutManager;
    @Inject @Named("channel_browse_adapter") ChannelListAdapter channelListAdapter;
    @Inject @Named("channel_browse_decorators") List<RecyclerView.ItemDecoration>
            itemDecoration;
    @Inject @Named("is_tablet") boolean isTablet;
    @Inject @Named("is_landscape")
    boolean isLandscape;
    private ProviderProvider providerProvider;
    private AddAllManagerCallback addAllManagerCallback;
    private boolean isTutorial;//true - если нужно показать экран туториала

    /**
     * The channelId argument is stored under CATEGORY_ID_KEY, and every later read uses it as the
     * category id.
     */
    public static ChannelListFragment newInstance(int channelId, String channelName,
                                                  boolean isTutorial) {
        ChannelListFragment f = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putInt(CATEGORY_ID_KEY, channelId);
        args.putString(CATEGORY_NAME_KEY, channelName);
        args.putBoolean("is_tutorial", isTutorial);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read again here although onAttach has already set it from the same argument.
        isTutorial = getArguments().getBoolean("is_tutorial");
        providerStream = providerProvider.provideProvider();
        // combineLatest emits only after all three sources have emitted once, then again on any
        // later emission. switchMap drops the load for an older query when a new one arrives, and
        // each new query shows the progress view.
        Observable.combineLatest(getQueryStream().switchMap(s -> {
                            progressView.setVisibility(View.VISIBLE);
                            Timber.d("scheduling for id: " + getArguments().getInt(CATEGORY_ID_KEY));
                            return channelModel.getChannelsByCategory_New(getArguments().getInt(CATEGORY_ID_KEY), s);
                        }),
                providerStream,
                providerStream.switchMap(provider -> {
                    if (provider != null) {
                        return networkModel.getProviderChannels(provider.getAddedPackagesIds())
                                .onErrorReturn(err -> null);
                    } else {
                        // With no provider the id set is null, which later means no filtering.
                        return Observable.just(null);
                    }
                }),
                (newChannels,provider,ids)->{
                        List<Channel> filteredChannels = new ArrayList<>();
                        // Example: the category has channels 1, 2 and 3 and the provider's ids
                        // contain 2 and 3, so only 2 and 3 are kept.
                        if(ids!=null){
                            for(Channel channel: newChannels){
                                if(ids.contains(channel.id))filteredChannels.add(channel);
                            }
                        }else{
                            filteredChannels.addAll(newChannels);
                        }
                        return new ImmutablePair<>(filteredChannels, provider);
                }
        ).compose(bindToLifecycle()).subscribe(channels_and_provider -> {
            currentProvider = channels_and_provider.right;
            progressView.setVisibility(View.GONE);
            processMessage(channels_and_provider.left);
            // The header takes the provider name when a provider is set and otherwise the
            // capitalised category name from the arguments.
            EntryFactory entryFactory = new EntryFactory(isLandscape, EnvUtils.is10InchTablet());
            if (currentProvider != null) {
                entryFactory.setName(currentProvider.name);
            } else {
                entryFactory.setName(WordUtils.firstCharToUpperCase(getArguments().getString(CATEGORY_NAME_KEY)));
            }
            // Add-all availability and the saved add-all flag come from the parent callback and
            // are keyed by category id, so each category tab keeps its own state.
            entryFactory.channelsToEntries(channels_and_provider.left, entries,
                    addAllManagerCallback.getAddAllAvailable(getArguments().getInt(CATEGORY_ID_KEY)),
                    addAllManagerCallback.getAddAllFlag(getArguments().getInt(CATEGORY_ID_KEY))
            );
            // Runs after the rebuild so the DoAllEntry matches the isAdded flags of the freshly
            // loaded channels.
            updateAddAllButton();
            ListViewUtils.updateAdapter(recyclerView, () -> channelListAdapter, adapter -> adapter.updateData(entries));
        });

        // share() lets buffer and its debounce boundary use a single subscription to the subject.
        // The buffer closes once 400 ms pass with no new id. Example: ids 5 and 7 clicked 200 ms
        // apart go out in one add_New call with [5, 7]. zip pairs the model's boolean result with
        // the ids, and only true results reach the parent's updateChannel(ids, true).
        Observable<Integer> idAddStream = addSubject.share();
        idAddStream
                .buffer(idAddStream.debounce(400, TimeUnit.MILLISECONDS))
                .filter(integers -> integers.size() > 0)
                .flatMap(integers -> Observable.zip(
                        channelModel.add_New(getActivity(), integers, !isTutorial),
                        Observable.just(integers),
                        ImmutablePair::new)
                )
                .filter(bool_and_integers -> bool_and_integers.left)
                .map(bool_and_integers -> bool_and_integers.right)
                .compose(bindToLifecycle())
                .subscribe(integers -> {
                    ((BrowseChannelsFragment) getParentFragment()).updateChannel(integers, true);
                });

        // Mirrors the add pipeline: deletions are batched the same way, sent through delete_New,
        // and on a true result reported to the parent with false.
        Observable<Integer> idDeleteStream = deleteSubject.share();
        idDeleteStream
                .buffer(idDeleteStream.debounce(400, TimeUnit.MILLISECONDS))
                .filter(integers -> integers.size() > 0)
                .flatMap(integers -> Observable.zip(
                        channelModel.delete_New(getActivity(), integers, !isTutorial),
                        Observable.just(integers),
                        ImmutablePair::new)
                )
                .filter(bool_and_integers -> bool_and_integers.left)
                .map(bool_and_integers -> bool_and_integers.right)
                .compose(bindToLifecycle())
                .subscribe(integers -> {
                    ((BrowseChannelsFragment) getParentFragment()).updateChannel(integers, false);
                });


    }

    /**
     * The empty-list message shows when CollectionUtils.isEmpty reports no channels and hides
     * otherwise.
     */
    private void processMessage(List<Channel> channels) {
        if (CollectionUtils.isEmpty(channels)) {
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only through NetUtils' online check. The bounds test skips positions that no longer
     * exist in entries. A click on a DoAllEntry row does nothing here. A channel that is already
     * added is deleted; otherwise it is added.
     */
    final void onAddChannelClick(int position) {
        NetUtils.callThroughOnLineCheck((AppCompatActivity) getActivity(), () -> {
            if (position >= 0 && position < entries.size()) {
                Entry entry = entries.get(position);
                if (entry instanceof ChannelEntry) {
                    Channel channel = ((ChannelEntry) entry).channel;
                    if (channel != null && channel.isAdded) {
                        doDeleteChannel(channel, position);
                    } else {
                        doAddChannel(channel, position);
                    }
                }
            }

        });

    }

    /**
     * toAdd is 1 to add all and 0 to delete all; any other value changes no channel row. Each
     * changed channel goes through the subjects, so the debounce gathers them into one model call.
     */
    final void onAddAllChannelsClick(int toAdd) {
        NetUtils.callThroughOnLineCheck((AppCompatActivity) getActivity(), () -> {
            //добавление/удаление всех каналов опираясь на флаг
            int changedCount = 0;
            String providerNameForGa = null;
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                if (entry instanceof DoAllEntry) {
                    DoAllEntry doAllEntry = (DoAllEntry) entry;
                    // After add-all the button offers delete-all, and after delete-all it offers
                    // add-all. The same value is saved through the parent callback for this
                    // category.
                    doAllEntry.showToAdd = (!(toAdd == 1));
                    addAllManagerCallback.setAddedAll(getArguments().getInt(CATEGORY_ID_KEY), (!(toAdd == 1)));
                    recyclerView.getAdapter().notifyItemChanged(i);
                    providerNameForGa=doAllEntry.name;
                } else if (entry instanceof ChannelEntry) {
                    ChannelEntry channelEntry = (ChannelEntry)entry;
                    if (toAdd == 1 && !channelEntry.channel.isAdded) {
                        channelEntry.channel.isAdded = true;
                        recyclerView.getAdapter().notifyItemChanged(i);
                        addSubject.onNext(channelEntry.channel.id);
                        changedCount++;
                    } else if (toAdd == 0 && channelEntry.channel.isAdded) {
                        channelEntry.channel.isAdded = false;
                        recyclerView.getAdapter().notifyItemChanged(i);
                        deleteSubject.onNext(channelEntry.channel.id);
                        changedCount++;
                    }
                }
            }
            // Analytics are sent only when a DoAllEntry row exists, and they carry that row's
            // name.
            if(providerNameForGa!=null){
                if (isTutorial) {
                    if(toAdd==1){
                        GA.sendAction(Category.TUTORIAL, Action.ADD_ALL_CHANNEL_TUTORIAL, providerNameForGa);
                    }else{
                        GA.sendAction(Category.TUTORIAL, Action.DEL_ALL_CHANNEL_TUTORIAL, providerNameForGa);
                    }
                } else {
                    if(toAdd==1){
                        GA.sendAction(Category.PROGRAM, Action.ADD_ALL_CHANNEL_PROGRAM, providerNameForGa);
                    }else{
                        GA.sendAction(Category.PROGRAM, Action.DEL_ALL_CHANNEL_PROGRAM, providerNameForGa);
                    }
                }
            }
            // Example: one channel changed by add-all gives the singular "added" message, three
            // give the plural, and none shows no snackbar.
            if (changedCount == 1 && toAdd == 1) {
                SnackbarUtils.show(getActivity().findViewById(R.id.main_content), R.string.channel_added);
            } else if (changedCount == 1 && toAdd == 0) {
                SnackbarUtils.show(getActivity().findViewById(R.id.main_content), R.string.channel_deleted);
            } else if (changedCount > 1 && toAdd == 1) {
                SnackbarUtils.show(getActivity().findViewById(R.id.main_content), R.string.channels_added);
            } else if (changedCount > 1 && toAdd == 0) {
                SnackbarUtils.show(getActivity().findViewById(R.id.main_content), R.string.channels_deleted);
            }
        });
    }

    /**
     * The flag changes and the row redraws before the model is called, so the UI updates at once.
     * The actual request goes out only after the 400 ms debounce in onStart.
     */
    private void doAddChannel(Channel channel, int position) {
        // GA
        if (isTutorial) {
            GA.sendAction(Category.TUTORIAL, Action.ADD_CHANNEL_TUTORIAL, channel.name);
        } else {
            GA.sendAction(Category.PROGRAM, Action.ADD_CHANNEL, channel.name);
        }
        // notify user that channel has been added
        SnackbarUtils.show(getActivity().findViewById(R.id.main_content), R.string.channel_added);
        // this is the channel jut been clicked, mark it as enabled
        channel.isAdded = true;
        // updateAddAllButton below reads the isAdded flag just set, so the order matters.
        recyclerView.getAdapter().notifyItemChanged(position);
        //notify the service
        updateAddAllButton();
        addSubject.onNext(channel.id);
    }

    /**
     * Mirror of doAddChannel, used for removal: analytics, snackbar, clear the flag locally,
     * refresh the add-all row, then queue the id for batched deletion.
     */
    private void doDeleteChannel(Channel channel, int position) {
        // GA
        if (isTutorial) {
            GA.sendAction(Category.TUTORIAL, Action.DELETE_CHANNEL_1_TUTORIAL, channel.name);
        } else {
            GA.sendAction(Category.PROGRAM, Action.DELETE_CHANNEL, channel.name);
        }
        // Delete channel id on service
        SnackbarUtils.show(getActivity().findViewById(R.id.main_content), R.string.channel_deleted);
        channel.isAdded = false;
        recyclerView.getAdapter().notifyItemChanged(position);

        updateAddAllButton();
        deleteSubject.onNext(channel.id);
    }

    /**
     * Counts added and not-added channel rows and sets the add-all row to match. Example: three
     * rows all added gives toAddCounter 0, so the row offers delete-all. With none added it offers
     * add-all, and a mixed list leaves the row unchanged.
     */
    private void updateAddAllButton() {
        int toAddCounter = 0;
        int toDeleteCounter = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (entry instanceof ChannelEntry) {
                ChannelEntry channelEntry = (ChannelEntry) entry;
                if (channelEntry.channel.isAdded == true) {
                    toDeleteCounter++;
                } else {
                    toAddCounter++;
                }
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (entry instanceof DoAllEntry) {
                DoAllEntry doAllEntry = (DoAllEntry) entry;
                if (toAddCounter == 0) {
                    doAllEntry.showToAdd = false;
                    addAllManagerCallback.setAddedAll(getArguments().getInt(CATEGORY_ID_KEY), false);
                    // The adapter may not be attached yet when this runs during the first data
                    // load, hence the null checks.
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyItemChanged(i);
                    }
                } else if (toDeleteCounter == 0) {
                    doAllEntry.showToAdd = true;
                    addAllManagerCallback.setAddedAll(getArguments().getInt(CATEGORY_ID_KEY), true);
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyItemChanged(i);
                    }
                }
                // Only the first DoAllEntry in the list is updated.
                return;
            }
        }
    }

    /**
     * The provider from the latest combined emission; it is null when the parent supplies none,
     * and the header name then falls back to the category name.
     */
    private Provider currentProvider;

    @Nullable
    private DoAllEntry getDoAllEntry() {
        return null;
    }

    /**
     * Sets isAdded on every ChannelEntry whose getId() is in channels and then redraws all rows.
     * If no adapter is attached it returns at once and leaves entries unchanged.
     */
    public void updateRecyclerView(List<Integer> channels, boolean isAdded) {
        if (recyclerView.getAdapter() != null) {
            for (Entry entry : entries) {
                if (entry instanceof ChannelEntry &&
                        channels.contains(((ChannelEntry) entry).getId())) {
                    ((ChannelEntry) entry).channel.isAdded = isAdded;
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private RecyclerView recyclerView;
    private TextView messageTextView;
    private View progressView;

    /**
     * Casts the parent to BrowseChannelsFragment, so any other parent type throws
     * ClassCastException here.
     */
    private Observable<String> getQueryStream() {
        return ((BrowseChannelsFragment) getParentFragment()).getQueryStream();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isTutorial = getArguments().getBoolean("is_tutorial");
        // Injection happens here so that the layout manager, adapter and decorations exist before
        // onCreateView. The module gets the shared entries list and click lambdas that route into
        // this fragment.
        DaggerChannelBrowseComponent.builder()
                .activityComponent(getActivityComponent())
                .channelBrowseModule(new ChannelBrowseModule(entries, isTutorial,
                        (i) -> onAddChannelClick(i),
                        (i) -> onAddAllChannelsClick(i)
                ))
                .build()
                .inject(this);
        // Both casts below need the parent fragment to implement these callback interfaces;
        // otherwise attaching fails immediately.
        if (!(getParentFragment() instanceof ProviderProvider)) {
            throw new IllegalStateException("ChannelListFragment must implement ProviderProvider");
        }
        providerProvider = (ProviderProvider) getParentFragment();
        if (!(getParentFragment() instanceof AddAllManagerCallback)) {
            throw new IllegalStateException("ChannelListFragment must implement AddAllManagerCallback");
        }
        addAllManagerCallback = (AddAllManagerCallback) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_channels_list, container, false);
        // Only the top padding is cleared; left, right and bottom keep the layout's values.
        layout.setPadding(layout.getPaddingLeft(),
                0,
                layout.getPaddingRight(),
                layout.getPaddingBottom());
        recyclerView = (RecyclerView) layout.findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        // Adds each injected item decoration to the list.
        Operation.foreach(itemDecoration, recyclerView::addItemDecoration);
        messageTextView = (TextView) layout.findViewById(R.id.message);
        progressView = layout.findViewById(R.id.progress);
        return layout;
    }


}
