/*
 * Shows one partner's subscription settings by hosting a SubSettingsSubscriptionsFragment built
 * from the PARTNER_ID_KEY intent extra, which is -1 when absent. onCreate injects the
 * ExceptionManager, sets up a toolbar with an up arrow and an empty title, registers a dialog
 * handler and a layout message handler, then subscribes the manager. The dialog handler's state is
 * saved with the activity, and onDestroy releases and unsubscribes the manager.
 */
package com.galvadex.telefm.ui.partners;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;
import com.galvadex.telefm.ui.settings.SubSettingsSubscriptionsFragment;

import javax.inject.Inject;

public class PartnerInfoActivity extends ActivityModelBase {

  public static final String TAG = "PartnerInfoActivity";
  public static final String PARTNER_ID_KEY = "partner_id_key";

  private DialogWithSettingsExceptionHandler dialogWithSettingsExceptionHandler;

  @Inject ExceptionManager exceptionManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must come before the handler setup below, which uses exceptionManager.
    getActivityComponent().inject(this);
    setContentView(R.layout.activity_partner_info);

    Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setTitle("");

    // This handler is kept in a field because onSaveInstanceState must hand it the outgoing
    // bundle. Here it receives the saved bundle, which is null on first launch.
    dialogWithSettingsExceptionHandler =
        new DialogWithSettingsExceptionHandler(this, savedInstanceState);
    exceptionManager.addHandler(dialogWithSettingsExceptionHandler);
    exceptionManager.addHandler(
        new LayoutMessageHandler(
            findViewById(R.id.content_frame), (ExceptionLayout) findViewById(R.id.exception)));
    exceptionManager.subscribe();

    // On recreation the FragmentManager restores the fragment already added, so adding it again
    // would stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
              SubSettingsSubscriptionsFragment.newInstance(getIntent().getIntExtra(PARTNER_ID_KEY, -1))).commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the home arrow is handled, and it acts as back; any other item returns false.
    boolean handled = false;
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        handled = true;
        break;
    }
    return handled;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    exceptionManager.release();
    exceptionManager.unsubscribe();
  }
}
