/*
 * Shows the user's channel list in a RecyclerView and lets the user reorder it by drag, delete
 * entries, edit each entry's userTitle and sort by that title, sending every change through
 * ChannelModel. onStart wires three Rx streams. Drops from ItemTouchHelperCallback become an
 * update_New call, deletions pushed into deleteSubject are batched into one delete_New call, and
 * each new value of the injected update event reloads the list through getUserChannels. Drops and
 * deletion batches share one edit lock, isEditInProgress, which is set through setEditStatus and
 * also blocks scrolling and shows the progress view. Adapter positions are one higher than
 * positions in channels because adapter row 0 is a summary row.
 */
package com.galvadex.telefm.ui.channel.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.usersettings.UserChannel;
import com.galvadex.telefm.ui.MainFragmentTypeCallback;
import com.galvadex.telefm.ui.PageFragmentHelper;
import com.galvadex.telefm.ui.base.FragmentPageBase;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.schedule.TabLayoutManager;
import com.galvadex.telefm.ui.start_screens.BlockActionDialogEventListener;
import com.galvadex.telefm.ui.start_screens.TutorualNextButtonReadyCallback;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.tutorial.ChangePageHelper;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.ScrollControlLinearLayoutManager;
import com.galvadex.telefm.util.view.SnackbarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Implements TitleDialogFragmentCallback so TitleDialogFragment can report a submitted or
 * dismissed title, and MainFragmentTypeCallback to report its page type.
 */
public class UserChannelsFragment extends FragmentPageBase implements TitleDialogFragmentCallback, MainFragmentTypeCallback {

    @Inject
    ChannelModel channelModel;

    @Inject
    NavigationController navigationController;

    /**
     * Each emitted value triggers a reload of the channel list; an equal consecutive value is
     * ignored by distinctUntilChanged in onStart.
     */
    @Inject
    @Named("user_channel_update")
    Observable<Long> rxevent_user_channel_update;


    public static final String TAG = "UserChannelsFragment";
    /**
     * Bundle key for inverseSort, written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String SORT_INVERSION = "sort";
    /**
     * Argument key. When true the fragment shows an empty options menu, uses the tutorial
     * analytics category, reports tutorial end events to the activity, and passes false as the
     * third argument of update_New and delete_New.
     */
    public static final String IS_TUTORIAL = "is_tutorial";

    public RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelperCallback touchCallback;
    private View progressView;


    private ScrollControlLinearLayoutManager scrollControlLinearLayoutManager;

    /**
     * Backing list shared with the Adapter; updateDataList fills it in place, and the drop,
     * delete, title and sort code all read or change it directly.
     */
    private List<UserChannel> channels = new ArrayList<>();
    /**
     * false means the next sort press sorts ascending; it is flipped after each sort.
     */
    private boolean inverseSort = false;
    /**
     * Each tapped deletion is pushed here on the main thread; onStart batches the entries before
     * sending them.
     */
    private PublishSubject<DeleteChannelEntry> deleteSubject = PublishSubject.create();
    /**
     * Defaults, replaced in onActivityCreated by the drawables the current theme supplies for the
     * sort icon attributes.
     */
    private int ic_sort_back_action_id = R.drawable.ic_sort_back_action;
    private int ic_sort_fwd_action_id = R.drawable.ic_sort_fwd_action;

