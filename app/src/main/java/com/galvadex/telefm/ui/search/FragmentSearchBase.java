/*
 * Shows search results from the hosting SearchActivity in a RecyclerView, leaving it to subclasses
 * to choose which part of each result to show and which adapter draws it. Dependencies are
 * injected in onAttach, and onCreateView builds the view and a grid layout sized for the device.
 * onStart subscribes to the activity's result stream, refills the shared entries list and switches
 * an empty-state message on or off. The adapter, the span lookup and the add-channel flow all read
 * entries by position. Whether the fragment is hidden is kept in visible, saved across recreation
 * and applied again in onCreate.
 */
package com.galvadex.telefm.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.ui.base.list.entry.CaptionEntry;
import com.galvadex.telefm.ui.base.list.entry.ChannelEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.view.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

/**
 * Base fragment for channel/programs search
 */
public abstract class FragmentSearchBase extends FragmentBase {

    public RecyclerView recyclerView;

    /**
     * Live list handed to the adapter and read by the grid span lookup; it is cleared and refilled
     * in place rather than replaced, so those readers keep seeing the current results.
     */
    List<Entry> entries = new ArrayList<>();
    /**
     * Sets the column count in getLayoutManager, so it must be injected before onCreateView runs.
     */
    @Inject
    @Named("is_landscape")
    boolean isLand;
    @Inject
    ChannelModel channelModel;
    @Inject
    NavigationController navigationController;
    /**
     * Tracks whether the fragment is shown; starts true, is updated by onHiddenChanged, is written
     * to the saved state under "visible" and is read back in onCreate.
     */
    private boolean visible = true;
    private View searchIcon;
    private TextView messageTextView;
    private View placeholder;
    /**
     * Set only when the host activity implements SnackBarCallback; otherwise it stays null and the
     * add-channel confirmation is skipped.
     */
    private SnackBarCallback snackBarCallback;

    /**
     * Get necessary RecyclerView adapter
     */
    abstract RecyclerView.Adapter getAdapter(List<Entry> entries);

