/*
 * Runs the search screen. Text typed into the toolbar SearchView and the last query restored after
 * recreation are merged into one Rx pipeline. The pipeline calls networkModel.search, turns the
 * channel and program lists into list entries and wraps them in a SearchResult. Fragments read
 * that shared stream through getStream. An abridged fragment is shown first, and showMoreFragment
 * can swap it for MoreFragment on the back stack. searchView is only set in onCreateOptionsMenu,
 * so code that uses it (hint updates, onNewIntent, hiding the keyboard) relies on the menu having
 * been created. Every back path ends in finish.
 */
package com.galvadex.telefm.ui.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.model.NetworkModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.alarm.AlarmFragment;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;
import com.galvadex.telefm.ui.base.list.entry.ChannelEntry;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.base.list.entry.ProgramEntry;
import com.galvadex.telefm.ui.schedule.ScheduleFragment;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.galvadex.telefm.util.view.SnackbarUtils;
import com.galvadex.telefm.util.view.search.LastQueryHelper;
import com.galvadex.telefm.util.view.search.ObservableQueryListener;
import com.galvadex.telefm.util.view.search.SearchViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

public class SearchActivity extends ActivityModelBase implements SnackBarCallback {

    /**
     * Intent extra key whose value is the class name of the fragment that opened search;
     * sendGASearch compares it with ScheduleFragment and AlarmFragment to choose the category.
     */
    public static final String GA_CLASS_NAME = "ga_class";

    private static final String MORE_TAG = "more";
    private static final String ABRIDGED_TAG = "abridged";
    /**
     * A query must be longer than this to reach the network. With 0, "a" (length 1) is searched,
     * while an empty or null query yields a SearchResult with null lists.
     */
    public static final int SEARCH_MINIMUM_REQUIRED_CHARS = 0;

    @Inject
    NetworkModel networkModel;

    @Inject ExceptionManager exceptionManager;

    /**
     * Keeps the last query across recreation. It feeds it back as a stream, and checkResponses and
     * the menu setup read it.
     */
    LastQueryHelper lastQueryHelper;
    ObservableQueryListener queryListener;
    private SearchView searchView;