    public static UserChannelsFragment newInstance(boolean isTutorial) {
        Bundle args = new Bundle();
        args.putBoolean(IS_TUTORIAL, isTutorial);
        UserChannelsFragment fragment = new UserChannelsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private ChangePageHelper changePageHelper = new ChangePageHelper(this);

    /**
     * Edit lock: drops and deletion batches that arrive while it is true are discarded by the
     * filters in onStart.
     */
    private boolean isEditInProgress = false;

    private boolean isTutorial;

    /**
     * Set only in tutorial mode, from the host activity; it receives event 1 after a saved move
     * and event 2 when a title dialog ends.
     */
    private BlockActionDialogEventListener tutorialEventListener;

    /**
     * Host activity when it implements the callback; the tutorial Next button is disabled while
     * the channel list reloads.
     */
    private TutorualNextButtonReadyCallback tutorualNextButtonReadyCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_channels, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        progressView = view.findViewById(R.id.progress);

        // Its drop stream is consumed in onStart, and its drag flag is switched by
        // setUIDisableDrag and setUIEnableDrag.
        touchCallback = new ItemTouchHelperCallback();
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Scrolling can be turned off by setEditStatus while a write is running.
        scrollControlLinearLayoutManager = new ScrollControlLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        scrollControlLinearLayoutManager.setScrollEnabled(true);


        recyclerView.setLayoutManager(scrollControlLinearLayoutManager);


        setHasOptionsMenu(true);

        // Restores the sort direction so the menu icon and the next sort order survive recreation.
        if (savedInstanceState != null) {
            inverseSort = savedInstanceState.getBoolean(SORT_INVERSION);
        }

        isTutorial = getArguments().getBoolean(IS_TUTORIAL);

        // The cast requires the host activity to implement BlockActionDialogEventListener whenever
        // the tutorial flag is set.
        if (isTutorial) {
            tutorialEventListener = (BlockActionDialogEventListener) getActivity();
        }


        return view;
    }

    private void setUIDisableDrag() {
        touchCallback.setDragEnabled(false);
    }

