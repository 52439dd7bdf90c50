/*
 * Gathers device and app details for feedback and hands them, along with server status checks, to
 * TvizTeleFMServerApi. sendFeedback joins the channel and program names into one message. It reads
 * the OS version, model, app version and current time, adds the selected city and the SoundLib
 * device ID, and passes everything on with the fixed Android OS id. Results reach the caller only
 * through the given EmptyCallback.
 */
package com.galvadex.telefm.api.telefm_server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.galvadex.SoundLib;
import com.galvadex.telefm.TeleFMPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TeleFMController {
    public static final int CHANAL_NOT_FOUND = 1;
    public static final int CHANAL_WRONG_FOUND = 2;

    private static final int ANDROID_NAME = 1;

    TvizTeleFMServerApi api;
    AQuery aq;
    Context context;

    public TeleFMController(Context context) {
        this.context = context;
        api = new TvizTeleFMServerApi(context);
        aq = new AQuery(context);
    }

    /**
     * Проверить доступность сервера телеFM
     **/
    public void checkTeleFMServer(EmptyCallback callback) {
        api.checkTeleFMServer(callback);
    }

    /**
     * Отправка фидбека с названием канала и программы
     **/
    public void sendFeedback(final int type, String chanal, String program, EmptyCallback callback) {
        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;

        String appVersion = "";
        String message = "";

        // The separator is always added, so channel "A" with a null program gives "A / ", and two
        // empty values give " / ".
        if (!TextUtils.isEmpty(chanal)) message += chanal;

        message += " / ";

        if (!TextUtils.isEmpty(program)) message += program;

        PackageInfo pInfo = null;
        // If the package lookup fails, pInfo stays null and appVersion is sent as an empty string.
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (pInfo != null) {
            // For example, versionName "1.2" and versionCode 5 give "1.2 / 5 ", with a trailing
            // space.
            appVersion = pInfo.versionName + " / " + pInfo.versionCode + " ";
        }
        // The pattern includes milliseconds and a numeric zone offset such as +0300.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String timeStr = sdf.format(date);

        // ANDROID_NAME is sent as the osNameId argument, with value 1.
        api.sendFeedback(type, ANDROID_NAME , osVersion, appVersion, message, TeleFMPreferences.getSelectedCityName(), SoundLib.getInstance().getDeviceId(), model, timeStr, callback);
    }

}
