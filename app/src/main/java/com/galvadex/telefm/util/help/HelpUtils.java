/*
 * Builds Android intents for contacting the team by email and for opening the app's store page or
 * a web link. The two mail methods compose the same diagnostic body (device model, OS version, app
 * build, city, timestamp and the device identifier from SoundLib) and open a chooser for mailto
 * handlers. The link helpers only return intents and leave starting them to the caller.
 */
package com.galvadex.telefm.util.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galvadex.SoundLib;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.date.Format;

import java.util.List;

public class HelpUtils {
    /**
     * Values for the type argument of feedbackToDeveloper; any value other than WRITE_TO_DEV
     * selects the premium address.
     */
    public static final int WRITE_TO_DEV = 0;
    public static final int WRITE_TO_MAN = 1;

    public static void feedbackToDeveloper(Context context, String cityName, int type) {
        String date = Format.formatDate("dd.MM.yyyy HH:mm", DateUtils.getCurrentTime());

        StringBuilder message = new StringBuilder();
        message.append("Модель устройства: " + Build.MODEL + "\n")
                .append("ОС: " + "Android" + "\n")
                .append("Версия ОС: " + Build.VERSION.RELEASE + "\n")
                .append("Версия приложения: " + "4.16/801" + "\n")
                .append("Город: " + cityName + "\n")
                .append("Дата/время: " + date + "\n")
                .append("Идентификатор устройства: " + SoundLib.getInstance().getDeviceId() + "\n")
                .append("Не удаляйте эти данные, это поможет нам.");

        // The analytics event fires before the chooser opens, so it counts attempts even when the
        // user then cancels.
        GA.sendAction(Category.SETTINGS, Action.SEND_DEVELOPERS_SETTINGS);

        String mailReceiver = (type == WRITE_TO_DEV) ?
                context.getResources().getString(R.string.mail_call_back) :
                context.getResources().getString(R.string.mail_premium_call_back);

        // ACTION_SENDTO with a mailto URI lets only email apps answer, and the address travels in
        // the URI rather than in an extra.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", mailReceiver, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Обратная связь tviz");
        emailIntent.putExtra(Intent.EXTRA_TEXT, message.toString());

        // Callers should pass an activity context, because no FLAG_ACTIVITY_NEW_TASK is set, and
        // Android requires that flag when starting from other contexts.
        context.startActivity(Intent.createChooser(emailIntent, "Обратная связь"));
    }

    /**
     * Create an intent with Google Play Store
     */
    public static Intent openPlayStore(Context context, boolean useHttpIfNeeded) {
        final String appPackageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // Falls back to the web store page only when nothing handles the market scheme and the
        // caller allows the fallback. Otherwise the market intent is returned even if it cannot
        // resolve, so callers may need to check it with isIntentAvailable.
        if (!isIntentAvailable(context, intent) && useHttpIfNeeded) {
            intent = openLink("https://play.google.com/store/apps/details?id=" + appPackageName);
        }
        return intent;
    }

    /**
     * Create an intent that opens the specified HTTP link
     */
    public static Intent openLink(String flink) {

        if (!TextUtils.isEmpty(flink) && !flink.contains("://")) {
            flink = "http://" + flink;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(flink));
        return intent;
    }

    /**
     * Check if the intent could be handled by any installed activity
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what
        // an implicit startActivity resolves against.
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static void requestChannel(Context context, String cityName, String channelName) {
        String date = Format.formatDate("dd.MM.yyyy HH:mm", DateUtils.getCurrentTime());

        StringBuilder message = new StringBuilder();
        message.append("Модель устройства: " + Build.MODEL + "\n")
                .append("ОС: " + "Android" + "\n")
                .append("Версия ОС: " + Build.VERSION.RELEASE + "\n")
                .append("Версия приложения: " + "4.16/801" + "\n")
                .append("Город: " + cityName + "\n")
                .append("Дата/время: " + date + "\n")
                .append("Идентификатор устройства: " + SoundLib.getInstance().getDeviceId() + "\n")
                .append("Не удаляйте эти данные, это поможет нам.");

        // Uses the same body as feedbackToDeveloper but a separate address, puts the channel name
        // in the subject, and sends no analytics event.
        String mailReceiver = context.getResources().getString(R.string.mail_channel_call_back);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", mailReceiver, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Запрос канала " + channelName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message.toString());

        context.startActivity(Intent.createChooser(emailIntent, "Запрос канала"));
    }
}
