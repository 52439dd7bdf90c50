/*
 * Shows previews fetched from NetworkModel, grouped under date captions, and lets the user toggle
 * a subscription for each preview. onAttach builds the Dagger component and hands it the shared
 * entries list plus a click callback that pushes adapter positions into subscribeSubject. onStart
 * starts two streams. One is a one-minute ticker combined with the preview list: it rebuilds
 * entries, refreshes the adapter and may scroll to a preview id taken from the arguments. The
 * other turns clicked positions into network toggle requests and, on success, updates the matching
 * entry and shows a snack message.
 */
package com.galvadex.telefm.ui.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.preview.UserPreview;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.base.list.entry.PreviewEntry;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.func.Operation;
import com.galvadex.telefm.util.view.ListViewUtils;
import com.galvadex.telefm.util.view.SnackMessagingCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class PreviewFragment extends FragmentBase {
    /**
     * Argument key whose int value is the preview id to scroll to; it is read in onStart.
     */
    public static final String FORCE_SHOW_PREVIEW_ID_KEY = "force_show_preview_id";
    /**
     * A single list instance that previewsToEntries clears and refills in place. The same object
     * is passed to PreviewFragmentModule in onAttach, and positions in it are the positions the
     * click callback reports.
     */
    private List<Entry> entries = new ArrayList<>();

    /**
     * Holds one toggle request: the target preview id, the new state (true to subscribe, false to
     * unsubscribe) and the program name used as the analytics label.
     */
    class PreviewSubscribeInfo {
        public int preview_id;
        public boolean subscribeAction;
        public String preview_program_name;

        private PreviewSubscribeInfo() {}
    }

    @Inject
    @Named("preview_adapter")
    Adapter adapter;
    @Inject
    @Named("preview_manager")
    RecyclerView.LayoutManager layoutManager;
    @Inject
    @Named("preview_item_decorators")
    List<RecyclerView.ItemDecoration> itemDecorators;
    @Inject
    NetworkModel networkModel;

    private RecyclerView recyclerView;
    /**
     * Grouping buffer keyed by DateUtils.getDateLong(month, year). It is a TreeMap so that
     * previewsToEntries iterates in ascending key order. It is rebuilt on every refresh.
     */
    private Map<Long, List<UserPreview>> mapped_previews = new TreeMap<>();
    /**
     * Receives adapter positions from the click callback given to the module; onStart consumes
     * them.
     */
    private PublishSubject<Integer> subscribeSubject = PublishSubject.create();
    private SnackMessagingCallback snackMessagingCallback;
    private View emptyMessage;
    private View progressBar;
    /**
     * Preview id to scroll to on the next refresh; null means no forced scroll.
     */
    private Integer forcePreviewId = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be MainActivity or this cast throws ClassCastException; snack messages and
        // collapseAppBar both go through it.
        snackMessagingCallback = (MainActivity) context;

        // Injection runs here, before onCreateView, so layoutManager and itemDecorators are ready
        // when the view is built.
        PreviewFragmentComponent previewFragmentComponent = DaggerPreviewFragmentComponent.builder()
                .activityComponent(getActivityComponent())
                .previewFragmentModule(new PreviewFragmentModule(entries,
                        position -> subscribeSubject.onNext(position)))
                .build();

        previewFragmentComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged only on a fresh creation, not when the fragment is restored from saved state.
        if (savedInstanceState == null) {
            GA.sendAction(Category.ANNONCE, Action.SHOW_ANNONCE);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search_button, menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
        // Re-read on every start, so returning to the fragment with the same arguments scrolls
        // again.
        forcePreviewId = null;
        if (bundle != null && bundle.containsKey(FORCE_SHOW_PREVIEW_ID_KEY)) {
            forcePreviewId = bundle.getInt(FORCE_SHOW_PREVIEW_ID_KEY);
        }

        // interval(0, 1 minute) fires at once and then every minute, and combineLatest re-emits
        // the latest preview list on each tick. The list is therefore rebuilt once a minute even
        // if getPreview emits only once, and nothing is shown until it emits at least once.
        Observable.combineLatest(Observable.interval(0L, 1, TimeUnit.MINUTES),
                networkModel.getPreview()
                        .flatMap(previews -> Observable.just(previews)),
                (l, previews) -> {
                    return previews;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(periods -> {
                    previewsToEntries(periods);
                    ListViewUtils.updateAdapter(recyclerView, () -> adapter);
                    // scrollToPreview clears forcePreviewId, so only the first refresh after
                    // onStart scrolls; later ticks pass null.
                    scrollToPreview(forcePreviewId);

                    showEmptyMessage(entries);

                    progressBar.setVisibility(View.GONE);
                });

        Observable<Integer> idStream = subscribeSubject
                .share();

        // Caption entries give null here and are dropped, so tapping them sends no request.
        idStream.map(preview_position -> getPreviewSubscribeInfoByEntryPosition(preview_position))
                .filter(info -> info != null)
                .flatMap(info -> {
                    // Pairs the boolean result of subscribeToPreview with the request info, so
                    // later steps know which preview and which state were requested.
                    return Observable.zip(networkModel.subscribeToPreview(info.preview_id, info.subscribeAction),
                            Observable.just(info.preview_id),
                            (booleanResult, id) -> new ImmutablePair<>(booleanResult, info));
                })
                .filter((result) -> {
                    // Only successful toggles continue; a false result leaves the entry and the UI
                    // unchanged and shows no message.
                    return result.left;
                })
                .compose(bindToLifecycle())
                .subscribe(operationResult -> {
                    if (operationResult.right.subscribeAction) {
                        GA.sendAction(Category.ANNONCE, operationResult.right.preview_program_name, Action.SUBSCRIPTION_ON_ANNONCE);
                    } else {
                        GA.sendAction(Category.ANNONCE, operationResult.right.preview_program_name, Action.SUBSCRIPTION_DEL_ANNONCE);
                    }
                    setSubscribeToPreviewButton(operationResult.right);
                });

    }


    /**
     * Scrolls the target row to the top edge (offset 0). The app bar collapses only when the
     * target is the last item and lies past position 4 (linear) or 6 (grid). For example, position
     * 10 of 11 items in a list collapses it, but position 3 does not. A null id or a negative
     * position skips scrolling, but forcePreviewId is cleared either way.
     */
    public void scrollToPreview(Integer preview_id) {
        if (preview_id != null) {
            int position = adapter.getPositionByPreviewId(preview_id);
            if (position >= 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager is a subclass of LinearLayoutManager, so it is excluded here
                // to reach its own branch below.
                if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
                    ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(position, 0);
                    if (position > 4 && adapter.getItemCount()-1 == position) {
                        ((MainActivity) getActivity()).collapseAppBar();
                    }
                }
                else if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager)layoutManager).scrollToPositionWithOffset(position, 0);
                    if (position > 6 && adapter.getItemCount()-1 == position) {
                        ((MainActivity) getActivity()).collapseAppBar();
                    }
                }
            }
        }
        cancelForcePreviewId();
    }

    private void cancelForcePreviewId() {
        forcePreviewId = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.announcement);
    }

    /**
     * Finds the row by id instead of reusing the clicked position, so the right row is updated
     * even if a refresh rebuilt entries in the meantime. The position count includes captions, so
     * it matches adapter positions. Only the first match is updated.
     */
    private void setSubscribeToPreviewButton(PreviewSubscribeInfo previewSubscribeInfo) {
        int position = 0;
        for (Entry entry : entries) {
            if (entry instanceof PreviewEntry) {
                PreviewEntry previewEntry = (PreviewEntry) entry;
                if (previewEntry.getId() == previewSubscribeInfo.preview_id) {
                    previewEntry.setIsSubscribed(previewSubscribeInfo.subscribeAction);
                    updateUISubscribe(position, previewSubscribeInfo);
                    break;
                }
            }
            position++;
        }
    }

    private void updateUISubscribe(int position, PreviewSubscribeInfo previewSubscribeInfo) {
        adapter.notifyItemChanged(position);
        if (previewSubscribeInfo.subscribeAction)
            snackMessagingCallback.showSnackMessage(R.string.anonse_subscribe);
        else
            snackMessagingCallback.showSnackMessage(R.string.anonse_unsubscribe);
    }

    /**
     * subscribeAction is the inverse of the entry's current state, which makes each tap a toggle.
     * Returns null for entries that are not previews.
     */
    private PreviewSubscribeInfo getPreviewSubscribeInfoByEntryPosition(int position) {
        PreviewSubscribeInfo info = null;
        if (entries != null) {
            Entry entry = entries.get(position);
            if (entry instanceof PreviewEntry) {
                PreviewEntry previewEntry = (PreviewEntry) entry;
                info = new PreviewSubscribeInfo();
                info.preview_id = previewEntry.getId();
                info.preview_program_name = previewEntry.getName();
                info.subscribeAction = !previewEntry.isSubscribed();
            }
        }
        return info;
    }


    /**
     * Example: previews A and B in month 3 and C in month 5 of the same year produce Caption, A,
     * B, Caption, C when month 3's key sorts first. The caption takes month minus one and the year
     * from the group's first preview, while the grouping key takes the month unchanged.
     */
    public void previewsToEntries(List<UserPreview> previews) {
        entries.clear();

        createMappedPreviews(previews);
        for (Map.Entry<Long, List<UserPreview>> entry : mapped_previews.entrySet()) {
            List<UserPreview> preview_values = entry.getValue();
            if (!preview_values.isEmpty()) {
                entries.add(new CaptionEntry(DateUtils.getDateString(preview_values.get(0).preview.date_month - 1,
                        preview_values.get(0).preview.date_year) ));

                for (UserPreview preview : preview_values) {
                    entries.add(new PreviewEntry(preview));
                }
            }
        }
    }

    /**
     * A null list leaves the map empty. Within a group, previews keep their input order.
     */
    public void createMappedPreviews(List<UserPreview> preview) {
        mapped_previews.clear();

        if (preview != null) {
            for (UserPreview item : preview) {
                long dt = DateUtils.getDateLong(item.preview.date_month, item.preview.date_year);
                if (mapped_previews.containsKey(dt)) {
                    mapped_previews.get(dt).add(item);
                } else {
                    List<UserPreview> preview_list = new ArrayList<>();
                    preview_list.add(item);
                    mapped_previews.put(dt, preview_list);
                }
            }
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_preview_layout, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.list);
        emptyMessage = layout.findViewById(R.id.message);

        recyclerView.setLayoutManager(layoutManager);

        // Adds each injected decoration to the RecyclerView created with this view.
        Operation.foreach(itemDecorators, recyclerView::addItemDecoration);

        progressBar = layout.findViewById(R.id.progress);

        return layout;
    }

    /**
     * Switches between the list and the empty message. It runs after every refresh, so an empty
     * response hides the list.
     */
    private void showEmptyMessage(List<Entry> entries) {
        if (entries.size() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE) ;
        }
    }
}
