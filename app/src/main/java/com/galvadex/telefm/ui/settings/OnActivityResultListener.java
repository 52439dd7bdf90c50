/*
 * Declares one callback that receives a request code, result code and Intent.
 */
package com.galvadex.telefm.ui.settings;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResultFromActivity(int requestCode, int resultCode, Intent data);
}
