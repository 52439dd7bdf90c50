/*
 * Declares one callback receiving a request code plus parallel permission and grant-result arrays,
 * both marked non-null.
 */
package com.galvadex.telefm.ui.settings;

import android.support.annotation.NonNull;

public interface OnRequestPermission {
    void onRequestPermissionsResultActivity(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
