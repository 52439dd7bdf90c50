/*
 * share checks the storage permission. If it is granted, the image is loaded at once. If not, the
 * link is parked in pendingUrl until onRequestPermissionsResult answers. Either way the flow ends
 * in tweet, which builds the app and web intents and starts them for result with code 106.
 * onActivityResult turns that result into an analytics action and a toast. During the image
 * download the SocialShareUIUpdater is told the share is working, and it is told the share is done
 * before the tweet is sent.
 */
package com.galvadex.telefm.socialnetworks;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;

/**
 * Tweets a program: its text and link, with the program's image when storage may be written (the
 * image is put in the gallery so the Twitter app can read it). Goes to the Twitter app when it is
 * installed, else to Twitter's web tweet page (text and link only). The host activity forwards its
 * onActivityResult and the result of permission request 107 here.
 */
public class TwitterShareHelper {
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String TWITTER_WEB_SHARE = "https://twitter.com/intent/tweet";
    /**
     * Used by both the app intent and the web intent, so a share by either route reports back
     * through onActivityResult.
     */
    private static final int REQUEST_CODE_TWITTER_SHARE = 106;
    /**
     * Must match the code the host passes to onRequestPermissionsResult. Answers with other codes
     * are ignored.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 107;

    private AppCompatActivity activity;
    private Program program;
    private SocialShareUIUpdater socialShareUIUpdater;
    /**
     * The link waiting on the permission dialog. null means no request is outstanding. A second
     * share before the answer replaces the first link, so only one tweet follows.
     */
    private String pendingUrl;

    public TwitterShareHelper(AppCompatActivity activity, Program program, SocialShareUIUpdater socialShareUIUpdater) {
        this.activity = activity;
        this.program = program;
        this.socialShareUIUpdater = socialShareUIUpdater;
    }

    public void share(String url) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            shareWithImage(url);
        } else {
            // The answer comes back through onRequestPermissionsResult.
            pendingUrl = url;
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The field is cleared before sharing. A repeated or stray permission callback then finds
        // null and does nothing, instead of tweeting twice.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION && pendingUrl != null) {
            String url = pendingUrl;
            pendingUrl = null;
            // Without the permission the tweet goes without the image.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareWithImage(url);
            } else {
                tweet(url, null);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TWITTER_SHARE) {
            // Only RESULT_OK is counted as a sent tweet.
            if (resultCode == Activity.RESULT_OK) {
                GA.sendAction(Category.ALERTS, Action.SHARE_OK_ALERT, "Twitter");
                ToastForSocialShare.successToast(activity);
            } else {
                GA.sendAction(Category.ALERTS, Action.SHARE_NOT_OK_ALERT, "Twitter");
            }
        }
    }

    private void shareWithImage(final String url) {
        // Loads the image as a full-size Bitmap. onLoadStarted shows progress. Both ending
        // callbacks hide the progress first and then tweet, with the image or without it.
        Glide.with(activity).load(program.imageUrl).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        socialShareUIUpdater.onSocialShareWorking();
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        socialShareUIUpdater.onSocialShareDone();
                        // Writes the bitmap into the device gallery under the program's name. The
                        // returned content URI string lets the Twitter app read the picture. A
                        // null return means the insert failed, and the tweet then goes as text
                        // only.
                        String image = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                resource, TextConstructor.title(program), null);
                        tweet(url, image != null ? Uri.parse(image) : null);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        socialShareUIUpdater.onSocialShareDone();
                        tweet(url, null);
                    }
                });
    }

    private void tweet(String url, Uri image) {
        Intent appIntent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, TextConstructor.text(program, url))
                .setPackage(TWITTER_PACKAGE);
        if (image != null) {
            appIntent.setType("image/*").putExtra(Intent.EXTRA_STREAM, image);
        } else {
            appIntent.setType("text/plain");
        }
        // The text is built with a null link, so it stops after the channel and time, as in
        // «Name», channel, 5 May 20:00. The link goes in its own url parameter instead, which
        // keeps it from appearing twice in the tweet.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_WEB_SHARE).buildUpon()
                .appendQueryParameter("text", TextConstructor.text(program, null))
                .appendQueryParameter("url", url)
                .build());
        try {
            activity.startActivityForResult(appIntent, REQUEST_CODE_TWITTER_SHARE);
        } catch (ActivityNotFoundException noApp) {
            try {
                activity.startActivityForResult(webIntent, REQUEST_CODE_TWITTER_SHARE);
            } catch (ActivityNotFoundException noBrowser) {
                // Neither intent found an activity, so no result will arrive. The failure is
                // recorded here.
                GA.sendAction(Category.ALERTS, Action.SHARE_NOT_OK_ALERT, "Twitter");
            }
        }
    }
}
