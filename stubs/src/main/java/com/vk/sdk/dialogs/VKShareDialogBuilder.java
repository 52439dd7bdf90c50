// Stands in for com.vk.sdk.dialogs.VKShareDialogBuilder (VK Android SDK 1.6 style): no one is logged in to VK
// here, so nothing can be posted; showing the dialog ends, on the main thread, as cancelled.
package com.vk.sdk.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialogBuilder {
    private CharSequence text;
    private VKUploadImage[] images;
    private String linkTitle;
    private String linkUrl;
    private VKShareDialog.VKShareDialogListener listener;

    public VKShareDialogBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VKShareDialogBuilder setAttachmentLink(String linkTitle, String linkUrl) {
        this.linkTitle = linkTitle;
        this.linkUrl = linkUrl;
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        final VKShareDialog.VKShareDialogListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(target::onVkShareCancel);
        }
    }
}
