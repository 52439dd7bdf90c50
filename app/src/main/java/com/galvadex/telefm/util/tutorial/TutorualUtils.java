/*
 * Builds showcase overlays from the MaterialShowcaseView library that highlight a view with
 * explanatory text. Every builder uses the same grey mask colour, a 300 ms delay, a 300 ms fade
 * and the caller's listener. The V1 builder also sets a light dismiss-text colour. The V2 builders
 * add a title resource and may use a rectangular highlight or leave out the target. All methods
 * return a builder the caller can adjust, except getMaterialShowcaseView, which builds right away.
 * A separate check reads the library's own preference file to see whether a sequence has finished.
 */
package com.galvadex.telefm.util.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galvadex.telefm.R;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV1;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseViewV2;
import uk.co.deanwild.materialshowcaseview.PrefsManager;

/**
 * Helper класс для различных операций с ShowCaseView
 */
public class TutorualUtils {

    /**
     * Builds at once with the settings from getMaterialShowcaseViewBuilder, so the caller gets a
     * finished view instead of a builder.
     */
    public static MaterialShowcaseViewV1 getMaterialShowcaseView(final Activity context, View targetView,
                                                                 int contentTextResId, String dismissText, IShowcaseListener showcaseListener){
        return getMaterialShowcaseViewBuilder(context, targetView, contentTextResId, dismissText, showcaseListener).build();
    }

    /**
     * contentTextResId is a string resource id, but dismissText must already be a resolved string.
     */
    public static MaterialShowcaseViewV1.Builder getMaterialShowcaseViewBuilder(final Activity context, View targetView,
                                                                                int contentTextResId, String dismissText, IShowcaseListener showcaseListener) {
        return new MaterialShowcaseViewV1.Builder(context)
                .setTarget(targetView)
                .setDismissText(dismissText)
                .setMaskColour(ContextCompat.getColor(context,R.color.grey2_54))
                .setDismissTextColor(ContextCompat.getColor(context,R.color.color_control_light))
                .setContentText(contentTextResId)
                .setDelay(300)
                .setFadeDuration(300)
                .setListener(showcaseListener);
    }

    /**
     * Reads the preference file name and the "status_" key prefix that the showcase library uses
     * for sequences. It returns true only when the stored status equals SEQUENCE_FINISHED. An id
     * never stored falls back to SEQUENCE_NEVER_STARTED and returns false, as does any other
     * status, such as a sequence still in progress.
     */
    public static boolean hasOldSequenceStatusFired(final Activity activity, String id){
        SharedPreferences prefs = activity.getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE);
        int status = prefs.getInt("status_" + id, PrefsManager.SEQUENCE_NEVER_STARTED);
        return status == PrefsManager.SEQUENCE_FINISHED;
    }


    /* V2 */

    public static MaterialShowcaseViewV2.Builder getMaterialShowcaseViewV2Builder(final Activity context, View targetView,
                                                                                  int titleResId, int contentTextResId, String dismissText, IShowcaseListener showcaseListener) {

        // Title and content are both resource ids. No dismiss-text colour is set, so the light V1
        // colour is not used here.
        return new MaterialShowcaseViewV2.Builder(context)
                .setTarget(targetView)
                .setDismissText(dismissText)
                .setMaskColour(ContextCompat.getColor(context, R.color.grey2_54))
                .setContentText(contentTextResId)
                .setContentTitle(titleResId)
                .setDelay(300)
                .setFadeDuration(300)
                .setListener(showcaseListener);
    }

    /**
     * Title-only variant: no content text is set, and the other settings match the
     * title-and-content builder.
     */
    public static MaterialShowcaseViewV2.Builder getMaterialShowcaseViewV2Builder(final Activity context, View targetView,
                                                                                  int titleResId, String dismissText, IShowcaseListener showcaseListener) {

        return new MaterialShowcaseViewV2.Builder(context)
                .setTarget(targetView)
                .setDismissText(dismissText)
                .setMaskColour(ContextCompat.getColor(context, R.color.grey2_54))
                .setContentTitle(titleResId)
                .setDelay(300)
                .setFadeDuration(300)
                .setListener(showcaseListener);
    }


    /**
     * Same as the title-and-content V2 builder, but withRectangleShape gives a rectangular
     * highlight instead of the library's default shape.
     */
    public static MaterialShowcaseViewV2.Builder getMaterialShowcaseViewSquareV2Builder(final Activity context, View targetView,
                                                                                        int titleResId, int contentTextResId, String dismissText, IShowcaseListener showcaseListener) {

        return new MaterialShowcaseViewV2.Builder(context)
                .setTarget(targetView)
                .withRectangleShape()
                .setDismissText(dismissText)
                .setMaskColour(ContextCompat.getColor(context, R.color.grey2_54))
                .setContentText(contentTextResId)
                .setContentTitle(titleResId)
                .setDelay(300)
                .setFadeDuration(300)
                .setListener(showcaseListener);
    }

    /**
     * No target is set. The returned builder has only title, content and styling, so the caller
     * must add a target if one is needed.
     */
    public static MaterialShowcaseViewV2.Builder getMaterialShowcaseViewSquareV2Builder(final Activity context,
                                                                                        int titleResId, int contentTextResId, String dismissText, IShowcaseListener showcaseListener) {

        return new MaterialShowcaseViewV2.Builder(context)
                .withRectangleShape()
                .setDismissText(dismissText)
                .setMaskColour(ContextCompat.getColor(context, R.color.grey2_54))
                .setContentText(contentTextResId)
                .setContentTitle(titleResId)
                .setDelay(300)
                .setFadeDuration(300)
                .setListener(showcaseListener);
    }


}
