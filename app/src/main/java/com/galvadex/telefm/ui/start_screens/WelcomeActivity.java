/*
 * Shows the first screen of the start flow, records analytics when it is shown and when the user
 * moves on, and routes the user onward from the next button. onCreate injects the fields before
 * anything reads them, then checks for a city left by an older install, adjusting the text and
 * storing that city, and starts the GAID check. The next button goes through an online check with
 * three outcomes: continue, show the tutorial block, or offer a dialog to turn on the internet.
 * onStart hides the block once networkState emits true, and the block helper's state survives
 * recreation through onSaveInstanceState and onCreate.
 */
package com.galvadex.telefm.ui.start_screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.model.analytic.GAIDHelper;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.util.dialog.BlockActionDialog;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;

public class WelcomeActivity extends ActivityModelBase {

	private final GAIDHelper gaidHelper;
	/**
	 * Built as a field initializer holding this activity, so it exists before onCreate hands it
	 * the saved state.
	 */
	private TutorialBlockHelper tutorialBlockHelper = new TutorialBlockHelper(this);

	@Inject
	@Named("first_launch")
	BooleanPreference firstLaunch;
	@Inject
	@Named("need_show_purchase_after_first_start")
	BooleanPreference needShowPurchaseAfterFirstStart;

	@Inject
	@Named("city_id")
	IntPreference cityId;

	@Inject
	@Named("network_state")
	Observable<Boolean> networkState;

	@Inject
	@Named("gaid_preference")
	CacheStringPreference gaidPreference;

	public WelcomeActivity() {
		// Only constructed here; onCreate later gives it the activity and the preference before
		// checkGAID runs.
		gaidHelper = new GAIDHelper();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate and precede every use of cityId,
		// needShowPurchaseAfterFirstStart, gaidPreference and networkState, which stay null until
		// this call.
		getActivityComponent().inject(this);
		setContentView(R.layout.activity_welcome_layout);

		GA.sendAction(Category.TUTORIAL, Action.SHOW_WELCOME);

		// id != -1 if the app was updated from an old version with a city already selected
		final int id = OldCityUpdate.getSelectedCityIndex(this);


		// On a first start savedInstanceState is null; after recreation it carries what
		// onSaveInstanceState stored.
		tutorialBlockHelper.onCreate(savedInstanceState);

		final TextView title = (TextView) findViewById(R.id.welcome_title);
		final TextView description = (TextView) findViewById(R.id.welcome_description);

		// Example: an old selection of 5 shows the updated title, hides the description and stores
		// 5 in cityId; with -1 the layout's default text stays.
		if(id != -1) {
            title.setText(R.string.welcome_dialog_title_updated);
            description.setVisibility(View.GONE);
            cityId.set(id);
        }

        // Runs on every onCreate, including recreation after a configuration change, not only on
        // the very first start.
        needShowPurchaseAfterFirstStart.set(true);

		View nextButton = findViewById(R.id.next_button);
		// The id captured here is what goToTutorial later routes on.
		nextButton.setOnClickListener(v -> NetUtils.callThroughOnLineCheck(this, () -> {
			goToTutorial(id);
		}, () -> {
			tutorialBlockHelper.showBlock();
		}, () -> {
			BlockActionDialog.newInstanceTurnOnInternet().show(getSupportFragmentManager(), "BlockActionDialog");
		}));

		gaidHelper.onCreate(this, gaidPreference);
		gaidHelper.checkGAID();
	}

	/**
	 * Any value other than -1 marks the first launch as done and opens MainActivity directly,
	 * skipping the city tutorial; -1 opens CityTutorialActivity and leaves firstLaunch unchanged.
	 * This activity is not finished in either case.
	 */
	private void goToTutorial(int old_id) {
		GA.sendAction(Category.TUTORIAL, Action.START_WELCOME);
		if(old_id != -1) {
            firstLaunch.set(false);
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(WelcomeActivity.this, CityTutorialActivity.class));
        }
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A new subscription is made on each onStart and tied to the lifecycle by bindToLifecycle;
		// false values are filtered out, so this subscription only ever hides the block.
		networkState
				.compose(bindToLifecycle())
				.filter(state -> state)
				.subscribe(state -> tutorialBlockHelper.hideBlock());
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the helper's state after the base class so the next onCreate can pass it back.
		tutorialBlockHelper.onSaveInstanceState(outState);
	}
}
