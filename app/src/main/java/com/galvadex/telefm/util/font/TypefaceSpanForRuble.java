package com.galvadex.telefm.util.font;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text (the rouble sign) in the given typeface, which has the glyph that the
 * default font may lack.
 */
public class TypefaceSpanForRuble extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpanForRuble(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