    /**
     * Built once in onCreate and shared by every subscriber through getStream.
     */
    private Observable<SearchResult> searchResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Handlers are added before subscribe so they are in place when the manager starts
        // listening; onDestroy releases and unsubscribes.
        exceptionManager.addHandler(new DialogExceptionHandler(this));
        exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.container), (ExceptionLayout) findViewById(R.id.exception)));
        exceptionManager.subscribe();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only on first creation: after recreation the fragment manager restores the abridged
        // fragment itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            GA.sendAction(Category.PROGRAM, Action.OPEN_SEARCH);
            fragmentManager.beginTransaction().add(R.id.container, new AbridgedFragment(), ABRIDGED_TAG).commit();
        }

        handleFragmentPop(fragmentManager);
        lastQueryHelper = new LastQueryHelper();
        // Restores the saved query before the pipeline is built, so getLastQueryStream can replay
        // it into the merge.
        lastQueryHelper.onCreate(savedInstanceState);

        queryListener = new ObservableQueryListener();

         // Typed text is debounced by 300 ms, so only a pause in typing starts a search; the
         // restored query skips the debounce. distinctUntilChanged drops a repeat of the same
         // query. switchMap drops the pending search when a newer query arrives, so an older
         // response cannot replace a newer one.
         searchResults = Observable.merge(queryListener.getStream().debounce(300L, TimeUnit.MILLISECONDS), lastQueryHelper.getLastQueryStream())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .switchMap(query -> {
                    if (query != null && query.length() > SEARCH_MINIMUM_REQUIRED_CHARS) {
                        // Pairs each response with its query so later steps know which query the
                        // lists belong to.
                        return networkModel.search(query).flatMap(res -> Observable.just(new Pair<>(query, res)));
                    } else {
                        // Type arguments are spelled out because the null second value gives the
                        // compiler nothing to infer from.
                        return Observable.just(new Pair<String, Pair<List<Channel>, List<Program>>>(query, null));
                    }
                })
                .map(response -> {
                    SearchResult result;
                    Timber.d("Response q: " + response.first);

                    // Must run before saveLastQuery: checkResponses compares against the
                    // previously saved query, and saving first would make the two always equal.
                    sendGASearch(response.first);

                    lastQueryHelper.saveLastQuery(response.first);

                    // A null second means no search was run (query too short), which is kept apart
                    // from a search that found nothing (empty lists from toEntries).
                    if (response.second != null) {
                        Pair<List<Entry>, List<Entry>> entries = getEntries(response.second);
                        result = new SearchResult(entries.first, entries.second, response.first);
                    } else {
                        result = new SearchResult(null, null, response.first);
                    }
                    return result;
                })
                .replay(1)
                .refCount();

    }

    /**
     * Reports the query only when checkResponses passes, under the category matching the fragment
     * that opened the screen; any other opener sends nothing.
     */
    private void sendGASearch(String responseQuery) {
        if (checkResponses(responseQuery)){
            String startFragment = getIntent().getStringExtra(GA_CLASS_NAME);
            if (TextUtils.equals(startFragment, ScheduleFragment.class.getName())) { // from schedule
                GA.sendAction(Category.PROGRAM, Action.TEXT_SEARCH, responseQuery);
            } else if (TextUtils.equals(startFragment, AlarmFragment.class.getName())){ // from reminders
                GA.sendAction(Category.NOTIFICATION, Action.TEXT_SEARCH, responseQuery);
            }
        }
    }

    /**
     * Example: with no saved query, "ab" fails (under 3 chars) and "abc" passes. With "abc" saved,
     * "abc" fails as unchanged and "abcd" passes.
     */
    private boolean checkResponses(String responseQuery) {
        boolean result;

        if (TextUtils.isEmpty(lastQueryHelper.getLastQuery())){
            result = !TextUtils.isEmpty(responseQuery) && responseQuery.length() >= 3;
        } else {
            result = !TextUtils.isEmpty(lastQueryHelper.getLastQuery())
                    && !TextUtils.isEmpty(responseQuery)
                    && !lastQueryHelper.getLastQuery().equals(responseQuery)
                    && responseQuery.length() >= 3;
        }
        return result;
    }

    private void handleFragmentPop(FragmentManager fragmentManager) {
        // When the back stack empties, MoreFragment is gone, so the hint returns to the combined
        // channel-and-program text.
        fragmentManager.addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                searchView.setQueryHint(getString(R.string.channel_and_program_search));
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last query so the next onCreate can restore and replay it.
        lastQueryHelper.onSaveInstanceState(outState);
    }

    /**
     * Null until onCreate has built the pipeline.
     */
    public Observable<SearchResult> getStream() {
        return searchResults;
    }

    @Override
    public void showSnackBarByCallback(int stringResourceId) {
        SnackbarUtils.show(findViewById(R.id.snackbar), stringResourceId);
    }

    /**
     * Converts both lists the same way, each section under its own caption with type 1.
     */
    @NonNull
    private Pair<List<Entry>, List<Entry>> getEntries(Pair<List<Channel>, List<Program>> res) {
        List<Entry> channelsEntry = toEntries(res.first, () -> new TypedCaptionEntry(getString(R.string.tv_channels), 1), channel -> new ChannelEntry(channel));
        List<Entry> programsEntry = toEntries(res.second, () -> new TypedCaptionEntry(getString(R.string.programs), 1), program -> new ProgramEntry(program));
        return new Pair<>(channelsEntry, programsEntry);
    }

    private <T> List<Entry> toEntries(List<T> raw, Func0<? extends Entry> captionFactory, Func1<T, ? extends Entry> valueFactory) {
        // Capacity is the item count plus one caption: 2 channels give [caption, ch1, ch2]. A null
        // or empty list gives an empty list with no caption.
        List<Entry> entries = new ArrayList<>(CollectionUtils.isEmpty(raw) ? 0 : raw.size() + 1);
        if (!CollectionUtils.isEmpty(raw)) {
            entries.add(captionFactory.call());
            for (T item : raw) {
                entries.add(valueFactory.call(item));
            }
        }
        return entries;
    }

    public void showMoreFragment(int type) {
        // The hint names the single section being expanded; PROGRAM_TYPE chooses program search,
        // any other type channel search.
        searchView.setQueryHint(getString(type == AbridgedFragment.PROGRAM_TYPE ? R.string.program_search : R.string.channel_search));
        // Kept on the back stack under MORE_TAG; the listener from handleFragmentPop resets the
        // hint once it is removed.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MoreFragment.newInstance(type), MORE_TAG).addToBackStack(MORE_TAG).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The first place searchView is assigned.
        searchView = SearchViewUtils.getView(menu);
        SearchViewUtils.expand(menu);
        // Pre-fills the view with the last saved query and routes text changes into queryListener,
        // which feeds the pipeline.
        SearchViewUtils.init(menu, lastQueryHelper.getLastQuery(), getString(R.string.channel_and_program_search), queryListener);
        SearchViewUtils.setupFocusChange(menu, this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Attaches this activity's searchable configuration so that search intents aimed at it
        // arrive in onNewIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                performBackOperation();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // A repeat count of 0 acts on the first key-down only, so holding Back does not call
        // finish again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            performBackOperation();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Every back path closes the whole screen rather than popping MoreFragment off the back stack.
     */
    private void performBackOperation() {
        finish();
    }

    /**
     * We accept intents only for search queries
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Other actions are ignored. "query" is the key that SearchManager.QUERY names.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra("query");
            searchView.setQuery(query, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TvizApp.audioSyncHelper.unbindReceiverService();
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish, while searchView still has its window token.
        GA.sendAction(Category.PROGRAM, Action.CANCEL_SEARCH);
        hideKeyboardForcibly();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void hideKeyboardForcibly() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * Null lists mean no search ran for the query. Empty lists mean the section had no hits.
     * Non-empty lists start with a caption entry.
     */
    public static class SearchResult {
        public List<? extends Entry> channels;
        public List<? extends Entry> programs;
        public String query;

        public SearchResult(List<? extends Entry> channels, List<? extends Entry> programs, String query) {
            this.channels = channels;
            this.programs = programs;
            this.query = query;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exceptionManager.release();
        exceptionManager.unsubscribe();
    }
}
