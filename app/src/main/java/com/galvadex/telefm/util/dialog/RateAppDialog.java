/*
 * Shows a rate-this-app prompt whose text depends on whether this is a new user's first prompt,
 * and whose three buttons record the choice in the sync_preferences file and report it through
 * GA.sendAction. Never sets the never-show flag, later zeroes the sync counter, and rate now opens
 * the app's store page and sets the never-show flag. Showing the dialog also zeroes the counter.
 * Static helpers build store and link intents and check whether an intent resolves.
 */
package com.galvadex.telefm.util.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.galvadex.telefm.util.themes.AppTheme;

import java.util.List;

public class RateAppDialog extends AppCompatDialogFragment {

    /**
     * Argument key carrying the first-user flag from newInstance to onCreateDialog.
     */
    public static final String FIRST_USER_KEY = "first_user";
    /**
     * Boolean preference key written as true when the user picks never or rate now.
     */
    public static final String NEVER_SHOW_RATING = "never_show_rating";
    public static final String TAG = "rate_tag";

    /**
     * The flag travels in the arguments bundle, so it survives fragment recreation.
     */
    public static RateAppDialog newInstance(boolean isFirstUserFirstDialogCall) {
        Bundle args = new Bundle();
        args.putBoolean(FIRST_USER_KEY, isFirstUserFirstDialogCall);
        RateAppDialog fragment = new RateAppDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The view gets no parent layout params because the AlertDialog builder hosts it.
        View rateView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rate_this_app, null, false);
        boolean firstUser = getArguments().getBoolean(FIRST_USER_KEY);

        TextView rateText = (TextView) rateView.findViewById(R.id.rate_app_text);
        if (firstUser)
            rateText.setText(R.string.rate_app_first);
        else
            rateText.setText(R.string.rate_app);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppTheme.getInstance().getCurrentDialogTheme());

        builder.setView(rateView)
                .setPositiveButton(R.string.rate_never, (dialogInterface, which) -> {
                    putNeverShowDialog(getActivity());
                    if (firstUser)
                        GA.sendAction(Category.ALERTS, Action.RATE_APP_ALERT, getActivity().getResources().getString(R.string.rate_never));
                    else
                        GA.sendAction(Category.ALERTS, Action.RATE_UPDATE_ALERT, getActivity().getResources().getString(R.string.rate_never));
                })
                .setNegativeButton(R.string.rate_later, (dialogInterface, which) -> {
                    resetSyncCount(getActivity());
                    if (firstUser)
                        GA.sendAction(Category.ALERTS, Action.RATE_APP_ALERT, getActivity().getResources().getString(R.string.rate_later));
                    else
                        GA.sendAction(Category.ALERTS, Action.RATE_UPDATE_ALERT, getActivity().getResources().getString(R.string.rate_later));
                })
                .setNeutralButton(R.string.rate_now, (dialogInterface, which) -> {
                    // Passing true falls back to a web page link when no app handles the market
                    // intent.
                    getActivity().startActivity(openPlayStore(getActivity(), true));
                    putNeverShowDialog(getActivity());
                    if (firstUser)
                        GA.sendAction(Category.ALERTS, Action.RATE_APP_ALERT, getActivity().getResources().getString(R.string.rate_now));
                    else
                        GA.sendAction(Category.ALERTS, Action.RATE_UPDATE_ALERT, getActivity().getResources().getString(R.string.rate_now));
                });

        AlertDialog dialog = builder.create();
        // The counter is reset as soon as the dialog appears, so it restarts even if the user
        // dismisses it without pressing a button.
        dialog.setOnShowListener(dialogInterface -> resetSyncCount(getActivity()));
        CorrectDialogSizeUtils.correctStandardDialogSize(getActivity(), dialog);
        return dialog;
    }

    /**
     * Returns the market-scheme intent for this package if any activity handles it, a web page
     * intent when it doesn't and openInBrowser is true, and otherwise the unresolved market
     * intent.
     */
    public static Intent openPlayStore(Context context, boolean openInBrowser) {
        String appPackageName = context.getPackageName();
        final Intent mainLauncher = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        if (!isIntentAvailable(context, mainLauncher)) {
            if (openInBrowser) {
                return openLink("https://play.google.com/store/apps/details?id=" + appPackageName);
            } else {
                return mainLauncher;
            }
        } else {
            return mainLauncher;
        }
    }

    public static Intent openLink(String url) {
        String parsingUrl = url;
        // Text without a scheme separator gets an http prefix so it opens as a web address, while
        // empty or null input skips the prefix.
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            parsingUrl = "http://" + parsingUrl;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(parsingUrl));
        return intent;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Only activities that accept the default category are counted, matching what an implicit
        // startActivity would consider.
        return list.size() > 0;
    }

    private static void putNeverShowDialog(Context context) {
        // Mode 0 is MODE_PRIVATE, and the same file name is shared with resetSyncCount.
        SharedPreferences preferences = context.getSharedPreferences("sync_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(NEVER_SHOW_RATING, true);
        // apply writes asynchronously, so the method returns before the value reaches disk.
        editor.apply();
    }

    public static void resetSyncCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sync_preferences", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sync_count", 0);
        editor.apply();
    }
}
