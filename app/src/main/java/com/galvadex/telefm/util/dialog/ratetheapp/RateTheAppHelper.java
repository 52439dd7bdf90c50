/*
 * Turns the answers from TwoOptionsDialog and RateTheAppDialog into a stored rate-the-app state
 * and logs each answer with GA.sendAction. It then starts the follow-up action, either feedback to
 * the developer or the Play Store listing. onCreate must run first, because every other method
 * reads the fields it sets. After each answer the card-enter counter is reset to zero and
 * RateAppUtils.createRateTheAppDialog is called again with the updated state. onStart makes that
 * same call with the stored values and returns its boolean.
 */
package com.galvadex.telefm.util.dialog.ratetheapp;

import com.galvadex.telefm.model.CityModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.util.help.HelpUtils;
import com.galvadex.telefm.util.prefs.CacheIntPreference;
import com.galvadex.telefm.util.prefs.IntPreference;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.Observable;

public class RateTheAppHelper {

    /**
     * Supplied by the caller: rateTheAppState holds a RateTheAppState code, and cardEnterCount
     * holds the counter passed to RateAppUtils.
     */
    CacheIntPreference rateTheAppState;
            IntPreference cardEnterCount;

	ActivityBase activityBase;
	CityModel cityModel;

	public void onCreate (ActivityBase activityBase, CacheIntPreference rateTheAppState, IntPreference cardEnterCount, CityModel cityModel) {

		this.activityBase    = activityBase;

		this.rateTheAppState = rateTheAppState;
		this.cardEnterCount  = cardEnterCount;
		this.cityModel       = cityModel;
	}

	public boolean onStart () {
		return RateAppUtils.createRateTheAppDialog (activityBase, rateTheAppState.getLocal (), cardEnterCount.get());
	}

	// from TwoOptionsDialog (only when two options)
	public void onTwoOptionsCallBack (int request, int option) {
		// Request and option are checked together. For example, REQUEST_HELP_US with OPTION_SECOND
		// stores STATE_WILL_HELP and starts feedback. A combination that matches no branch leaves
		// the state unchanged.
		if (request == RateAppUtils.REQUEST_LIKE_TVIZ && option == TwoOptionsDialog.OPTION_FIRST){
			GA.sendAction (Category.ALERTS, Action.DO_YOU_LIKE_TVIZ_ALERT, "Нет");
			rateTheAppState.set (RateTheAppState.STATE_DONT_LIKE_TVIZ);
		}
		else
			if (request == RateAppUtils.REQUEST_LIKE_TVIZ && option == TwoOptionsDialog.OPTION_SECOND){
				GA.sendAction (Category.ALERTS, Action.DO_YOU_LIKE_TVIZ_ALERT, "Да");
				rateTheAppState.set (RateTheAppState.STATE_LIKE_TVIZ);
			}
			else
				if (request == RateAppUtils.REQUEST_LIKE_TVIZ && option == TwoOptionsDialog.OPTION_BACK_PRESSED) {
					// A back press on the like question is stored as postponing rating, not as an
					// answer.
					rateTheAppState.set (RateTheAppState.STATE_WILL_RATE_LATER);
					cardEnterCount.set    (0);
				}
				else
					if (request == RateAppUtils.REQUEST_HELP_US && option == TwoOptionsDialog.OPTION_FIRST){
						GA.sendAction (Category.ALERTS, Action.HELP_US_WORK_BETTER, "Нет");
                        rateTheAppState.set(RateTheAppState.STATE_WONT_HELP);
                    }
					else
						if (request == RateAppUtils.REQUEST_HELP_US && option == TwoOptionsDialog.OPTION_SECOND){
							GA.sendAction (Category.ALERTS, Action.HELP_US_WORK_BETTER, "Помочь");
                            rateTheAppState.set(RateTheAppState.STATE_WILL_HELP);
                            feedback ();
						}
						else
							if (request == RateAppUtils.REQUEST_HELP_US && option == TwoOptionsDialog.OPTION_BACK_PRESSED)
								rateTheAppState.set(RateTheAppState.STATE_WONT_HELP);

		// Runs for every request, matched or not, so the counter is zero before the next call.
		cardEnterCount.set (0);
		RateAppUtils.createRateTheAppDialog (activityBase, rateTheAppState.getLocal (), cardEnterCount.get());
	}

	// from RateTheAppDialog
	public void onRateTheAppCallBack (int option) {
		// The first option opens the Play Store, the second postpones, and the third stores
		// STATE_WILL_NEVER_RATE. Each branch zeroes the counter.
		if (option == RateTheAppDialog.OPTION_FIRST){
			GA.sendAction (Category.ALERTS, Action.RATE_THE_APP_ALLERT, "Оценить сейчас");
			rateTheAppState.set (RateTheAppState.STATE_WILL_RATE_NOW);
			cardEnterCount.set (0);
			rateInGooglePlay ();
		}
		else
			if (option == RateTheAppDialog.OPTION_SECOND){
				GA.sendAction (Category.ALERTS, Action.RATE_THE_APP_ALLERT, "Позже");
				rateTheAppState.set (RateTheAppState.STATE_WILL_RATE_LATER);
				cardEnterCount.set (0);
			}
			else
				if (option == RateTheAppDialog.OPTION_THIRD){
					GA.sendAction (Category.ALERTS, Action.RATE_THE_APP_ALLERT, "Никогда");
					cardEnterCount.set (0);
                    rateTheAppState.set (RateTheAppState.STATE_WILL_NEVER_RATE);
                }

        RateAppUtils.createRateTheAppDialog (activityBase, rateTheAppState.getLocal (), cardEnterCount.get());
    }

    private void feedback(){
        // Pairs the current city with a code. The code is 0 when needToShowAllAd returns true or
        // when any link of dictionaries.deviceSettings.userSettings is null, and 1 otherwise.
        // Under combineLatest, the lambda and feedbackToDeveloper run once both sources have
        // emitted, and again on each later emission of either.
        Observable.combineLatest(
                cityModel.getCityObject(),

                cityModel.getDictionaryModel().getDictionaries_Schedule(),

                (cityObject, dictionaries) -> {
                    if (dictionaries != null && dictionaries.deviceSettings != null && dictionaries.deviceSettings.userSettings != null){
                        if (dictionaries.deviceSettings.userSettings.needToShowAllAd())
                            return new ImmutablePair<>(cityObject, 0);
                        else
                            return new ImmutablePair<>(cityObject, 1);
                    }
                    else
                        return new ImmutablePair<>(cityObject, 0);
                })
                .subscribe(cityAndWriteCode -> {
                    String city = "";

                    // With no city object, the name passed on is the empty string.
                    if (cityAndWriteCode.getLeft () != null)
                        city = cityAndWriteCode.getLeft ().name;

                    HelpUtils.feedbackToDeveloper (activityBase, city, cityAndWriteCode.getRight ());
                });
    }

    private void rateInGooglePlay(){
		activityBase.startActivity (HelpUtils.openPlayStore (activityBase, true));
	}
}
