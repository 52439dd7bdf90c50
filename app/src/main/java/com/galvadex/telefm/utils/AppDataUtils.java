/*
 * Static helpers for screens. They remove a program alarm after a time check and a choice dialog,
 * map a numeric program category to a string resource, and show a rate-the-app dialog. The rate
 * flow shares the default shared preference keys never_show_rate_dialog, sync_count and
 * rate_dialog_last_date_show. openPlayStore uses isIntentAvailable to test the store intent and
 * falls back to a web link built through openLink.
 */
package com.galvadex.telefm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvadex.telefm.R;
import com.galvadex.telefm.al.AlarmsController;
import com.galvadex.telefm.social.ControllerCallback;
import com.galvadex.telefm.util.date.DateUtils;

import java.util.List;

import ru.zaldavan.tvizlib.core.apiclasses.PostableStructure;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class AppDataUtils {
  /**
   * Same as the three-argument form with no callback, so only the toasts and the broadcast report
   * the outcome.
   */
  public static void clearAlarm(final Activity context, final PostableStructure post) {
    clearAlarm(context, post, null);
  }

  /**
   * The callback hears onSuccess once an answer in the dialog removed the alarm, and onError when
   * the alarm stays (the program is over, running or about to start).
   */
  public static void clearAlarm(final Activity context, final PostableStructure post, final ControllerCallback callback) {
    // The 120000L offset below is read by the existing two-minute comment as milliseconds, so
    // getCurrentTimeGMT and the post times are all compared in that unit.
    long now = DateUtils.getCurrentTimeGMT();
    // The checks run from latest to earliest: ended, then started, then starting within two
    // minutes, and the first match wins. In each of these three cases the alarm is left in place,
    // a user-data-changed broadcast is sent and the callback gets onError with an empty message.
    if (post.getPostTimeEnd() <= now) {
      Toast.makeText(context, "Передача уже закончилась", Toast.LENGTH_SHORT).show();
      context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
      if (callback != null) callback.onError("");

    } else if (post.getPostTimeStart() <= now) {
      Toast.makeText(context, "Передача уже началась", Toast.LENGTH_SHORT).show();
      context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
      if (callback != null) callback.onError("");
    } else if (post.getPostTimeStart() - 120000L <= now) {
      // До начала передачи осталось не более 2 минут
      Toast
          .makeText(context, "Передача начнется через 2 минуты",
              Toast.LENGTH_SHORT).show();
      context.sendBroadcast(new Intent("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
      if (callback != null) callback.onError("");
    } else {
        // Only a program starting more than two minutes from now reaches this dialog. Both buttons
        // delete an alarm and differ only in the mode number passed to deleteAlarm. Closing the
        // dialog without a button deletes nothing and calls neither callback method.
        new MaterialDialog.Builder(context)
            .title("Оповещение удалено")
            .content("Удалить оповещение о начале этой передачи в другое время/на других каналах?")
            .positiveText("Да")
            .negativeText("Нет")
            .callback(new MaterialDialog.ButtonCallback() {
              @Override
              public void onPositive(MaterialDialog dialog) {
                // On Yes, a program with a positive eid is deleted with mode 2 and any other with
                // mode 0. For example, eid 0 or a negative eid gives mode 0.
                if (post.getPostEid() > 0) {
                  AlarmsController.instance(context.getApplicationContext()).deleteAlarm(post, 2);
                } else {
                  AlarmsController.instance(context.getApplicationContext()).deleteAlarm(post, 0);
                }
                // onSuccess runs before dismiss, so callback code runs while the dialog is still
                // on screen.
                if (callback != null) callback.onSuccess("");
                dialog.dismiss();
              }

              @Override
              public void onNegative(MaterialDialog dialog) {
                // On No, mode 1 is used whatever the eid is.
                AlarmsController.instance(context.getApplicationContext()).deleteAlarm(post, 1);
                if (callback != null) callback.onSuccess("");
                dialog.dismiss();
              }
            })
            .show()
            .setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
  }

  /**
   * Maps the numeric EPG category to a string resource id. The codes are sparse (1 to 5, then 10,
   * 20, 30 and 143), and any other value, including 0 or a negative one, falls to the others
   * label. For example, 20 gives the educational string and 6 gives others.
   */
  public static int getProgramTypeStringId(final int epgType) {
    switch (epgType) {
      case 1:
        return R.string.search_program_category_films;
      case 2:
        return R.string.search_program_category_serial;
      case 3:
        return R.string.search_program_category_sport;
      case 4:
        return R.string.search_program_category_news;
      case 5:
        return R.string.search_program_category_child;
      case 10:
        return R.string.search_program_category_leisure;
      case 20:
        return R.string.search_program_category_educational;
      case 30:
        return R.string.search_program_category_championship;
      case 143:
        return R.string.search_program_category_radio_default;
      default:
        return R.string.search_program_category_others;
    }
  }

  /**
   * Builds a title-less custom dialog inside the shared dialog_layout frame and wires the three
   * rate buttons to one listener. Any close, whether by button, outside tap or back, goes through
   * the dismiss listener. That listener resets the reminder values and then calls the activity's
   * onBackPressed.
   */
  public static void showRateDialog(final Activity context) {
    final Dialog rateDialog = new Dialog(context);
    rateDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        // Every button ends in dismiss, so this reset also runs after Rate now and Never; after
        // Later it runs twice.
        prepareToShowRateDialogLater(context);
        context.onBackPressed();
      }
    });

    View v = context.getLayoutInflater().inflate(R.layout.dialog_layout, null);
    ViewGroup content = (ViewGroup) v.findViewById(R.id.content_frame);
    LayoutInflater inflater = context.getLayoutInflater();
    // The rate layout is inflated against v only for layout params, with attachToRoot false, and
    // is then added to content_frame explicitly.
    content.addView(inflater.inflate(R.layout.dialog_rate_this_app, (ViewGroup) v, false));

    View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        switch (view.getId()) {
          // Rate now opens the store intent and sets never_show_rate_dialog, as Never does below.
          case R.id.rate_now:
            context.startActivity(openPlayStore(context, true));
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("never_show_rate_dialog",
                true).apply();
            break;
          case R.id.rate_later:
            // Later only restarts the reminder timing and leaves never_show_rate_dialog untouched.
            prepareToShowRateDialogLater(context);
            break;
          case R.id.rate_never:
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("never_show_rate_dialog",
                true).apply();
            break;
        }
        rateDialog.dismiss();
      }
    };
    v.findViewById(R.id.rate_now).setOnClickListener(clickListener);
    v.findViewById(R.id.rate_later).setOnClickListener(clickListener);
    v.findViewById(R.id.rate_never).setOnClickListener(clickListener);

    // On phones the dialog is stretched to the full display width in pixels; on tablets the window
    // keeps its default width.
    Display display = context.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int dialogWidth = size.x;
    WindowManager.LayoutParams dialogParams = rateDialog.getWindow().getAttributes();
    if (!UtilsMethods.isTablet()) {
      dialogParams.width = dialogWidth;
      rateDialog.getWindow().setAttributes(dialogParams);
    }

    // requestWindowFeature has to come before setContentView, or Android throws. show comes last,
    // once content and flags are in place.
    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    rateDialog.setContentView(v);
    rateDialog.setCanceledOnTouchOutside(true);
    rateDialog.show();
  }

  /**
   * Clears sync_count and stores the current wall-clock milliseconds in
   * rate_dialog_last_date_show. It does this in two separate edits, each applied asynchronously.
   */
  private static void prepareToShowRateDialogLater(final Activity context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().remove("sync_count").apply();
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putLong("rate_dialog_last_date_show", System.currentTimeMillis()).apply();
  }

  /**
   * Returns a market scheme intent for this app's package. If no activity resolves it and
   * goToMarket is true, a web store link is returned instead. With goToMarket false, the market
   * intent is returned even when nothing can open it.
   */
  public static Intent openPlayStore(Context mContext, boolean goToMarket) {
    final String mAppPackageName = mContext.getPackageName();
    String appPlayStoreUri = "market://details?id=" + mAppPackageName;

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPlayStoreUri));
    if (!isIntentAvailable(mContext, intent) && goToMarket) {
      appPlayStoreUri = "https://play.google.com/store/apps/details?id=" + mAppPackageName;
      intent = openLink(appPlayStoreUri);
    }
    return intent;
  }

  public static Intent openLink(String url) {
    if (!TextUtils.isEmpty(url) && !url.contains("://")) {
      url = "http://" + url;
    }
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    return intent;
  }

  /**
   * True when at least one activity matches with MATCH_DEFAULT_ONLY, meaning it handles the
   * default category that startActivity adds to implicit intents.
   */
  public static boolean isIntentAvailable(Context mContext, Intent mIntent) {
    final PackageManager packageManager = mContext.getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
    return (list.size() > 0);
  }

}
