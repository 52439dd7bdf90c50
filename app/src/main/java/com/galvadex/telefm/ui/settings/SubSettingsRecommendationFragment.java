/*
 * Shows one switch that turns recommendations on or off, starting from an injected boolean
 * preference. Each user toggle sends an analytics action and asks the recommendation model to
 * apply the new value for the current theme. The preference is written only when the model reports
 * success. On failure the switch is flipped back, and a flag keeps the listener from treating that
 * flip as a user toggle.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.RecommendationModel;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.base.FragmentBase;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.themes.AppTheme;

import javax.inject.Inject;
import javax.inject.Named;

public class SubSettingsRecommendationFragment extends FragmentBase {

    public static final String TAG = "SubSettingsRecommendationFragment";

    /**
     * Holds the last accepted on/off state; it sets the switch when the view is built and is
     * written only after the model confirms a change.
     */
    @Inject
    @Named("recommendation_is_on")
    BooleanPreference showRecommendation;

    @Inject
    RecommendationModel recommendationModel;

    private SwitchCompat showRecommendationSwitch;

    // Set while the switch is reverted programmatically, so the listener ignores that change
    private boolean showRecommendationSwitchForce = false;

    // region LifeCycle
    public static SubSettingsRecommendationFragment newInstance() {
        return new SubSettingsRecommendationFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Injection has to happen here, before onCreateView reads showRecommendation and
        // recommendationModel, or those fields would still be null.
        getActivityComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.recommendation_view_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subsettings_recommendation, container, false);

        showRecommendationSwitch = (SwitchCompat) v.findViewById(R.id.show_recommendation_id);
        // The initial state is set before the listener is attached, so this call sends no
        // analytics event and no model request.
        showRecommendationSwitch.setChecked(showRecommendation.get());
        showRecommendationSwitch.setOnCheckedChangeListener((compoundButton, value) -> {
            if (!showRecommendationSwitchForce) {

                if (value) {
                    GA.sendAction(Category.SETTINGS, Action.RECOMENDATION_ON_SETTINGS);
                } else {
                    GA.sendAction(Category.SETTINGS, Action.RECOMENDATION_OFF_SETTINGS);
                }

                // The current theme's string is sent along with the new value, and res reports
                // whether the model accepted the change.
                recommendationModel
                        .setShowRecommendation(AppTheme.getThemeString(AppTheme.getInstance().getCurrentTheme()), value)
                        .subscribe(res->{
                            if (res) {
                                // Only a confirmed value is stored, so after a rejected toggle the
                                // preference still holds the previous accepted state.
                                showRecommendation.set(value);
                            } else {
                                // The flag is set before reverting, so the listener skips the
                                // revert's change and clears the flag. The flag is set only when the
                                // revert flips the state, since otherwise the listener does not fire.
                                showRecommendationSwitchForce = showRecommendationSwitch.isChecked() == value;
                                // Example: the user turns the switch on (value true) and the model
                                // returns false; the switch is set back to unchecked and the
                                // preference keeps false.
                                showRecommendationSwitch.setChecked(value ? false : true);
                            }
                        })
                ;

            } else {
                // The change caused by a revert ends up here, and clearing the flag lets the next
                // real toggle through.
                showRecommendationSwitchForce = false;
            }
        });

        // Sent once each time the view is created, not once per toggle.
        GA.sendAction(Category.SETTINGS, Action.SHOW_RECOMMENDATION_SETTINGS);
        return v;
    }

    // endregion



}
