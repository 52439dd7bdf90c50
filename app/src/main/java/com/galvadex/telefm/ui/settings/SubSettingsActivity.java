/*
 * Hosts one settings screen chosen by an int extra. onCreate injects dependencies, sets up the
 * toolbar with an up button, registers two exception handlers with the injected ExceptionManager
 * and subscribes it, then on first creation adds the matching fragment to the content frame.
 * Fragments hook in through two setters: one for a permission-result callback and one for a
 * listener told when the screen is left by back or up. The dialog handler's state is saved with
 * the activity, and the manager is released and unsubscribed in onDestroy.
 */
package com.galvadex.telefm.ui.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;

import javax.inject.Inject;

public class SubSettingsActivity extends ActivityModelBase implements OnRequestPermissionSetter, OnActivityBackPressedProvider {

    /**
     * Intent extra key whose int value, one of the constants below, picks the fragment in
     * getFragment; a missing extra falls back to SUB_SETTING_CITY.
     */
    public static final String SUB_SETTING_TYPE = "sub_setting_type";
    public static final int SUB_SETTING_CITY = 0;
    public static final int SUB_SETTING_ADD_TO_CALENDAR = 1;
    public static final int SUB_SETTING_AUTO_RECOGNITION = 2;
    public static final int SUB_SETTING_PROGRAM_VIEW = 3;
    public static final int SUB_SETTING_RECOMMENDATION = 4;
    public static final int SUB_SETTING_ABOUT_APP = 5;
    public static final int SUB_SETTING_MI_SUBSCRIPTIONS = 6;
    public static final int SUB_SETTING_SHIFT_TIME = 7;
    public static final int SUB_SETTING_SHOW_IMAGES = 8;
    public static final int SUB_SETTING_PICK_SOUND = 9;
    public static final int SUB_SETTING_FONT_SIZE = 10;
    public static final int SUB_SETTING_SET_THEME_SCHEDULE = 11;

    /**
     * Package-private rather than private so the injector in this package can assign it; it stays
     * null until inject runs in onCreate.
     */
    @Inject
    ExceptionManager exceptionManager;

    private DialogWithSettingsExceptionHandler dialogWithSettingsExceptionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the exceptionManager calls below, which would otherwise
        // dereference a null field.
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_sub_settings);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The handler receives savedInstanceState so it can restore what onSaveInstanceState wrote
        // into the bundle on an earlier instance.
        dialogWithSettingsExceptionHandler = new DialogWithSettingsExceptionHandler(this, savedInstanceState);
        exceptionManager.addHandler(dialogWithSettingsExceptionHandler);
        exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.content_frame), (ExceptionLayout) findViewById(R.id.exception)));
        // Both handlers are added before subscribing; onDestroy undoes this with release and
        // unsubscribe.
        exceptionManager.subscribe();

        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // again here would put a second copy in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, getFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up is handled like leaving the screen: the listener is told, then the activity
            // finishes, and returning true stops further menu handling.
            case android.R.id.home:
                doOnCloseOperation();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Here the listener is called after the default back handling, the reverse of the
        // up-button path where it runs before finish().
        super.onBackPressed();
        doOnCloseOperation();
    }

    /**
     * Does nothing when no fragment has registered a listener.
     */
    private void doOnCloseOperation() {
        if (onActivityBackPressedListener != null) onActivityBackPressedListener.onActivityBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
    }

    /**
     * Set by a fragment through setOnRequestPermission; a later call replaces the earlier one, and
     * it stays null until then.
     */
    private OnRequestPermission onRequestPermissionListener;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results reach the registered listener before the default handling in super.
        if(onRequestPermissionListener!=null) {
            onRequestPermissionListener.onRequestPermissionsResultActivity(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setOnRequestPermission(OnRequestPermission onRequestPermission) {
        onRequestPermissionListener = onRequestPermission;
    }

    private Fragment getFragment() {
        Fragment fragment = null;
        // Example: an extra of 3 yields the program-view fragment, while no extra yields 0 and the
        // city list, created with false.
        switch (getIntent().getIntExtra(SUB_SETTING_TYPE, SUB_SETTING_CITY)) {
            case SUB_SETTING_CITY:
                fragment = CityListFragment.newInstance(false);
                break;
            case SUB_SETTING_ADD_TO_CALENDAR:
                fragment = SubSettingsAddToCalendarFragment.newInstance();
                break;
            case SUB_SETTING_AUTO_RECOGNITION:
                fragment = SubSettingsAutoRecognitionFragment.newInstance();
                break;
            case SUB_SETTING_PROGRAM_VIEW:
                fragment = SubSettingsProgramViewFragment.newInstance();
                break;
            case SUB_SETTING_RECOMMENDATION:
                fragment = SubSettingsRecommendationFragment.newInstance();
                break;
            case SUB_SETTING_ABOUT_APP:
                fragment = new AboutAppFragment();
                break;
            case SUB_SETTING_MI_SUBSCRIPTIONS:
                fragment = SubSettingsSubscriptionsFragment.newInstance();
                break;
            case SUB_SETTING_SHIFT_TIME:
                fragment = SubSettingsShiftTimeFragment.newInstance();
                break;
            case SUB_SETTING_SHOW_IMAGES:
                fragment = SubSettingsShowImagesFragment.newInstance();
                break;
            case SUB_SETTING_PICK_SOUND:
                fragment = SubSettingsPickSoundFragment.newInstance();
                break;
            case SUB_SETTING_FONT_SIZE:
                fragment = SubSettingsFontSizeFragment.newInstance();
                break;
            case SUB_SETTING_SET_THEME_SCHEDULE:
                fragment = SubSettingsThemeScheduleFragment.newInstance();
                break;
        }
        return fragment;
    }

    /**
     * Only one listener is kept; a later onRegisterListener call replaces the earlier one.
     */
    private OnActivityBackPressedListener onActivityBackPressedListener;

    @Override
    public void onRegisterListener(OnActivityBackPressedListener onActivityBackPressedListener) {
        this.onActivityBackPressedListener = onActivityBackPressedListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addHandler and subscribe calls in onCreate.
        exceptionManager.release();
        exceptionManager.unsubscribe();
    }
}
