/*
 * Keeps the activity's R.id.blocker view in step with a boolean flag that survives recreation.
 * onCreate reads the saved flag, then finds the view and applies it, so it needs setContentView to
 * have run first. showBlock and hideBlock change visibility and the flag together.
 * onSaveInstanceState stores the flag under the same "blockerViewShow" key that onCreate reads.
 */
package com.galvadex.telefm.ui.start_screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.galvadex.telefm.R;

public class TutorialBlockHelper {

    private boolean blockerViewShow = false;
    private View blockerView;
    private Activity activity;

    public TutorialBlockHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Without saved state the flag keeps its false default, so a fresh screen starts with
            // the blocker hidden.
            blockerViewShow = savedInstanceState.getBoolean("blockerViewShow", false);
        }
        initBlockView();
    }

    public void onOnline() {

    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("blockerViewShow", blockerViewShow);
    }

    private void initBlockView() {
        blockerView = activity.findViewById(R.id.blocker);
        // The blocker's settings button opens the system Wi-Fi settings screen.
        blockerView.findViewById(R.id.settings_button)
            .setOnClickListener(v -> activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));

        //blocker
        if (blockerViewShow) {
            blockerView.setVisibility(View.VISIBLE);
        } else {
            blockerView.setVisibility(View.GONE);
        }
    }

    public void showBlock() {
        blockerView.setVisibility(View.VISIBLE);
        blockerViewShow = true;
    }

    public void hideBlock() {
        blockerView.setVisibility(View.GONE);
        blockerViewShow = false;
    }
}
