// Stands in for com.vk.sdk.dialogs.VKShareDialog (VK Android SDK 1.6 style): the dialog that posts to the user's
// wall, and its listener.
package com.vk.sdk.dialogs;

import com.vk.sdk.api.VKError;

public class VKShareDialog {
    private VKShareDialog() {
    }

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }
}
