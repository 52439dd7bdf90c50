package com.galvadex.telefm.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvadex.telefm.R;

public class UiUtils {

    /**
     * Shows a short centred toast; isAdded picks the added or removed alarm icon. It is inflated
     * without a parent, so the root's XML layout params are dropped.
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
}
