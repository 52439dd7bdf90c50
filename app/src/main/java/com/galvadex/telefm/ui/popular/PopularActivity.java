/*
 * Shows the popular fragment under a toolbar that has an Up arrow, and sets up error display
 * through the injected ExceptionManager. onCreate adds a dialog handler and a layout handler and
 * then subscribes; onDestroy releases and unsubscribes.
 */
package com.galvadex.telefm.ui.popular;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;

import javax.inject.Inject;

public class PopularActivity extends ActivityModelBase {
    @Inject
    ExceptionManager exceptionManager;
    private DialogWithSettingsExceptionHandler dialogWithSettingsExceptionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivityComponent().inject(this);

        setContentView(R.layout.activity_popular);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The handler gets savedInstanceState here and writes its own state in
        // onSaveInstanceState, so it must exist before the first save.
        dialogWithSettingsExceptionHandler = new DialogWithSettingsExceptionHandler(this, savedInstanceState);
        exceptionManager.addHandler(dialogWithSettingsExceptionHandler);
        exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.container), (ExceptionLayout)findViewById(R.id.exception)));
        exceptionManager.subscribe();

        // The fragment is added only on the first creation. After a recreation the FragmentManager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PopularFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Back finishes the activity and is reported as handled. Other keys go to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case (KeyEvent.KEYCODE_BACK):
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Up arrow finishes this activity, the same as Back does, and does not navigate to a
     * parent screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exceptionManager.release();
        exceptionManager.unsubscribe();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
    }
}
