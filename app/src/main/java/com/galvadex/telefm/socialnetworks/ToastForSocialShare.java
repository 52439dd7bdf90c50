package com.galvadex.telefm.socialnetworks;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.galvadex.telefm.R;

/**
 * Tells the user that the share went out.
 */
public class ToastForSocialShare {

    public static void successToast(AppCompatActivity activity) {
        Toast.makeText(activity, R.string.social_share_success, Toast.LENGTH_SHORT).show();
    }
}
