// Stands in for com.vk.sdk.dialogs.VKCaptchaDialog (VK Android SDK 1.3 style): the dialog for a captcha VK asks
// for. The stand-in never asks for one, so there is nothing to show.
package com.vk.sdk.dialogs;

import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {
    private final VKError captchaError;

    public VKCaptchaDialog(VKError captchaError) {
        this.captchaError = captchaError;
    }

    public void show() {
    }
}
