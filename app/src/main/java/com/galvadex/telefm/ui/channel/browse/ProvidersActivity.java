/*
 * Runs the provider selection flow: it opens on ProvidersFragment, and selectProvider swaps in
 * PackagesFragment for one provider. It keeps a working ProviderData, either restored from saved
 * state or copied from the launching intent, and acts as the ProviderManagerCallback for its
 * fragments. selectPackages writes each selection into that data, and done returns it to the
 * caller with RESULT_OK. Back and Up leave without a result, log a cancel event and play a
 * slide-down animation.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.providers.Package;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;

import java.util.List;

import javax.inject.Inject;

public class ProvidersActivity extends ActivityModelBase implements ProviderManagerCallback {
    /**
     * Intent extra keys that a caller uses; PROVIDER_DATA_KEY also carries the result.
     */
    public static final String PROVIDER_DATA_KEY = "providerData";
    public static final String IS_TUTORIAL_KEY = "isTutorial";
    /**
     * Saved-state keys, kept apart from the intent keys.
     */
    private static final String PROVIDER_SAVED_DATA_KEY = "ProvidersActivity_providerData";
    public static final String IS_TUTORIAL_SAVED_KEY = "ProvidersActivity_isTutorial";
    private static final int FRAGMENT_ID_PROVIDERS = 0;
    private static final int FRAGMENT_ID_PACKAGES = 1;

    @Inject ExceptionManager exceptionManager;

    public ProviderData providerData;
    private int currentFragmentId = -1;
    private boolean isTutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_providers);

        // Both handlers are added before subscribe is called.
        exceptionManager.addHandler(new DialogExceptionHandler(this));
        exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.container), (ExceptionLayout) findViewById(R.id.exception)));
        exceptionManager.subscribe();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Saved state wins over the intent; the fragment manager restores the fragments itself, so
        // no new fragment is added here.
        if(savedInstanceState != null && savedInstanceState.containsKey(PROVIDER_SAVED_DATA_KEY)){
            providerData = savedInstanceState.getParcelable(PROVIDER_SAVED_DATA_KEY);
            isTutorial = savedInstanceState.getBoolean(IS_TUTORIAL_SAVED_KEY);
        } else if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(PROVIDER_DATA_KEY)) {
            // Edits go to a copy made with ProviderData.from, not to the parcelable held in the
            // intent.
            providerData = ProviderData.from((ProviderData) getIntent().getExtras().getParcelable(PROVIDER_DATA_KEY));
            isTutorial = getIntent().getExtras().getBoolean(IS_TUTORIAL_KEY);
            if (savedInstanceState == null) {
                setFragment(ProvidersFragment.newInstance(false), FRAGMENT_ID_PROVIDERS);
            }
        } else {
            // With no data to edit, the activity closes right away.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release is called before unsubscribe, mirroring the handler setup in onCreate.
        exceptionManager.release();
        exceptionManager.unsubscribe();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back or Up counts as cancelling the list, so the analytics use the cancel
        // actions.
        super.onBackPressed();
        if (isTutorial) {
            GA.sendAction(Category.TUTORIAL, Action.TAP_CANCEL_PROVID_LIST_TUTORIAL);
        } else {
            GA.sendAction(Category.PROGRAM, Action.TAP_CANCEL_PROVID_LIST_PROGRAM);
        }
        overridePendingTransition(R.anim.slidenone, R.anim.slidedown);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like back, so it also pops the packages screen first.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragments are looked up by class name; only the packages screen is put on the back stack, so
     * back from packages returns to the provider list.
     */
    private void setFragment(Fragment fragment, final int fragmentId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragment.getClass().getName());
        // backstack for second view only
        if(fragmentId == FRAGMENT_ID_PACKAGES) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
        currentFragmentId = fragmentId;
    }

    @Override
    public void selectProvider(int providerPosition) {
        setFragment(PackagesFragment.newInstance(providerPosition), FRAGMENT_ID_PACKAGES);
    }

    @Override
    public ProviderData getProviderData() {
        return providerData;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PROVIDER_SAVED_DATA_KEY, providerData);
        outState.putBoolean(IS_TUTORIAL_SAVED_KEY, isTutorial);
    }

    @Override
    public void selectPackages(int providerPosition, List<Package> packages) {
        // A selection on a provider other than the active one drops the earlier provider's
        // packages. For example, with provider 0 active, picking packages on provider 2 clears
        // provider 0 first.
        if(providerData.isActive() && providerData.getActiveProviderPosition() != providerPosition) {
            providerData.clear();
        }
        providerData.setPackagesAdded(providerPosition, packages);
    }

    @Override
    public void done() {
        // The result carries the edited providerData under PROVIDER_DATA_KEY.
        Intent intent = new Intent();
        intent.putExtra(PROVIDER_DATA_KEY, providerData);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slidenone, R.anim.slidedown);
    }

    @Override
    public boolean getIsTutorial() {
        return isTutorial;
    }
}
