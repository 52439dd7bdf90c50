/*
 * Shows a rating prompt whose text depends on whether this is a first-time user, and offers three
 * buttons: never, later and now. Each button writes a flag or a counter to the "sync_preferences"
 * shared preferences and logs an analytics event. The event's action depends on the first-user
 * flag, and its label is the button's localized text. The "now" button also opens the app's store
 * page, built by openPlayStore with the static helpers openLink and isIntentAvailable. Showing the
 * dialog resets the stored sync count to zero.
 */
package com.galvadex.telefm.util.dialog.ratetheapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.util.dialog.CorrectDialogSizeUtils;
import com.galvadex.telefm.util.themes.AppTheme;

import java.util.List;

public class RateAppDialog extends AppCompatDialogFragment {
    /**
     * FIRST_USER_KEY is the argument key for the first-user flag. NEVER_SHOW_RATING is the boolean
     * preference key written when the user declines or rates.
     */
    public static final String FIRST_USER_KEY = "first_user";
    public static final String NEVER_SHOW_RATING = "never_show_rating";
    public static final String TAG = "rate_tag";

    public static RateAppDialog newInstance(boolean isFirstUser) {
        Bundle args = new Bundle();
        args.putBoolean(FIRST_USER_KEY, isFirstUser);
        RateAppDialog rateAppDialog= new RateAppDialog();
        rateAppDialog.setArguments(args);
        return rateAppDialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rate_this_app, null, false);
        // The first-user flag picks both the body text and, in each button handler, whether the
        // analytics action is RATE_APP_ALERT or RATE_UPDATE_ALERT.
        boolean isFirstInstall = getArguments().getBoolean(FIRST_USER_KEY);
        TextView dialogTextView = (TextView) rootView.findViewById(R.id.rate_app_text);
        if (isFirstInstall) {
            dialogTextView.setText(R.string.rate_app_first);
        } else {
            dialogTextView.setText(R.string.rate_app);
        }

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(),
                        AppTheme.getInstance().getCurrentDialogTheme());
        builder = builder
                .setView(rootView)
                .setPositiveButton(R.string.rate_never, (dialog, which) -> {
                    putNeverShowDialog(getActivity());
                    if (isFirstInstall) {
                        GA.sendAction(Category.ALERTS,Action.RATE_APP_ALERT,getActivity().getResources().getString(R.string.rate_never));
                    } else {
                        GA.sendAction(Category.ALERTS,Action.RATE_UPDATE_ALERT,getActivity().getResources().getString(R.string.rate_never));
                    }
                })
                .setNegativeButton(R.string.rate_later, (dialog, which) -> {
                    resetSyncCount(getActivity());
                    if (isFirstInstall) {
                        GA.sendAction(Category.ALERTS,Action.RATE_APP_ALERT,getActivity().getResources().getString(R.string.rate_later));
                    } else {
                        GA.sendAction(Category.ALERTS,Action.RATE_UPDATE_ALERT,getActivity().getResources().getString(R.string.rate_later));
                    }
                })

                .setNeutralButton(R.string.rate_now, (dialog, which) -> {
                    getActivity().startActivity(openPlayStore(getActivity(), true));
                    putNeverShowDialog(getActivity());
                    if (isFirstInstall) {
                        GA.sendAction(Category.ALERTS,Action.RATE_APP_ALERT,getActivity().getResources().getString(R.string.rate_now));
                    } else {
                        GA.sendAction(Category.ALERTS,Action.RATE_UPDATE_ALERT,getActivity().getResources().getString(R.string.rate_now));
                    }
                });

        Dialog dialog = builder.create();
        ((AlertDialog) dialog).setOnShowListener((DialogInterface dialog1) -> resetSyncCount(getActivity()));

        CorrectDialogSizeUtils.correctStandardDialogSize(getActivity(),
                (AlertDialog) dialog);
        return dialog;
    }

    /**
     * Tries the store's market scheme first. If no activity can handle it and openInBrowser is
     * true, the intent is replaced by a web URL for the same package id. With openInBrowser false,
     * the market intent is returned unchanged.
     */
    public static Intent openPlayStore(Context context, boolean openInBrowser){
        final String appPackageName = context.getPackageName();
        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        if (!isIntentAvailable(context, intent))
        {
            if (openInBrowser) {
                intent = RateAppDialog.openLink("https://play.google.com/store/apps/details?id=" + appPackageName);
            }
        }
        return intent;
    }

    public static Intent openLink(String url)
    {
        // make sure the URL has proper format
        String nUrl = url;
        if(!TextUtils.isEmpty(nUrl) && !nUrl.contains("://"))
            nUrl = "http://" + nUrl;
        Intent intent= new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        intent.setData( Uri.parse(nUrl));

        return intent;
    }

    //method to verify if the given intent can be resolved
    public static boolean isIntentAvailable(Context context, Intent intent)
    {
        final PackageManager packageManager= context.getPackageManager();
        final List<ResolveInfo> list= packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size()>0;
    }

    private static void putNeverShowDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "sync_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NEVER_SHOW_RATING, true);
        // apply writes asynchronously, so a read made right after this call may still see the old
        // value on disk. Reads through the same SharedPreferences object see the new value.
        editor.apply();
    }

    public static void resetSyncCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "sync_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Both helpers use the same private "sync_preferences" file; this one overwrites
        // "sync_count" with 0.
        editor.putInt("sync_count", 0);
        editor.apply();
    }
}
