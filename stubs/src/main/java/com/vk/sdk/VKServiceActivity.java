// Stands in for com.vk.sdk.VKServiceActivity (VK Android SDK 1.6 style): the VK login screen. There is no VK
// login here, so it closes at once with RESULT_CANCELED, as when the user backs out.
package com.vk.sdk;

import android.app.Activity;
import android.os.Bundle;

public class VKServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
