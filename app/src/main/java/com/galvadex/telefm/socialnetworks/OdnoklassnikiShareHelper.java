package com.galvadex.telefm.socialnetworks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;

/**
 * Shares a program's link to Odnoklassniki: through the OK app when it is installed, else through
 * OK's web share page. Both are handed the link at once, so there is no background work to show
 * on the share UI.
 */
public class OdnoklassnikiShareHelper {
    private static final String OK_PACKAGE = "ru.ok.android";
    private static final String OK_WEB_SHARE = "https://connect.ok.ru/offer";

    private AppCompatActivity activity;
    private Program program;

    public OdnoklassnikiShareHelper(AppCompatActivity activity, Program program, SocialShareUIUpdater socialShareUIUpdater) {
        this.activity = activity;
        this.program = program;
    }

    public void share(String url) {
        Intent appIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, TextConstructor.title(program))
                .putExtra(Intent.EXTRA_TEXT, TextConstructor.text(program, url))
                .setPackage(OK_PACKAGE);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(OK_WEB_SHARE).buildUpon()
                .appendQueryParameter("url", url)
                .appendQueryParameter("title", TextConstructor.title(program))
                .build());
        try {
            activity.startActivity(appIntent);
        } catch (ActivityNotFoundException noApp) {
            try {
                activity.startActivity(webIntent);
            } catch (ActivityNotFoundException noBrowser) {
                GA.sendAction(Category.ALERTS, Action.SHARE_NOT_OK_ALERT, "Одноклассники");
            }
        }
    }
}
