/*
 * Shows UserChannelsFragment on a screen with a toolbar. Two handlers, one for dialogs and one for
 * the container and exception views, are added to the injected ExceptionManager before subscribe
 * is called. onDestroy releases and unsubscribes the manager.
 */
package com.galvadex.telefm.ui.channel.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;

import javax.inject.Inject;

/**
 * Hosts UserChannelsFragment outside the main screen and the tutorial: the user's channels with
 * reordering, deleting, numbering and sorting.
 */
public class UserChannelsActivity extends ActivityModelBase {

    @Inject ExceptionManager exceptionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // exceptionManager is null until this injection, so it must run before the handlers are
        // added.
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_user_channels);

        exceptionManager.addHandler(new DialogExceptionHandler(this));
        // The container and exception views exist only after setContentView, so the handlers must
        // be added after it.
        exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.container), (ExceptionLayout) findViewById(R.id.exception)));
        exceptionManager.subscribe();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar returns the toolbar set on the line before, so it is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // The fragment is added under UserChannelsFragment.TAG.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, UserChannelsFragment.newInstance(false), UserChannelsFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exceptionManager.release();
        exceptionManager.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes this activity. Any other item goes to the
            // superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
