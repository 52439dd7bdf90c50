/*
 * Finds the URI of whatever launched an activity and checks whether that referrer is an
 * android-app URI naming the com.google.appcrawler package. getReferrer uses the framework call on
 * API 22 and later and reads the launch intent's referrer extras on older versions.
 */
package com.galvadex.telefm.util.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.appindexing.AndroidAppUri;

public class ReferrerResolver {
    public static boolean isBot(AppCompatActivity activity ) {
        Uri referrerUri = getReferrer( activity );

        // Only android-app URIs carry a package name, so any other scheme, or no referrer at all,
        // gives false.
        if ( referrerUri != null && "android-app".equals( referrerUri.getScheme() ) ) {
            AndroidAppUri appUri = AndroidAppUri.newAndroidAppUri( referrerUri );
            String referrerPackage = appUri.getPackageName();

            if ( "com.google.appcrawler".equals( referrerPackage ) ) {
                return true;
            }
        }

        return false;
    }

    public static Uri getReferrer( AppCompatActivity activity ) {
        Uri referrerUri = null;

        if ( Build.VERSION.SDK_INT >= 22 ) {
            referrerUri = activity.getReferrer();
        }
        else {
            referrerUri = getReferrerCompatible( activity );
        }

        return referrerUri;
    }

    private static Uri getReferrerCompatible( AppCompatActivity activity ) {
        Intent intent = activity.getIntent();

        // The parcelable extra is tried first; the string form is parsed only when it is absent,
        // and a parse failure yields null instead of an exception.
        Uri referrerUri = intent.getParcelableExtra( Intent.EXTRA_REFERRER );

        if ( referrerUri == null ) {
            String referrer = intent.getStringExtra( Intent.EXTRA_REFERRER_NAME );
            if ( referrer != null ) {
                try {
                    referrerUri = Uri.parse( referrer );
                }
                catch ( Exception e ) {
                    referrerUri = null;
                }
            }
        }

        return referrerUri;
    }
}
