/*
 * Hosts the premieres screen. After Dagger injects its fields, it shows a toolbar with an up
 * arrow, registers a dialog handler and an in-layout message handler with the ExceptionManager,
 * subscribes the manager, and adds PremieresFragment to the container only on first creation. The
 * dialog handler's state is saved along with the activity's and handed back to the handler on
 * recreation. The back key and the toolbar home item both just finish the activity, and on destroy
 * the ExceptionManager is released and then unsubscribed. As a BannerCheckerCallback, it fetches
 * sponsor banners for a shown position and stores them in the SponsorBanners singleton.
 */
package com.galvadex.telefm.ui.premiere;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.SponsorBanners;
import com.galvadex.telefm.model.SponsorModel;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;
import com.galvadex.telefm.util.sponsorbanner.BannerCheckerCallback;

import javax.inject.Inject;

public class PremieresActivity
        extends ActivityModelBase
        implements BannerCheckerCallback {

    @Inject
    ExceptionManager        exceptionManager;
    @Inject
    SponsorModel            sponsorModel;
    private DialogWithSettingsExceptionHandler dialogWithSettingsExceptionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any use of exceptionManager or sponsorModel, which stay null
        // until then.
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_premieres);

        // This must follow setContentView, because findViewById searches the inflated layout and
        // would return null before it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dialogWithSettingsExceptionHandler =
                new DialogWithSettingsExceptionHandler(this, savedInstanceState);
        exceptionManager.addHandler(dialogWithSettingsExceptionHandler);
        exceptionManager.addHandler(new LayoutMessageHandler(
                findViewById(R.id.container), (ExceptionLayout) findViewById(R.id.exception)));
        exceptionManager.subscribe();

        // After recreation the fragment manager restores the existing fragment itself, so adding
        // another one here would put a duplicate in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, PremieresFragment.newInstance())
                    .commit();
        }
    }

    /**
     * override event keys
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the screen. All other keys, volume included, reach default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // if 'back' button is pressed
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
        // Writes the handler's state into outState; onCreate passes that same bundle back to the
        // handler's constructor when the activity is recreated.
        dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
    }

    @Override
    public void onTvizBannerShow(int position) {
        sponsorModel.checkBanner(position).subscribe(banners ->
                SponsorBanners.getInstance().update(banners));
    }
}
