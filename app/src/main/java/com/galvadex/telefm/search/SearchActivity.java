/*
 * Runs a content search as the user types and hands each answer to one SearchMainFragment. Text
 * changes are posted to a Handler with a delay, so fast typing collapses into one request, and a
 * sequence number lets only the newest response be applied. Once the options menu exists, an empty
 * query is sent, and its answer is shown in first-start mode. Each response is logged to analytics
 * with a hit flag, the fragment back stack is cleared and the toolbar progress view is hidden
 * again.
 */
package com.galvadex.telefm.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.api.GsonTransformer;
import com.galvadex.telefm.search.model.SearchResultAnswer;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SearchActivity extends BaseFragmentActivity implements SearchView.OnQueryTextListener{

    private SearchView mSearchView;//поле для ввода поикового запроса
    private MenuItem searchMenuItem;//пукнт меню связанный с вводом поикового запроса
    private AQuery aq;
    /**
     * Toolbar item whose action view is replaced by a progress layout the first time a search
     * runs.
     */
    private MenuItem progressItem;
	/**
	 * Taken lazily from progressItem's action view, so it is null until the first search runs and
	 * every use checks for null.
	 */
	private View progressBar;

    private SearchMainFragment searchMainFragment;
    /**
     * Main-thread handler holding the pending delayed searches; onQueryTextChange and onDestroy
     * clear it to drop queued ones.
     */
    private Handler handlerSearch;
    /**
     * Time in ms of the previous text change, used to spot changes less than 1000 ms apart.
     */
    private long currentSearchTime;
    /**
     * Bumped as each delayed search starts; a response is applied only if the value it captured
     * still equals this, so older replies are dropped.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_handler);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.toolbar_shadow).setVisibility(View.VISIBLE);
        UtilsMethods.colorizeToolbar(toolbar, getResources().getColor(R.color.bottom_field_background), this);

        aq = new AQuery(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setIcon((android.R.color.transparent));
        }

        searchMainFragment = new SearchMainFragment();
        // This instance is the one every search response is delivered to.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, searchMainFragment).commit();
        handlerSearch = new Handler();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_activty_v2, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        if (null == searchMenuItem) this.finish();
        mSearchView = (SearchView) searchMenuItem.getActionView();
        progressItem = menu.findItem(R.id.progress_item);
        // Needs mSearchView and progressItem set above, and it also starts the first search.
        initSearchView();
        return true;
    }


    private void initSearchView() {
        // Not iconified, so the input field is shown expanded rather than as an icon.
        mSearchView.setIconifiedByDefault(false);
        //получаем информацию о Searchable Activity из Manifest-файла
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            SearchableInfo searchableInfo =
                    searchManager.getSearchableInfo(getComponentName());
            mSearchView.setSearchableInfo(searchableInfo);
        }
        //SearchView.OnQueryTextListener - интерфейс, методы которого отлавливают ввод с клавиатуры
        mSearchView.setOnQueryTextListener(this);
        //Скрываем клавиатуру и снимаем фокус,
        //но не деактивируем SearchView
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        mSearchView.clearFocus();

        // Empty query after a short 100 ms delay loads the default listing; the empty string makes
        // the response display in first-start mode.
        searchItems("", 100);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Acts like back, which first pops a SearchSecondFragment if one is on the back
                // stack.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return false;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so the SearchView launches no search intent
        // of its own; results come from text changes instead.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides any progress view left showing by an earlier search.
        if (null != progressBar) progressBar.setVisibility(View.GONE);
        // Any exception here, such as from a search view not yet created, is ignored so it does
        // not stop the resume.
        try {
            mSearchView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    /**
     * Schedules one search for query after timeOut ms; nothing is cancelled here, so callers that
     * want debouncing clear the handler first.
     */
    private void searchItems(final String query, long timeOut) {

        Runnable runnableSearch = new Runnable() {
            public void run() {
                // Incremented when the runnable runs, not when it is posted, so the counter orders
                // requests as they actually start.
                final int seq = ++searchSeq;
                // The progress layout is created once and reused by later searches.
                if (null == progressBar && null != progressItem) {
                    progressItem.setActionView(R.layout.action_bar_item_progress);
                    progressBar = progressItem.getActionView();
                }

                if (null != progressBar) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // The trimmed query is URL-encoded, the request asks for a limit of 50, and
                // GsonTransformer turns the JSON reply into a SearchResultAnswer.
                aq.transformer(new GsonTransformer()).ajax("http://content.media-guide.example/search/search?limit=50&search=" + Uri.encode(query.trim()), SearchResultAnswer.class,
                        new AjaxCallback<SearchResultAnswer>(){
                            @Override
                            public void callback(String url, SearchResultAnswer object, AjaxStatus status) {
                                super.callback(url, object, status);
                                // A newer search has started since this one, so this stale reply
                                // is discarded.
                                if (seq != searchSeq) return;
                                boolean isSuccess = false;

                                // A hit means any of the three lists is non-empty; a null object,
                                // as from a failed request, counts as no hit.
                                if (null != object && null != object.channels && object.channels.size() > 0) isSuccess = true;
                                if (null != object && null != object.programs && object.programs.size() > 0) isSuccess = true;
                                if (null != object && null != object.popular && object.popular.size() > 0) isSuccess = true;

                                if (isSuccess) {
                                    // Analytics gets the device id, the query and 1 for a hit or 0
                                    // for none.
                                    GA.sendAction("Профиль пользователя ",
                                            UtilsMethods.getIdDevice(SearchActivity.this), query, 1L);
                                } else {
                                    GA.sendAction("Профиль пользователя ",
                                            UtilsMethods.getIdDevice(SearchActivity.this), query, 0L);
                                }

                                // Pops every back stack entry, such as an open
                                // SearchSecondFragment, so the new answer appears in the main
                                // fragment.
                                while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                    getSupportFragmentManager().popBackStackImmediate();
                                }

                                // Only the exact empty string counts as first start: a query of "
                                // " sends an empty search term but is shown as a normal search.
                                if (query.equals("")) {
                                    searchMainFragment.setSearchResult(object, true, query);
                                } else {
                                    searchMainFragment.setSearchResult(object, false, query);
                                }

                                // INVISIBLE keeps the progress view's space in the toolbar, unlike
                                // GONE in onResume.
                                if (null != progressBar) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
            }
        };
        handlerSearch.postDelayed(runnableSearch, timeOut);
    }

    @Override
    public void onDestroy() {
        // Drops queued searches so none starts after the activity is gone; requests already sent
        // are not cancelled here.
        handlerSearch.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextChange(final String query) {

        // Every change posts a search 1000 ms later; if the previous change came under 1000 ms
        // ago, all pending searches, including the one just posted, are dropped and one is posted
        // again, so typing "abc" quickly leaves only the search for "abc".
        searchItems(query, 1000);
        if (currentSearchTime + 1000 > System.currentTimeMillis()) {
            handlerSearch.removeCallbacksAndMessages(null);
            searchItems(query, 1000);
        }

        currentSearchTime = System.currentTimeMillis();
        // Returning false lets the SearchView carry out its default action for the change, such as
        // showing suggestions.
        return false;
    }
}
