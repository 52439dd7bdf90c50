/*
 * Runs the city step of the start tutorial. It shows a city list, lets the user go on to the
 * channel tutorial once a city id is stored, and covers the screen with a blocker in one offline
 * case. onCreate injects the fields, registers a dialog handler and a layout-blocker handler with
 * the exception manager, subscribes it, and then restores the blocker state through
 * TutorialBlockHelper. onStart hides the blocker each time networkState emits true.
 * onNextButtonReady and onNextButtonNotReady enable or disable the next button.
 */
package com.galvadex.telefm.ui.start_screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutBlockerHandler;
import com.galvadex.telefm.ui.settings.CityListFragment;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.IntPreference;
import com.galvadex.telefm.util.prefs.StringPreference;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;

public class CityTutorialActivity extends ActivityModelBase implements TutorualNextButtonReadyCallback {

    @Inject
    @Named("city_id")
    IntPreference cityId;

    @Inject
    @Named("phone_time")
    StringPreference phoneTime;

    @Inject
    ExceptionManager exceptionManager;

    @Inject
    @Named("network_state")
    Observable<Boolean> networkState;

    private DialogWithSettingsExceptionHandler dialogWithSettingsExceptionHandler;

    /**
     * The helper gets the activity when the field is initialized, but it only looks up views in
     * its own onCreate, which must run after setContentView.
     */
    private TutorialBlockHelper tutorialBlockHelper = new TutorialBlockHelper(this);

    private View nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come before the exceptionManager and networkState fields are used
        // below, because they are null until then.
        getActivityComponent().inject(this);

        GA.sendAction(Category.TUTORIAL, Action.SHOW_CITY_TUTORIAL);

        setContentView(R.layout.city_tutorial_layout);

        // The handler gets savedInstanceState so it can restore its state after recreation, and
        // onSaveInstanceState writes that state back.
        dialogWithSettingsExceptionHandler = new DialogWithSettingsExceptionHandler(this, savedInstanceState);
        exceptionManager.addHandler(dialogWithSettingsExceptionHandler);

        exceptionManager.addHandler(new LayoutBlockerHandler(this,
            findViewById(R.id.content), (ExceptionLayout) findViewById(R.id.exception), findViewById(R.id.blocker)));

        // Both handlers are added before subscribe() is called.
        exceptionManager.subscribe();

        // This call must follow setContentView, because the helper looks up R.id.blocker in this
        // layout.
        tutorialBlockHelper.onCreate(savedInstanceState);

        ////////// ActionBar //////////////////////////////
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // After recreation the fragment manager brings back the existing CityListFragment, so
        // adding it only on a fresh start avoids a second copy. The tag is the back-stack count,
        // which is "0" on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, CityListFragment.newInstance(true),
                    String.valueOf(getSupportFragmentManager().getBackStackEntryCount()))
                .commit();
        }

        nextButton = findViewById(R.id.next_button);
        // callThroughOnLineCheck receives three actions. The first moves on to the next step, the
        // second shows the blocker, and the third shows a dialog that asks the user to turn on the
        // internet.
        nextButton.setOnClickListener(view -> NetUtils.callThroughOnLineCheck(this, () -> goToAddChannelTutorial(view), () -> {
            tutorialBlockHelper.showBlock();
        }, () -> BlockActionDialog.newInstanceTurnOnInternet().show(getSupportFragmentManager(), "BlockActionDialog")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exceptionManager.release();
        exceptionManager.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar Up arrow logs the back action and finishes this activity, which returns
            // to whatever started it.
            case android.R.id.home:
                GA.sendAction(Category.TUTORIAL, Action.ON_BACK_CITY_TUTORIAL);
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both helpers write into the same bundle that onCreate receives back after recreation.
        dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
        tutorialBlockHelper.onSaveInstanceState(outState);
    }

    private void goToAddChannelTutorial(View view) {
        // The button is disabled while this runs. In the no-city branch it is re-enabled only when
        // the alert is dismissed, so repeated taps cannot stack several alerts.
        view.setEnabled(false);
        // A stored city id of -1 is treated as meaning no city has been chosen yet.
        if (cityId.get() == -1) {
            GA.sendAction(Category.ALERTS, Action.ADD_ONE_CITY_ALERT);

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.choose_your_city_please)
                .setOnDismissListener(dialog -> view.setEnabled(true))
                .setPositiveButton("OK", null);

            builder.show();
        } else {
            view.setEnabled(true);
            GA.sendAction(Category.TUTORIAL, Action.NEXT_CITY_TUTORIAL);

            Intent i = new Intent(this, ChannelTutorialActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only true values pass the filter, so this subscription only ever hides the blocker.
        // Going offline never shows it from here.
        networkState
            .compose(bindToLifecycle())
            .filter(online -> online)
            .subscribe(online -> {
                tutorialBlockHelper.hideBlock();
            });
    }

    @Override
    public void onNextButtonNotReady() {
        // nextButton is assigned at the end of onCreate, so a callback that arrives before then is
        // ignored rather than throwing.
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onNextButtonReady() {
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
    }
}
