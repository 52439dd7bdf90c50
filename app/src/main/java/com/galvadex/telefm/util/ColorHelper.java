package com.galvadex.telefm.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import timber.log.Timber;

public class ColorHelper {

    public static int parseColor(String color){
        // Any string that Color cannot parse yields 0, which is fully transparent black. A real
        // colour is never returned in that case.
        int c = 0;
        try {
            c = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Timber.d("ColorHelper: Bad color. " + color);
        }
        return c;
    }

    /**
     * Resolve attribute color
     * @param context context
     * @param attrResId resource id, i.e. android.R.attr.textColorPrimary
     * @return resource id of the color from current theme
     */
    public static int getAttrColorId(Context context, int attrResId) {
        // A zero resource id comes back when the attribute holds a literal value rather than a
        // resource reference. If resolving throws IllegalArgumentException, the theme is asked to
        // resolve android.R.color.transparent instead.
        final TypedValue value = new TypedValue();
        try {
            context.getTheme().resolveAttribute(attrResId, value, true);
        } catch (IllegalArgumentException e) {
            context.getTheme().resolveAttribute(android.R.color.transparent, value, true);
        }
        return value.resourceId;
    }
}
