/*
 * Wraps a string in a spannable and puts a span built from the bundled rouble font on each '₽'
 * character, so the sign can render where the default font lacks the glyph. The instance form
 * loads the font once in onCreate and reuses it. The static form loads the font again on every
 * call.
 */
package com.galvadex.telefm.util.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class FontHelper {

    Typeface roubleSupportedTypeface;
    TypefaceSpanForRuble roubleTypefaceSpan;

    public void onCreate(Context context) {
        roubleSupportedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/rouble.ttf");
        roubleTypefaceSpan = new TypefaceSpanForRuble(roubleSupportedTypeface);
    }

    /**
     * Needs onCreate to have run first, because the span used here is only assigned there; all
     * other characters keep the view's own font.
     */
    public CharSequence withRouble(String string) {
        SpannableStringBuilder resultSpan = new SpannableStringBuilder(string);
        for (int i = 0; i < resultSpan.length(); ++i) {
            if (resultSpan.charAt(i) == '₽') {
                resultSpan.setSpan(roubleTypefaceSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return resultSpan;
    }

    public static CharSequence textWithRouble(Context context, String string) {
        SpannableStringBuilder resultSpan = new SpannableStringBuilder(string);

        Typeface roubleSupportedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/rouble.ttf");
        TypefaceSpanForRuble roubleTypefaceSpan = new TypefaceSpanForRuble(roubleSupportedTypeface);

        for (int i = 0; i < resultSpan.length(); ++i) {
            if (resultSpan.charAt(i) == '₽') {
                resultSpan.setSpan(roubleTypefaceSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return resultSpan;
    }
}
