/*
 * Screen for browsing channels, with a toolbar up button, a provider filter button and error
 * display. onCreate injects, restores or builds the FilterButtonManager, and registers dialog and
 * layout error handlers before subscribing the ExceptionManager. It adds the fragment only on a
 * fresh start, and onDestroy releases the ExceptionManager. Other code toggles the filter through
 * setFilterSupport, and the manager's state is carried across recreation in the saved bundle.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.ActivityFilterSupport;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.FilterButtonManager;
import com.galvadex.telefm.ui.base.exception.DialogExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;

import javax.inject.Inject;

/**
 * Hosts BrowseChannelsFragment outside the tutorial: channel categories, search and the provider
 * filter, whose button sits in this activity's toolbar on phones.
 */
public class BrowseChannelsActivity extends ActivityModelBase implements ActivityFilterSupport<FilterButtonManager> {

    private static final String FILTER_BUTTON_MANAGER = "FilterButtonManager";

    @Inject ExceptionManager exceptionManager;

    private FilterButtonManager filterButtonManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_browse_channels);

        // A restored manager keeps its filter button state from before recreation; a new one is
        // bound to the provider button and its layout.
        if (savedInstanceState != null) {
            filterButtonManager = savedInstanceState.getParcelable(FILTER_BUTTON_MANAGER);
        } else {
            filterButtonManager = new FilterButtonManager(R.id.filter_button_provider, R.id.filter_button_provider_layout);
        }
        filterButtonManager.setup(this);

        exceptionManager.addHandler(new DialogExceptionHandler(this));
        exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.container), (ExceptionLayout) findViewById(R.id.exception)));
        exceptionManager.subscribe();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // The fragment is added under BrowseChannelsFragment.TAG, so it can be looked up by
            // that tag after recreation.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, BrowseChannelsFragment.newInstance(false), BrowseChannelsFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ExceptionManager is released and then unsubscribed, after the superclass teardown.
        exceptionManager.release();
        exceptionManager.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow finishes this activity instead of navigating to a parent.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the filter manager so that the restore branch in onCreate gets it back.
        outState.putParcelable(FILTER_BUTTON_MANAGER, filterButtonManager);
    }

    @Override
    public void setFilterSupport(boolean hasFilter, String filterAnalyticsLabel) {
        // Only forwards to the manager, which onCreate has already created.
        filterButtonManager.setVisible(hasFilter, filterAnalyticsLabel);
    }

    @Override
    public FilterButtonManager getFilterButtonManager() {
        return filterButtonManager;
    }
}
