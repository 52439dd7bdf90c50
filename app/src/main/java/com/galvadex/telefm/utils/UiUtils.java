/*
 * Helpers for subscriptions and the "my channel" list: a centred toast with an alarm icon for
 * added or removed, and add/remove calls that update both the favourites controller and the local
 * UserDBManager table. Server requests go out with the shared NO_ANSWER callback, so the local
 * table changes at once without waiting for the reply.
 */
package com.galvadex.telefm.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.analitycs.TeleFMGoogleAnalytics;
import com.galvadex.telefm.api.RequestError;
import com.galvadex.telefm.api.ResponceCallback;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.json.ProgramInfo;

public class UiUtils {

    /**
     * isAdded picks the alarm_added or alarm_removed picture; the toast uses the informer_toast
     * layout and a short duration.
     */
    public static void showSubscriptionChangedToast(Context context, boolean isAdded) {
        final Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View content = inflater.inflate(R.layout.informer_toast, null, false);
        ImageView iv = (ImageView) content.findViewById(R.id.image);
        if (isAdded)
            iv.setImageResource(R.drawable.alarm_added);
        else
            iv.setImageResource(R.drawable.alarm_removed);
        toast.setView(content);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Puts the program into "my channel" (the user's favourites) from the named screen: on the server and in the
     * local table that my channel reads.
     */
    public static void addMyChannelItem(Context context, ProgramInfo item, String screenName) {
        TeleFMApplication.favoritesController.addFavorites(item.getProgramId(), NO_ANSWER);
        UserDBManager.addMyChannelItem(context, item);
        // Only additions are reported to analytics, tagged with the screen name passed in.
        TeleFMGoogleAnalytics.from(context).sendUserAction(TeleFMGoogleAnalytics.ADD_TO_MY_CHANNEL, item.getTitle(), screenName);
    }

    public static void removeMyChannelItem(Context context, ProgramInfo item) {
        TeleFMApplication.favoritesController.deleteFavorites(item.getProgramId(), NO_ANSWER);
        // Local removal keys on both program id and fingerprint, while the server call uses only
        // the program id.
        UserDBManager.removeMyChannelItem(context, item.getProgramId(), item.getFingerprint());
    }

    /**
     * The favourites controller tells the user itself (a toast) once it has a callback.
     */
    private static final ResponceCallback NO_ANSWER = new ResponceCallback() {
        // Both callbacks ignore the reply, so a server failure leaves the local table already
        // changed.
        @Override
        public void onSuccess(String response) {
        }

        @Override
        public void onError(RequestError requestError) {
        }
    };
}
