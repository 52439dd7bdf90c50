/*
 * Paints the text with a two-colour LinearGradient whose hard edge sits at the pixel matching the
 * progress, colors[0] to the left and colors[1] to the right. setProgress clamps the value and
 * hands the old and new values to Ticker. Ticker drives a Scroller from the old edge to the new
 * one, rebuilding the shader and reposting itself each frame. onLayout puts the edge back in place
 * after a size change when no animation is running.
 */
package com.galvadex.telefm.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.Scroller;
import android.widget.TextView;

import com.galvadex.telefm.R;

/**
 * TextView whose text is coloured by a gradient that animates towards the current progress.
 */
public class TextProgressBar extends TextView {
    /**
     * Lower clamp for setProgress.
     */
    private final int minValue = 0;
    private int maxValue = 100;
    private int currentValue = 0;
    private Ticker mTicker;
    /**
     * With pos 0 and 1 the two colours span one pixel, and CLAMP extends each colour to its side.
     */
    private int[] colors = { Color.WHITE, Color.BLACK };
    private float[] pos = { 0, 1 };


    public TextProgressBar(Context context) {
        super(context);

        mTicker = new Ticker(context);
        initShader(1);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
         //Retrieve the values from the TypedArray and store into
         //fields of this class.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0);
        try {
             //Retrieve the corresponding values
            maxValue = a.getInt(0, 100);
            currentValue = a.getInteger(3, 0);
            colors[0] = a.getColor(1, Color.rgb(255, 0, 0));
            colors[1] = a.getColor(2, Color.rgb(128, 128, 128));
        } finally {
            a.recycle();
        }

        mTicker = new Ticker(context);
        initShader(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: progress 30 of 100 on a 200px view puts the edge at ceil(60) = 60. This is
        // skipped mid-animation so the Ticker keeps control of the shader.
        if (changed && maxValue > 0 && mTicker.mScroller.isFinished()) {
            initShader((int) Math.ceil(currentValue * getWidth() / (float) maxValue));
        }
        invalidate();
    }

    public int getMaxProgress() {
        return maxValue;
    }

    public void setMaxProgress(int maxValue) {
        // Non-positive values are stored as 0, which stops onLayout from positioning the edge.
        if (maxValue > 0) {
            this.maxValue = maxValue;
        } else {
            this.maxValue = 0;
        }
        invalidate();
    }

    public int getProgress() {
        return currentValue;
    }

    public void setProgress(int value) {

        int tmpLastValue = currentValue;
        // Example: 150 with a max of 100 becomes 100. The animation starts only when the clamped
        // value differs from the old one.
        if (value < minValue) {
            currentValue = minValue;
        } else if (value > maxValue) {
            currentValue = maxValue;
        } else {
            currentValue = value;
        }

        if(tmpLastValue != currentValue) {
            mTicker.runProgress(tmpLastValue, currentValue);
        }
    }

    private void initShader(int dx) {
        if(dx < 0) dx = 0;

        // The gradient starts one pixel before dx, so the colour change is a single pixel wide.
        float x = dx-1 < 0 ? 0 : dx-1;

        Shader textShader = new LinearGradient(
                x
                ,0
                ,dx
                ,0
                , colors
                , pos
                , Shader.TileMode.CLAMP);

        getPaint().setShader(textShader);
    }

    private class Ticker implements Runnable {
        /**
         * Milliseconds for a change across the whole range.
         */
        private static final int duration = 4000;
        private final Scroller mScroller;

        public Ticker(Context context) {
            mScroller = new Scroller(context);
        }

        public void run() {
            // computeScrollOffset returns false once finished; getCurrX is the edge's current
            // pixel position.
            boolean more = mScroller.computeScrollOffset();
            int dist = mScroller.getCurrX();

            initShader(dist);

            invalidate();
            if (more) {
                post(this); // Keep on drawin'!
            }
        }

        public void runProgress(int lastProgress, int progress) {
            // A running animation is cut short, so the new one starts from lastProgress's pixel
            // position, not from where the edge had reached.
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }

            int dProgress = progress - lastProgress;
            // Example: with a max of 100, each unit takes 4000/100 = 40 ms, so a change of 25
            // lasts 1000 ms.
            int curDuration = maxValue > 0 ? duration / maxValue * Math.abs(dProgress) : 0;

            float width = getWidth();
            float onePercentLength = width/maxValue;

            // Example: 200px wide with a max of 100 gives 2px per unit, so going from 10 to 35
            // scrolls from x=20 by dx=50.
            int x = (int)Math.ceil(lastProgress*onePercentLength);
            int dx = (int)Math.ceil(dProgress*onePercentLength);

            mScroller.startScroll(x, 0, dx, 0, curDuration);

            post(this);
        }
    }
}
