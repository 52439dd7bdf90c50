/*
 * Hosts the splash screen. It shows LoadingFragment, runs an analytics session while visible, and
 * decides on finish whether to open the main screen. Any result other than EXTRAS_CANCEL,
 * including the default 0, makes finish start TeleFMMainActivity. Every startActivity call goes
 * through startActivityForResult with REQUEST_CODE, and a result for that code calls finish again.
 */
package com.galvadex.telefm.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMMainActivity;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.flurry.android.FlurryAgent;
import com.vk.sdk.VKUIHelper;

public class SplashActivity extends BaseFragmentActivity {

    /**
     * Result meaning exit: finish then closes without opening the main screen, and Back is
     * allowed.
     */
    public static final int EXTRAS_CANCEL = 1800;

    public static final int EXTRAS_AUTH_UNCNOWN = 1900;

    /**
     * Set through setResultAuth; read by finish and onBackPressed.
     */
    private int mResultCode = 0;

    public static final int REQUEST_CODE = 45100;

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
        LoyalityManager.logEvent(
                new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Splash)
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        LoyalityManager.logEvent(
                new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Splash)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        AQuery aq = new AQuery(this);
        initActivityParams();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.splash_content, new LoadingFragment())
                .commit();

        aq.id(R.id.usersCountLinearLayout).visibility(View.INVISIBLE);

        // Инициализация сервиса TeleFMReceiver
        TeleFMReceiver.getServiceOffset();
    }

    private void initActivityParams() {
        // The class name plus nanoTime gives each instance a distinct id.
        String id = getClass().getName() + System.nanoTime();
        setActivityParams(id, this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Routes every launch, including the store intent from LoadingFragment, back to
        // onActivityResult.
        startActivityForResult(intent, SplashActivity.REQUEST_CODE);
    }

    /**
     * Back is ignored unless the result is already cancel, so the splash cannot be left while
     * loading.
     */
    @Override
    public void onBackPressed() {
        if (mResultCode == SplashActivity.EXTRAS_CANCEL) {
            super.onBackPressed();
        }
    }

    public void setResultAuth(int result) {
        mResultCode = result;
    }

    @Override
    public void finish() {
        // The main screen is started after super.finish, so that launch also goes through the
        // startActivity override.
        super.finish();
        switch (mResultCode) {
            case EXTRAS_CANCEL:
                // Выход из программы
                break;
            default:
                Intent intent = new Intent(getApplicationContext(), TeleFMMainActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SplashActivity.REQUEST_CODE) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VKUIHelper.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VKUIHelper.onDestroy(this);
    }

}
