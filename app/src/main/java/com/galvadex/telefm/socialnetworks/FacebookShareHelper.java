/*
 * Starts the share with request code 105 and later reads the result that comes back with that
 * code. onActivityResult records a success or failure analytics action and shows a toast on
 * success. If neither intent finds an activity, no result will ever arrive, so share records the
 * failure itself. The Program is read only for the share title.
 */
package com.galvadex.telefm.socialnetworks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;

/**
 * Shares a program's link to Facebook: through the Facebook app when it is installed, else
 * through Facebook's web share page. The host activity forwards its onActivityResult here.
 */
public class FacebookShareHelper {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String FACEBOOK_WEB_SHARE = "https://www.facebook.com/sharer/sharer.php?u=";
    /**
     * The app route and the web route both use this code, so onActivityResult handles them alike.
     * Results with any other code are ignored.
     */
    private static final int REQUEST_CODE_FACEBOOK_SHARE = 105;

    private AppCompatActivity activity;
    private Program program;

    public FacebookShareHelper(AppCompatActivity activity, Program program) {
        this.activity = activity;
        this.program = program;
    }

    public void share(String url) {
        // The Facebook app gets the title as subject and the bare link as text.
        Intent appIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, TextConstructor.title(program))
                .putExtra(Intent.EXTRA_TEXT, url)
                .setPackage(FACEBOOK_PACKAGE);
        // The link is encoded because it becomes the value of the u query parameter. Otherwise an
        // '&' or '?' inside it would break up the sharer query.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_WEB_SHARE + Uri.encode(url)));
        try {
            activity.startActivityForResult(appIntent, REQUEST_CODE_FACEBOOK_SHARE);
        } catch (ActivityNotFoundException noApp) {
            try {
                activity.startActivityForResult(webIntent, REQUEST_CODE_FACEBOOK_SHARE);
            } catch (ActivityNotFoundException noBrowser) {
                // No activity took either intent, so no result will come back. The failure is
                // recorded here.
                GA.sendAction(Category.ALERTS, Action.SHARE_NOT_OK_ALERT, "Facebook");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FACEBOOK_SHARE) {
            // Only RESULT_OK counts as success. A cancel or any other code is recorded as a
            // failure.
            if (resultCode == Activity.RESULT_OK) {
                GA.sendAction(Category.ALERTS, Action.SHARE_OK_ALERT, "Facebook");
                ToastForSocialShare.successToast(activity);
            } else {
                GA.sendAction(Category.ALERTS, Action.SHARE_NOT_OK_ALERT, "Facebook");
            }
        }
    }
}