    private void setUIEnableDrag() {
        touchCallback.setDragEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SORT_INVERSION, inverseSort);
        super.onSaveInstanceState(outState);
    }



    /**
     * The one place that takes or releases the edit lock; scrolling is off and the progress view
     * is shown for as long as it is held.
     */
    private void setEditStatus(boolean editInProgress) {
        isEditInProgress = editInProgress;
        scrollControlLinearLayoutManager.setScrollEnabled(!editInProgress);
        progressView.setVisibility(editInProgress ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onStart() {
        super.onStart();

        // A drop is ignored while the lock is held. Otherwise drag and scroll are locked on the
        // main thread before the network call runs on io.
        touchCallback.getOnDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(swapData -> isEditEnable())
                    .doOnNext(swapData-> {
                        setUIDisableDrag();
                        setEditStatus(true);
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(swapData -> {
                            Observable<ImmutablePair<Boolean, ItemTouchHelperCallback.SwapData>> observable;
                            // to is an adapter position and to - 1 the index in channels, so a
                            // drop onto row 0, the summary row, fails without a network call.
                            // Example: a drop on adapter row 3 reads channels.get(2) for the
                            // analytics label.
                            if (swapData.to - 1 >= 0) {
                                Channel channel = channels.get(swapData.to - 1).channel;
                                if (channel != null) {
                                    if (isTutorial) {
                                        GA.sendAction(Category.TUTORIAL, Action.MOVE_CHANGE_TUTORIAL, channel.name);
                                    } else {
                                        GA.sendAction(Category.PROGRAM, Action.MOVE_CHANGE_CHANNEL, channel.name);
                                    }
                                }


                                // Online, an error from update_New turns into false instead of
                                // ending the stream, so later drops are still handled. Offline,
                                // the no-internet dialog is posted to the UI thread because this
                                // code runs on io, and the drop is reported as failed.
                                if (NetUtils.isOnline(getActivity())) {
                                    //We are online

                                    observable = channelModel
                                            .update_New(getActivity(), channels, !isTutorial)
                                            .asObservable()
                                            .onErrorReturn(e -> false)
                                            .map(updateResult -> new ImmutablePair<>(updateResult, swapData));

                                } else {
                                    //We are offline

                                    getActivity().runOnUiThread(() -> BlockActionDialog.newInstanceNoInternetWithCallBack(1)
                                            .show(getActivity()
                                                            .getSupportFragmentManager(),
                                                    "BlockActionDialog"));

                                    observable = Observable.just(new ImmutablePair<>(false, swapData));
                                }
                            } else {
                                observable = Observable.just(new ImmutablePair<>(false, swapData));
                            }

                            return observable;
                        }
                    )
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(e-> {
                        setUIEnableDrag();
                        setEditStatus(false);
                    })
                    .subscribe(dropResult -> {

                        // true means the server accepted the new order.
                        if (dropResult.getLeft()) {

                            if (getActivity() != null) {
                                SnackbarUtils.show(
                                        getActivity().findViewById(R.id.main_content),
                                        R.string.channel_changed);
                            }
                            sendTutorialEventEnd(1);

                        } else {
                            // On failure the list, which already holds the dragged order, is moved
                            // back from to - 1 to from - 1. The adapter is told of the reverse
                            // move only when both positions fall inside its item count. Example: a
                            // failed drag from row 4 to row 2 moves channels index 1 back to index
                            // 3 and notifies a move from 2 to 4.
                            if (getActivity() != null) {
                                SnackbarUtils.show(
                                        getActivity().findViewById(R.id.main_content),
                                        R.string.channel_change_failure);

                                //Менять позиции адаптера заново, как было
                                CollectionUtils.moveItem(channels, dropResult.getRight().to - 1, dropResult.getRight().from - 1);
                                int recyclerViewCount = recyclerView.getAdapter().getItemCount();
                                if (dropResult.getRight().to >= 0 && dropResult.getRight().to < recyclerViewCount && dropResult.getRight().from >= 0 && dropResult.getRight().from < recyclerViewCount) {
                                    recyclerView.getAdapter().notifyItemMoved(dropResult.getRight().to, dropResult.getRight().from);
                                }
                            }
                        }

                        // The lock is released after either outcome; the error handler above does
                        // the same if the stream itself fails.
                        setUIEnableDrag();
                        setEditStatus(false);
                    });


        // Deletions are collected and sent together once no new one has arrived for a while
        Observable<DeleteChannelEntry> idStream = deleteSubject.share();

        // The buffer closes each time the deletion stream has been quiet for 400 ms, so taps
        // within 400 ms of each other form one batch. Example: taps at 0, 300 and 600 ms are sent
        // together at about 1000 ms. Drag is disabled as each tap arrives, and a batch that
        // arrives while the lock is held is dropped without touching the adapter.
        long EDIT_COMPLETE_TIME_MS = 400;
        idStream
                .doOnNext(p -> setUIDisableDrag())
                .buffer(idStream.debounce(EDIT_COMPLETE_TIME_MS, TimeUnit.MILLISECONDS))
                .filter(channelsToDelete -> isEditEnable())
                .observeOn(AndroidSchedulers.mainThread())
                .map(channelsToDelete -> {

                    // Repeated ids, such as from a double tap on one row, are kept once, so each
                    // channel is removed from the adapter and sent to the server once.
                    setEditStatus(true);
                    List<Integer> ids = new ArrayList<>();
                    for(DeleteChannelEntry entry : channelsToDelete) {
                        if (!ids.contains(entry.id)) {
                            ids.add(entry.id);
                            removeChannelFromRecyclerView(entry.id);
                        }
                    }
                    return ids;

                })
                .observeOn(Schedulers.io())
                .flatMap(integers -> {
                            // zip carries the batch of ids along with the delete result; an error
                            // from delete_New becomes false so the stream stays alive.
                            return Observable
                                    .zip(channelModel.delete_New( getActivity(), integers, !isTutorial).onErrorReturn(e -> false),
                                        Observable.just(integers),
                                        (aBoolean, channelIntegers) -> new ImmutablePair<>(aBoolean, channelIntegers)
                                    );
                        }
                )
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e-> {
                            setUIEnableDrag();
                            setEditStatus(false);
                        }

                    )
                .subscribe(result -> {

                    // On success only the summary row is refreshed and a snackbar is shown; on
                    // false nothing removed from the adapter is restored.
                    if (result.getLeft()) {

                        updateSummary(channels);

                        String allchannels = "";
                        for(UserChannel uc : channels) {
                            allchannels += uc.id + "; ";
                        }

                        SnackbarUtils.show(
                                getActivity().findViewById(R.id.main_content),
                                R.string.channel_changed);
                    }

                    // Release edit lock
                    setUIEnableDrag();
                    setEditStatus(false);

                });


        // Reload: each new distinct value disables the tutorial Next button, shows progress and
        // fetches the user's channels. The result is copied into channels, and updateAdapter
        // builds or refreshes the adapter with the factory below.
        rxevent_user_channel_update
                .distinctUntilChanged()
                .compose(bindToLifecycle())
                .doOnNext(d-> {
                    setTutorialNextButtonEnable(false);
                    progressView.setVisibility(View.VISIBLE);
                })
                .flatMap(ping -> channelModel.getUserChannels())
                .subscribe(newChannels -> {
                    setTutorialNextButtonEnable(true);
                    progressView.setVisibility(View.GONE);
                    updateSummary(newChannels);
                    ListViewUtils.updateDataList(channels, newChannels);
                    // The title callback gets an index in channels, the delete callback an adapter
                    // position, and the drag handle callback starts a drag on the given holder.
                    ListViewUtils.updateAdapter(recyclerView, () ->
                            new Adapter(channels, recyclerView.getContext(), navigationController,
                                    getArguments().getBoolean(IS_TUTORIAL),
                                    positionOnChannels ->

                                            NetUtils.callThroughOnLineCheckWithActionDialogClose((AppCompatActivity) getActivity(), () -> showUserTitleDialog(positionOnChannels, channels.get(positionOnChannels).userTitle), 2)
                                    , positionInAdapter -> {

                                        // Deletion is accepted only online. The position is
                                        // converted and bounds-checked under a lock on
                                        // recyclerView, and the entry is posted to deleteSubject
                                        // on the UI thread, where the size is checked once more
                                        // when the posted action runs.
                                        NetUtils.callThroughOnLineCheck((AppCompatActivity) getActivity(), () -> {
                                            synchronized (recyclerView) {
                                                int positionInChannels = positionInAdapterToPositionInChannels(positionInAdapter);
                                                if (positionInChannels >= 0 && positionInChannels < channels.size() && channels != null && channels.size() != 0) {
                                                    UserChannel channel = channels.get(positionInChannels);
                                                    getActivity().runOnUiThread(() -> {
                                                                if (channels.size() > positionInChannels) {
                                                                    deleteSubject.onNext(new DeleteChannelEntry(channel.id, positionInChannels, positionInAdapter));
                                                                }
                                                            }

                                                    );
                                                    // Analytics are sent only when the entry has its
                                                    // Channel attached.
                                                    if (channel.channel != null) {
                                                        if (isTutorial) {
                                                            GA.sendAction(Category.TUTORIAL, Action.DELETE_CHANGE_TUTORIAL, channel.channel.name);
                                                        } else {
                                                            GA.sendAction(Category.PROGRAM, Action.DELETE_CHANGE_CHANNEL, channel.channel.name);
                                                        }
                                                    }
                                                }
                                            }
                                        });

                                    },
                                    holder -> itemTouchHelper.startDrag(holder)));
                });

        // Each onStart begins unlocked, with scrolling enabled and progress hidden.
        setEditStatus(false);
    }


    /**
     * Removes the first entry whose id matches; any later entry with the same id stays.
     */
    private void removeChannelFromChannelList(int channelId) {
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).id == channelId) {
                    channels.remove(i);
                    break;
                }
            }
        }

    }

    /**
     * Delegates to the Adapter's notifyChannelRemoved; channels is not changed in this method.
     */
    private void removeChannelFromRecyclerView(int channelId) {

        Timber.d("DBGEDITCH removeChannelFromRecyclerView; channelId = " + channelId);

        if (recyclerView.getAdapter() != null) {
            Adapter adapter = (Adapter) recyclerView.getAdapter();
            adapter.notifyChannelRemoved(channelId);
        }
    }

    /**
     * Adapter row 0 is the summary row, so channel index i sits at adapter row i + 1; channels[0]
     * is row 1.
     */
    private int positionInChannelsToPositionInAdapter(int positionOnChannels) {
        return positionOnChannels + 1;
    }

    /**
     * Inverse of the mapping above; adapter row 0 maps to -1, which callers must reject.
     */
    private int positionInAdapterToPositionInChannels(int positionAdapter) {
        return positionAdapter - 1;
    }


    /**
     * position is an index in channels; TitleDialogFragment reports back through
     * onUserTitleDialogSubmit or onUserTitleDialogDismiss.
     */
    public void showUserTitleDialog(int position, String userTitle) {

        TitleDialogFragment.newInstance(position, userTitle).show(getChildFragmentManager(), null);
    }

    @Override
    public void onUserTitleDialogDismiss() {
        // Tutorial event 2 is also sent on dismiss, not only after a saved title.
        sendTutorialEventEnd(2);
    }

    /**
     * The new title is written into the list before the server call, and the whole list is sent.
     * On error only the lock is released, and the changed title remains in channels.
     */
    @Override
    public void onUserTitleDialogSubmit(int position, String userTitle) {
        UserChannel channel = channels.get(position);
        channel.userTitle = userTitle;
        setEditStatus(true);
        channelModel.update_New(getActivity(), channels, !isTutorial)
                .doOnError(e -> setEditStatus(false))
                .subscribe(res -> {
                    setEditStatus(false);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (getActivity() != null) {
                        SnackbarUtils.show(
                                getActivity().findViewById(R.id.main_content),
                                R.string.channel_number_saved);
                    }
                    if (isTutorial) {
                        if (channel.channel != null) {
                            GA.sendAction(Category.TUTORIAL, Action.NUMBER_CHANGE_TUTORIAL, channel.channel.name);
                        }
                        sendTutorialEventEnd(2);
                    }else if (channel.channel != null) {
                        GA.sendAction(Category.PROGRAM, Action.NUMBER_CHANGE_CHANNEL, channel.channel.name);
                    }
                }, e -> {});
    }

    private void initActionBar() {
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.channels);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The tab layout is switched to no tabs only when this fragment is already visible at this
        // point.
        if (getActivity() instanceof TabLayoutManager && this.isVisible()) {
            ((TabLayoutManager) getActivity()).onFragmentSupportTabs(TabLayoutManager.TAB_TYPE_VIEW_NONE);
        }



        changePageHelper.onActivityCreated(getActivity(), savedInstanceState);



        // The sort icons are resolved from the current theme; onCreateOptionsMenu reads these ids.
        TypedValue themedAttr_ic_sort_back_action = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.themedAttr_ic_sort_back_action, themedAttr_ic_sort_back_action, true);
        ic_sort_back_action_id = themedAttr_ic_sort_back_action.resourceId;

        TypedValue themedAttr_ic_sort_fwd_action = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.themedAttr_ic_sort_fwd_action, themedAttr_ic_sort_fwd_action, true);
        ic_sort_fwd_action_id = themedAttr_ic_sort_fwd_action.resourceId;

        if (getActivity() instanceof TutorualNextButtonReadyCallback) {
            tutorualNextButtonReadyCallback = (TutorualNextButtonReadyCallback) getActivity();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // In tutorial mode no add or sort actions are offered.
        if (isTutorial) {
            inflater.inflate(R.menu.menu_empty, menu);
        } else {
            inflater.inflate(R.menu.menu_user_channels, menu);

            MenuItem sort = menu.findItem(R.id.sort);

            // The forward icon shows while the next sort will be ascending.
            if (!inverseSort) {
                sort.setIcon(ic_sort_fwd_action_id);
            } else {
                sort.setIcon(ic_sort_back_action_id);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_channels:
                // Both menu actions run only after the online check passes.
                NetUtils.callThroughOnLineCheck( (AppCompatActivity) getActivity(), () -> {
                    GA.sendAction(Category.PROGRAM, Action.TAP_ADD_CHANNEL_PLUS_LIST_PROGRAM);
                    navigationController.launchBrowseChannels();
                });
                return true;

            case R.id.sort:
                NetUtils.callThroughOnLineCheck( (AppCompatActivity) getActivity(), () -> {

                    // Sorting needs at least two titled entries; otherwise a dialog asks the user
                    // to add more.
                    if (checkTwoUserChannels()) {

                        sortChannels();

                    } else {

                        showAddUserTitleDialog();
                    }
                });
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts entries with a non-empty userTitle and stops at the second. Example: titles "5", "",
     * "7" return true at the third entry, while "5", "" return false.
     */
    private boolean checkTwoUserChannels() {
        int count = 0;

        for (UserChannel channel : channels) {
            if (!TextUtils.isEmpty(channel.userTitle)) {
                count++;
            }
            if (count >= 2) {
                return true;
            }
        }
        return false;
    }

    private void showAddUserTitleDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.add_more_channels)
                .setPositiveButton(R.string.ok, null);

        builder.show();
    }

    /**
     * The analytics label records the direction before the sort runs.
     */
    private void sortChannels() {

        if (inverseSort) {
            GA.sendAction(Category.PROGRAM, Action.SORT_NUMBER_CHANGE_CHANNEL, "n -1");
        } else {
            GA.sendAction(Category.PROGRAM, Action.SORT_NUMBER_CHANGE_CHANNEL, "1- n");
        }


        // Titled entries come before untitled ones in both directions, and titles compare as
        // integers, so each non-empty userTitle has to parse with Integer.valueOf. Example,
        // ascending: titles 10, "", 2 become 2, 10, "". Collections.sort is stable, so untitled
        // entries keep their relative order.
        Collections.sort(channels, (lhs, rhs) -> {

            if (TextUtils.isEmpty(lhs.userTitle) && TextUtils.isEmpty(rhs.userTitle)) {
                return 0;
            }

            if (TextUtils.isEmpty(lhs.userTitle)) {
                return 1;
            }
            if (TextUtils.isEmpty(rhs.userTitle)) {
                return - 1;
            }

            if (inverseSort) {
                return Integer.valueOf(rhs.userTitle).compareTo(Integer.valueOf(lhs.userTitle));
            } else {
                return Integer.valueOf(lhs.userTitle).compareTo(Integer.valueOf(rhs.userTitle));
            }
        });

        recyclerView.getAdapter().notifyDataSetChanged();

        // The new order is saved in the background without taking the edit lock, and the result of
        // the save is not checked.
        channelModel
                .update_New(getActivity(), channels, !isTutorial)
                .subscribe(res -> {}, e -> {});

        // inverseSort flips after the menu is invalidated, so the rebuilt menu shows the icon for
        // the opposite direction.
        getActivity().invalidateOptionsMenu();
        inverseSort = !inverseSort;
    }

    /**
     * newChannels is not read; only adapter row 0, the summary row, is redrawn, and only while the
     * fragment is added.
     */
    private void updateSummary(List<UserChannel> newChannels) {

        if(isAdded()) {
            if( recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemChanged(0); // update summary item

            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields exist for every later
        // callback.
        getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing outside tutorial mode, where the listener is never set.
     */
    private void sendTutorialEventEnd(int event) {
        if (tutorialEventListener != null) {
            tutorialEventListener.onEventEnded(event);
        }
    }

    @Override
    public int getPageFragmentType() {
        return PageFragmentHelper.PAGE_FRAGMENT_CHANNELS;
    }

    @Override
    public void onPageShown() {
        initActionBar();
        changePageHelper.onShowPage();
    }

    /**
     * Does nothing when the host activity does not implement the callback.
     */
    private void setTutorialNextButtonEnable(boolean enable) {
        if (tutorualNextButtonReadyCallback != null) {
            if (enable) {
                tutorualNextButtonReadyCallback.onNextButtonReady();
            } else {
                tutorualNextButtonReadyCallback.onNextButtonNotReady();
            }
        }
    }

    /**
     * Public view of the edit lock; the drop and deletion streams use it as their filter.
     */
    public boolean isEditEnable() {
        return !isEditInProgress;
    }

}
