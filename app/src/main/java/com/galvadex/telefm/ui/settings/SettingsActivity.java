/*
 * Runs the settings screen. onCreate injects dependencies, sets up the toolbar, registers a dialog
 * handler and a layout message handler with the exception manager and subscribes it. It then adds
 * a SettingsFragment on first creation, or finds the restored one after recreation. That fragment
 * receives forwarded activity results, and whatever callback is set through setOnRequestPermission
 * receives forwarded permission results. onDestroy unsubscribes the manager, and back navigation
 * can restart the main screen in a fresh task when the launching intent asks for it.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;

import javax.inject.Inject;

public class SettingsActivity extends ActivityModelBase implements OnRequestPermissionSetter{
    /**
     * Boolean intent extra read in onBackPressed; when true, leaving this screen restarts
     * MainActivity with its task cleared.
     */
    public final static String RECREATE_MAIN_KEY = "recreate_main_key";

    @Inject
    ExceptionManager exceptionManager;

    private OnRequestPermission onRequestPermissionListener;
    private OnActivityResultListener onActivityResultListener;

    private DialogWithSettingsExceptionHandler dialogWithSettingsExceptionHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before exceptionManager is used below, since the field is filled by this
        // injection.
        getActivityComponent().inject(this);

        setContentView(R.layout.activity_settings);

        initToolbar();

        // Receives the saved state so it can restore what it wrote in onSaveInstanceState.
        dialogWithSettingsExceptionHandler = new DialogWithSettingsExceptionHandler(this, savedInstanceState);
        exceptionManager.addHandler(dialogWithSettingsExceptionHandler);
        exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.content_frame), (ExceptionLayout) findViewById(R.id.exception)));
        exceptionManager.subscribe();

        // The fragment manager restores added fragments after recreation, so adding here only on
        // first creation avoids a duplicate; the analytics event is likewise sent once per fresh
        // open.
        if (savedInstanceState == null) {
            GA.sendAction(Category.SETTINGS, Action.SHOW_SETTINGS);
            SettingsFragment f = new SettingsFragment();
            onActivityResultListener = f;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, f)
                    .commit();
        }
        else {
            // After recreation, the first restored fragment is wired as the result receiver only
            // if it is a SettingsFragment; otherwise onActivityResultListener stays null.
            Fragment f = getSupportFragmentManager().getFragments().get(0);
            if( f != null && f instanceof SettingsFragment) {
                SettingsFragment settingsFragment = (SettingsFragment) f;
                onActivityResultListener = settingsFragment;
            }
        }

    }


    private void initToolbar(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {
            // The Up arrow reuses the back logic, including the optional main-screen restart and
            // the exit animation.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        exceptionManager.unsubscribe();
    }

    @Override
    public void onRequestPermissionsResult (int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        // Permission results are forwarded only after a callback has been registered through
        // setOnRequestPermission.
        if(onRequestPermissionListener!=null){
            onRequestPermissionListener.onRequestPermissionsResultActivity(requestCode,permissions,grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setOnRequestPermission(OnRequestPermission onRequestPermission) {
        onRequestPermissionListener = onRequestPermission;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the settings fragment captured in onCreate.
        onActivityResultListener.onActivityResultFromActivity(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
        // Lets the dialog handler store its state so the constructor call in onCreate can restore
        // it.
        dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The super call has already finished this activity; the extra decides whether
        // MainActivity is also started again with its parent stack.
        if(getIntent().getBooleanExtra(RECREATE_MAIN_KEY, false)) {
            final TaskStackBuilder mTaskStackBuilder = TaskStackBuilder.create(this);
            mTaskStackBuilder.addNextIntentWithParentStack(getParentActivityIntentImpl());
            mTaskStackBuilder.startActivities();
        }
        // Applies the fade_in and slide_left animations whether or not the main screen was
        // restarted.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_left);
    }

    @NonNull
    private Intent getParentActivityIntentImpl() {
        Intent i = new Intent(this, MainActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every activity in the existing task before
        // MainActivity starts.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return i;
    }

}
