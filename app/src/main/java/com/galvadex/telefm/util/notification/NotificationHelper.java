package com.galvadex.telefm.util.notification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.galvadex.SoundLib;
import com.galvadex.telefm.model.PushApiInterface;
import com.galvadex.telefm.ui.MainActivity;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.prefs.CacheStringPreference;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Registration state lives in static fields shared by every caller.
 */
public class NotificationHelper {
    private static final String PROPERTY_REG_ID = "registrationId";
    private static GoogleCloudMessaging gcm;
    private static String regid;
    private static final AtomicBoolean registering = new AtomicBoolean(false);
    private static Context appContext;
    private final static String TAG = "NotificationHelper";
    private static final String PROPERTY_APP_VERSION = "1";

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);

        // Must equal currentVersion in getRegistrationId. If they differ, every saved ID reads as
        // stale and registration repeats on each register() call.
        int appVersion = 801;
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // A registration ID stored by another app version is not reused.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = 801;
        // A missing version reads as Integer.MIN_VALUE, which never matches, so an ID saved
        // without a version is dropped.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private static SharedPreferences getGCMPreferences(Context context) {
        // The file is named after MainActivity's simple name. Renaming that class orphans the
        // stored ID.
        return context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private static void registerInBackground(final Context context, final CacheStringPreference gaidPreference) {
        // Registration is a blocking network call, so it runs off the main thread. The message it
        // builds is only returned and never displayed.
        new AsyncTask() {
            @Override
            protected String doInBackground(Object[] params) {
                String msg;
                try {
                    // register() normally sets gcm already; this covers the case where it is still
                    // null.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }

                    regid = gcm.register("YOUR_GCM_SENDER_ID");

                    msg = "Device registered, registration ID=" + regid;

                    // The regID is persisted once the backend accepts it - no need to register again.
                    appContext = context.getApplicationContext();

                    // Sends the static regid, so regid must be assigned before this call. The ID
                    // is stored only after the backend accepts it, so a failed send leaves it
                    // unsaved and a later register() call sends it again.
                    sendRegistrationIdToBackend(gaidPreference);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                } finally {
                    registering.set(false);
                }
                return msg;
            }
        }.execute(null, null, null);
    }
    private static void sendRegistrationIdToBackend(CacheStringPreference gaidPreference) {

        // A new adapter is built on every call. The outcome is only logged.
        RestAdapter tviz = new RestAdapter.Builder()
                .setEndpoint("https://content.service.example").build();

        PushApiInterface pushInterface = tviz.create(PushApiInterface.class);
        final String sentId = regid;

        String deviceType;

        if (EnvUtils.isTablet()){
            deviceType = "tablet";
        } else{
            deviceType = "phone";
        }

        pushInterface.registerPush(gaidPreference.get(), SoundLib.getInstance().getDeviceId(), "android", deviceType, regid, "4.16", new Callback<Response>() {
            @Override
            public void success(Response serviceResponse, Response response) {
                Timber.d("Push registered ");
                storeRegistrationId(appContext, sentId);
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.d("Error register push " + error.getMessage());
            }
        });


    }

    public static void register(Activity activity, CacheStringPreference gaidPreference) {
        if (!registering.compareAndSet(false, true)) {
            return;
        }
        gcm = GoogleCloudMessaging.getInstance(activity);
        // An empty result means there is no ID or it came from another app version. Only then does
        // registration run.
        regid = getRegistrationId(activity);

        if (regid.isEmpty()) {
            registerInBackground(activity, gaidPreference);
        } else {
            registering.set(false);
        }
    }
}
