/*
 * Hosts one channel's schedule fragment, built from the launching intent's extras only on first
 * creation. On later creations the fragment manager restores the fragment itself. hideToolbar and
 * showToolbar slide the toolbar container up by the measured toolbar height and back again on
 * phones. A flag records the current state, so a repeated call in the same direction does nothing.
 */
package com.galvadex.telefm.program.schedule;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * One channel's schedule by days (ProgramScheduleFragment) under a toolbar with the day tabs.
 * Extras: the channel id, "extras_not_from_program_list" when the channel is not among the user's
 * channels (its menu then offers to add it) and "extras_user_title", the user's title for it.
 */
public class ProgramSheduleActivity extends BaseFragmentActivity {

    /**
     * Records whether the container is slid off screen, so hideToolbar and showToolbar each
     * animate only once per change.
     */
    private boolean isToolbarHided = false;
    /**
     * Distance in pixels the container moves when hidden. It is read once in onCreate, so a hide
     * before onCreate would move it by zero.
     */
    private int mToolbarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_shedule);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        UtilsMethods.colorizeToolbar(toolbar, getResources().getColor(R.color.bottom_field_background), this);
        mToolbarHeight = UtilsMethods.getToolbarHeight(this);

        // Only on first creation, because after a restart the restored fragment would be discarded
        // by a second replace. A missing channel id defaults to 0.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ProgramScheduleFragment.getInstance(
                    getIntent().getIntExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", 0),
                    getIntent().getBooleanExtra("extras_not_from_program_list", false),
                    getIntent().getStringExtra("extras_user_title"))).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate behaves like Back and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideToolbar() {
        // On tablets the toolbar never moves. A 168-pixel toolbar ends at translationY -168, just
        // above its own top edge.
        if (!isToolbarHided && !UtilsMethods.isTablet()) {
            View toolbarContainer = findViewById(R.id.toolbar_container);
            toolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            isToolbarHided = true;
        }
    }

    public void showToolbar() {
        if (isToolbarHided && !UtilsMethods.isTablet()) {
            View toolbarContainer = findViewById(R.id.toolbar_container);
            // Returning to translationY 0 puts the container back at its laid-out position.
            toolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            isToolbarHided = false;
        }
    }
}
