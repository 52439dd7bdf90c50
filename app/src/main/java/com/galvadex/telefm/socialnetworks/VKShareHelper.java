/*
 * Shares a program to VK through the VK SDK. share() checks for a logged-in VK session: if there
 * is one, it loads the program image with Glide; if not, it starts a login whose result returns
 * through onActivityResult. After a successful login the stored URL goes back into share(), which
 * then loads the image. The bitmap, or none if the load fails, goes into a VK share dialog with
 * the program name, description and link, and the dialog listener reports the outcome to analytics
 * and recycles the bitmap. The SocialShareUIUpdater is told when loading starts and when it ends.
 */
package com.galvadex.telefm.socialnetworks;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

public class VKShareHelper {
    private AppCompatActivity activity;
    private Program program;
    private SocialShareUIUpdater socialShareUIUpdater;

    public static void init(Application application) {
        VKSdk.initialize(application);
    }

    public VKShareHelper(AppCompatActivity activity, Program program, SocialShareUIUpdater socialShareUIUpdater) {
        this.activity = activity;
        this.program = program;
        this.socialShareUIUpdater = socialShareUIUpdater;
    }

    /**
     * Entry point. The URL becomes the post's attached link, and while there is no session it is
     * held in the login callback until login finishes.
     */
    public void share(final String url) {
        if (VKSdk.isLoggedIn()) {
            requestImage(url);
        } else {
            login(url);
        }
    }

    private void requestImage(final String url) {
        // The signature is built from the current time, so each call gets a different cache key
        // and does not match a result cached by an earlier request.
        Glide.with(activity).load(program.imageUrl).asBitmap().signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // The copy is an immutable ARGB_8888 bitmap owned by the dialog, which
                        // recycles it when it finishes, so Glide's own bitmap is never recycled
                        // here.
                        createVKShareDialog(resource.copy(Bitmap.Config.ARGB_8888, false), url);
                        socialShareUIUpdater.onSocialShareDone();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed load still opens the dialog, only without an attached image.
                        createVKShareDialog(null, url);
                        socialShareUIUpdater.onSocialShareDone();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        socialShareUIUpdater.onSocialShareWorking();
                    }

                    @Override
                    public void onStop() {
                        // If Glide stops the request, the UI still leaves its working state.
                        socialShareUIUpdater.onSocialShareDone();
                    }
                });
    }

    private static void recycleBitmap(@Nullable Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * A null bitmap means the post has no image attachment. Text and link are always set.
     */
    private void createVKShareDialog(final Bitmap bitmap, String url) {
        VKShareDialogBuilder builder = new VKShareDialogBuilder();
        if (bitmap != null) {
            builder.setAttachmentImages(new VKUploadImage[]{
                    new VKUploadImage(bitmap, VKImageParameters.pngImage())
            });
        }
        builder.setText(program.name + "\n" + SocialShareDescription.get(program));
        builder
                .setAttachmentLink(program.name, url)
                .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    @Override
                    public void onVkShareComplete(int postId) {
                        GA.sendAction(Category.ALERTS, Action.SHARE_OK_ALERT, "ВКонтакте");
                        ToastForSocialShare.successToast(activity);
                        // Completion, cancel and error each recycle the copy, so every dialog
                        // outcome releases it exactly once.
                        recycleBitmap(bitmap);
                    }

                    @Override
                    public void onVkShareCancel() {
                        GA.sendAction(Category.ALERTS, Action.SHARE_NOT_OK_ALERT, "ВКонтакте");
                        recycleBitmap(bitmap);
                    }

                    @Override
                    public void onVkShareError(VKError error) {
                        GA.sendAction(Category.ALERTS, Action.SHARE_NOT_OK_ALERT, "ВКонтакте");
                        recycleBitmap(bitmap);
                    }
                }).show(activity.getSupportFragmentManager(), "VK_SHARE_DIALOG");
    }

    private void login(final String url) {
        // The URL is stored on the single shared callback so that onResult can resume sharing. A
        // second login started before the first returns overwrites it.
        loginVKCallback.url = url;
        // Requests the wall, offline and photos permission scopes.
        VKSdk.login(activity, "wall", "offline", "photos");
    }

    LoginVKCallback loginVKCallback = new LoginVKCallback();

    private class LoginVKCallback implements VKCallback<VKAccessToken> {
        public String url;

        @Override
        public void onResult(VKAccessToken res) {
            // Now that a session exists, share() goes straight to loading the image.
            share(url);
        }

        @Override
        public void onError(VKError error) {
            GA.sendAction(Category.ALERTS, Action.SHARE_NOT_OK_ALERT, "ВКонтакте");
        }
    }

    /**
     * The hosting activity must forward its results here. Otherwise the VK SDK never delivers the
     * login outcome to loginVKCallback, and sharing never resumes after login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKSdk.onActivityResult(requestCode, resultCode, data, loginVKCallback);
    }
}