    /**
     * Define which type of received entries is shown
     */
    abstract List<? extends Entry> processReceivedEntries(List<? extends Entry> receivedChannels,
                                                                          List<? extends Entry> receivedPrograms);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens here, before onCreate and onCreateView, so isLand, channelModel and
        // navigationController are set by the time the layout manager and adapters are built.
        getActivityComponent().inject(this);
    }

    /**
     * Restore hidden mode of the fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            visible = savedInstanceState.getBoolean("visible");
        }
        // When the saved state says the fragment was hidden, it is hidden again at once, so
        // recreation does not bring it back on screen.
        if (!visible) {
            getFragmentManager()
                    .beginTransaction()
                    .hide(this)
                    .commit();
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof SnackBarCallback) {
            this.snackBarCallback = (SnackBarCallback) getActivity();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(getLayoutManager(isLand));
        placeholder = view.findViewById(R.id.placeholder);
        searchIcon = view.findViewById(R.id.icon);
        messageTextView = (TextView) view.findViewById(R.id.message);
        return view;
    }

    /**
     * Builds a vertical grid whose width depends on the device: on a 10-inch tablet it has 3
     * columns in landscape and 2 in portrait, and a CaptionEntry spans the full row; elsewhere it
     * has 2 columns in landscape and 1 in portrait, and a caption spans 2 in landscape. On a
     * portrait phone, for example, every entry, caption or not, gets span 1. The lookup indexes
     * entries directly, so entries must hold the same items in the same order as the adapter.
     */
    private RecyclerView.LayoutManager getLayoutManager(final boolean isLandscape) {
        return (EnvUtils.is10InchTablet()) ?
                new GridLayoutManager(getActivity(), isLandscape ? 3 : 2, GridLayoutManager.VERTICAL, false) {
                    {
                        setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (entries.get(position) instanceof CaptionEntry)
                                    return isLandscape ? 3 : 2;
                                return 1;
                            }
                        });
                    }
                } : new GridLayoutManager(getActivity(), !isLandscape ? 1 : 2, GridLayoutManager.VERTICAL, false) {
            {
                setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (entries.get(position) instanceof CaptionEntry) {
                            if (isLandscape) return 2;
                            else return 1;
                        } else
                            return 1;
                    }
                });
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host must be a SearchActivity or this cast fails; each emitted result replaces the
        // list contents and redraws the adapter.
        addSubscription(((SearchActivity) getActivity()).getStream().subscribe(newResult -> {
            Timber.d("Response(" + System.identityHashCode(newResult) + ") in fragment: " + getId());
            {
                // A result whose query is an empty string is ignored while entries are already
                // shown, so the current list stays. With an empty list it falls through and shows
                // the initial instructions. A null query does not count as empty here.
                if (isNewResultEmpty(newResult) && entries != null && entries.size() != 0)
                    return;
                entries.clear();
                // The subclass picks which part of the result to keep; its items are copied into
                // entries rather than the list being stored, so the shared list object stays the
                // same.
                List<? extends Entry> resultList = processReceivedEntries(newResult.channels, newResult.programs);
                entries.addAll(resultList);
                ListViewUtils.updateAdapter(recyclerView, () -> getAdapter(entries));
                // With no entries, an empty or null query (TextUtils.isEmpty) selects the initial
                // instructions; any other query selects the nothing-found message.
                if (entries.size() == 0) {
                    showMessage(getMessageText(TextUtils.isEmpty(newResult.query)));
                } else {
                    hideMessage();
                }
            }
        }));
    }
    private boolean isNewResultEmpty(SearchActivity.SearchResult newResult) {
        return newResult.query != null && newResult.query.isEmpty();
    }

    /**
     * Get message to print when query returns an empty response. The following cases are handled:
     * * Show search icon and instructions if an empty string provided
     * * Show message "Nothing found"
     */
    private int getMessageText(boolean shouldShowInitialStateMessages) {
        if (shouldShowInitialStateMessages) {
            searchIcon.setVisibility(View.VISIBLE);
            // Without arguments the generic prompt is used; otherwise the type argument picks the
            // channel prompt for CHANNEL_TYPE and the program prompt for any other value.
            return getArguments() == null ? R.string.search_initial
                    : getArguments().getInt(MoreFragment.TYPE_KEY) == AbridgedFragment.CHANNEL_TYPE ? R.string.search_initial_channel
                    : R.string.search_initial_program;
        }

        // The search icon is visible only alongside the initial prompt.
        searchIcon.setVisibility(View.GONE);
        return R.string.nothing_found;
    }

    /**
     * Show message with placeholder
     */
    private void showMessage(int messageText) {
        messageTextView.setText(messageText);
        messageTextView.setVisibility(View.VISIBLE);
        placeholder.setVisibility(View.VISIBLE);
    }
    private void hideMessage() {
        messageTextView.setVisibility(View.GONE);
        placeholder.setVisibility(View.GONE);
    }
    /**
     * Add selected channel to list of user's channels
     */
    void processAddChannel(int position) {
        // The add runs inside NetUtils.callThroughOnLineCheck with the host cast to
        // AppCompatActivity; the entry at position is read only when the callback runs and is cast
        // to ChannelEntry, so position must point at a channel row.
        NetUtils.callThroughOnLineCheck(
                (AppCompatActivity) FragmentSearchBase.this.getActivity(), () -> {
                    if (entries == null) {
                        return;
                    }
                    final ChannelEntry channel = (ChannelEntry) entries.get(position);
                    final List<Integer> ids = new ArrayList<>();
                    ids.add(channel.getId());
                    // After a successful add, the snackbar and the analytics event fire first; the
                    // row is then marked as added only if the list still holds the same channel at
                    // that position. Errors are only logged.
                    channelModel.add_New(getActivity(), ids, true)
                            .subscribe(channelAddResult -> {
                                if (snackBarCallback != null) {
                                    snackBarCallback.showSnackBarByCallback(R.string.channel_added);
                                }
                                GA.sendAction(Category.PROGRAM, Action.ADD_CHANNEL_SEARCH, channel.getTitle());
                                //обновление адаптера
                                if (checkChannelAdapter(position, channel)) {
                                    //список был обновлен, обновлять не надо
                                    return;
                                }
                                ((ChannelEntry) entries.get(position)).channel.isAdded = true;
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }, throwable -> Timber.e(throwable, "Failed to add channel"));
                }
        );
    }
    /**
     * Returns true when entries changed while the add request was running: the position is past
     * the end, holds a non-channel entry, or holds a channel with another id. For example, if
     * channel 5 is added at position 3 and a new result then puts channel 9 there, this returns
     * true and the stale row is left untouched.
     */
    private boolean checkChannelAdapter(int position, ChannelEntry channel) {
        if (position >= entries.size()) return true;
        //обновление листа
        if (!(entries.get(position) instanceof ChannelEntry)) return true;
        return (((ChannelEntry) entries.get(position)).getId() != channel.getId());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Keeps visible in step with show and hide transactions so that onSaveInstanceState stores
        // the current state.
        visible = !hidden;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("visible", visible);
        }
    }
}
