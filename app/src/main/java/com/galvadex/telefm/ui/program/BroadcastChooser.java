/*
 * Reports which app the user picked in a share chooser: when the broadcast carries
 * Intent.EXTRA_CHOSEN_COMPONENT, that component's package name and the program_name extra are sent
 * together as one analytics event.
 */
package com.galvadex.telefm.ui.program;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;

public class BroadcastChooser extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras().containsKey(Intent.EXTRA_CHOSEN_COMPONENT)) {
            try {
                String packageName = ((ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT)).getPackageName();
                String programName = intent.getExtras().getString("program_name", "unknown");
                // The label joins package and program with an underscore, so package a.b with no
                // program_name extra gives a.b_unknown.
                GA.sendAction(Category.CARD, Action.SHARE_LINK, packageName + "_" + programName);
            } catch (Exception e) {
            }
        }
    }
}
