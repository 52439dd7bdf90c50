package com.galvadex.telefm.ui.start_screens;

import android.content.Intent;
import android.os.Bundle;

import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.base.ActivityBase;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.util.prefs.BooleanPreference;
import com.galvadex.telefm.util.tutorial.TutorialManager;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The launcher (the home-screen widget opens it too). On the first launch it opens the welcome
 * screen, whose tutorial ends in MainActivity and clears firstLaunch; on every later launch it
 * opens MainActivity at once. It shows nothing itself.
 */
public class BootstrapActivity extends ActivityBase {

    @Inject
    @Named("first_launch")
    BooleanPreference firstLaunch;

    @Inject
    ExceptionManager exceptionManager;

    @Inject
    TutorialManager tutorialManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);

        if (firstLaunch.get()) {
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
