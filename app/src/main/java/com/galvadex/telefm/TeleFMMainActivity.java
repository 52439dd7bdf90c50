package com.galvadex.telefm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.galvadex.telefm.program.ProgramInfoActivity;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * The v1 main screen, where the splash ends. It hosts the screen its caller names in the
 * "fragment" extra (BaseFragmentActivity) under a toolbar that the hosted lists hide while they
 * scroll down and show again while they scroll up (phones only). Opened from a reminder's
 * notification or the tviz widget, it opens that program's card.
 */
public class TeleFMMainActivity extends BaseFragmentActivity {

    private boolean isToolbarHided = false;
    private int mToolbarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telefm_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mToolbarHeight = UtilsMethods.getToolbarHeight(this);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("com.galvadex.tviz.intent.extra.TVIZ_START_FROM_NOTIFICATION", false)) {
            startActivity(new Intent(this, ProgramInfoActivity.class)
                    .putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", intent.getIntExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_CHANNEL_ID", -1))
                    .putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", intent.getIntExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_ID", -1))
                    .putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", intent.getStringExtra("com.galvadex.tviz.intent.extra.TVIZ_NOTIFICATION_EXTRA_PROGRAM_NAME")));
        }
    }

    public void hideToolbar() {
        if (!isToolbarHided && !UtilsMethods.isTablet()) {
            View toolbarContainer = findViewById(R.id.toolbar_container);
            toolbarContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            isToolbarHided = true;
        }
    }

    public void showToolbar() {
        if (isToolbarHided && !UtilsMethods.isTablet()) {
            View toolbarContainer = findViewById(R.id.toolbar_container);
            toolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            isToolbarHided = false;
        }
    }

    /**
     * The screen has no side menu; its button's place, the toolbar, is brought back into view.
     */
    public void sideMenu() {
        showToolbar();
    }

    /**
     * Called once the user is signed out: the screens opened here (the profile) are closed and the
     * main screen shows again.
     */
    public void logOut() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment hosted = fm.findFragmentById(R.id.content);
        if (hosted != null) {
            fm.beginTransaction().remove(hosted).commit();
        }
        showToolbar();
    }
}
