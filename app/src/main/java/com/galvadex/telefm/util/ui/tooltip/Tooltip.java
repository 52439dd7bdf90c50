/*
 * Builds and shows a floating hint bubble over an activity. Callers fill a Builder with the anchor
 * and side, texts, style, timings, close policy and callback, then pass it to make(). show() posts
 * attach after showDelay. attach adds the view to the decor view and starts the float animation
 * and the timeout. close() undoes all of this a single time. The view fills the window, places the
 * bubble and an ArrowView next to the anchor, and answers touches by the ClosePolicy.
 */
package com.galvadex.telefm.util.ui.tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvadex.telefm.R;

/**
 * A tooltip bubble pointing at an anchor view, above (TOP) or below (BOTTOM) it, laid over the
 * activity's window. TooltipHelper builds the app's two kinds.
 */
public final class Tooltip {
    private static final String TAG = "Tooltip";

    /**
     * Turns on Utils.log.
     */
    public static boolean dbg = false;

    private Tooltip() {
    }

    /**
     * The builder is kept by reference. Style, texts and arrow are read here, but anchor, gravity,
     * timings, close policy and callback are read later, so changing those fields afterwards still
     * takes effect.
     */
    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    public enum Gravity {
        TOP, BOTTOM
    }

    public interface Callback {
        /**
         * The tooltip went away: by a touch (fromUser) or on its own (timeout, hide()).
         */
        void onTooltipClose(TooltipView tooltip, boolean fromUser);
    }

    public interface TooltipView {
        /**
         * Adds the tooltip to the window after the builder's show delay; returns itself.
         */
        TooltipView show();

        /**
         * Removes it; does nothing once it is gone.
         */
        void hide();
    }

    /**
     * What a touch inside the bubble and a touch elsewhere do: close the tooltip, and consume the
     * touch (else it goes on to the views under the tooltip).
     */
    public static final class ClosePolicy {
        boolean insideClose;
        boolean insideConsume;
        boolean outsideClose;
        boolean outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    /**
     * The bubble floats up and down by radius dp, duration ms each way.
     */
    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder(4, 400);

        final int radius;
        final long duration;

        AnimationBuilder(int radius, long duration) {
            this.radius = radius;
            this.duration = duration;
        }
    }

    public static final class Builder {
        View anchor;
        Gravity gravity = Gravity.TOP;
        /**
         * By default a touch on the bubble closes it and is consumed, while a touch elsewhere
         * closes it and passes through to the views below.
         */
        ClosePolicy closePolicy = new ClosePolicy().insidePolicy(true, true).outsidePolicy(true, false);
        long showDuration;
        /**
         * activateDelay and showDelay default to 0, so touches count at once and show() posts
         * attach with no delay.
         */
        long activateDelay;
        long showDelay;
        CharSequence title;
        CharSequence text;
        boolean arrow = true;
        /**
         * Null by default, so no floating animation is started.
         */
        AnimationBuilder floatingAnimation;
        int styleId = R.style.ToolTipLayoutDefaultStyle;
        Callback callback;

        public Builder anchor(View anchor, Gravity gravity) {
            this.anchor = anchor;
            this.gravity = gravity;
            return this;
        }

        /**
         * showDuration: ms until the tooltip hides on its own; 0 keeps it until it is closed.
         */
        public Builder closePolicy(ClosePolicy policy, long showDuration) {
            this.closePolicy = policy;
            this.showDuration = showDuration;
            return this;
        }

        /**
         * Touches are ignored for this many ms after the tooltip shows.
         */
        public Builder activateDelay(long ms) {
            this.activateDelay = ms;
            return this;
        }

        public Builder showDelay(long ms) {
            this.showDelay = ms;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        /**
         * The app asks for no mark over the anchor, and none is drawn.
         */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            this.floatingAnimation = animation;
            return this;
        }

        /**
         * A style with android:textColor (text) and android:background (the bubble's colour).
         */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    /**
     * A full-window FrameLayout holding content, which stacks the bubble and the arrow in the
     * order set by gravity.
     */
    private static class TooltipViewImpl extends FrameLayout implements TooltipView {
        private final Builder builder;
        /**
         * A main-looper handler for the delayed attach and the timeout, so both run on the UI
         * thread and close() can remove them.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final LinearLayout content;
        private final View bubble;
        private final ArrowView arrowView;
        private final int margin;
        /**
         * Buffer that onLayout reuses for both getLocationInWindow calls.
         */
        private final int[] location = new int[2];
        private ObjectAnimator floating;
        /**
         * Time of attach, against which onTouchEvent measures activateDelay.
         */
        private long shownAt;
        /**
         * Set once by close() and never cleared, so a closed tooltip cannot come back: a pending
         * attach returns early and further close calls return at once.
         */
        private boolean gone;

        /**
         * Kept in fields because removeCallbacks in close() matches the same Runnable instances
         * that were posted.
         */
        private final Runnable showRunnable = this::attach;
        private final Runnable timeoutRunnable = () -> close(false);

        TooltipViewImpl(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            float density = context.getResources().getDisplayMetrics().density;
            // 8 dp in pixels. It sets the gap kept from the window's sides, the bubble's vertical
            // padding (twice that horizontally) and the arrow height. At density 2 it is 16 px.
            margin = (int) (8 * density);

            TypedArray a = context.obtainStyledAttributes(builder.styleId,
                    new int[]{android.R.attr.textColor, android.R.attr.background});
            // Both colours come from the style, with these fixed fallbacks when the style lacks
            // the attribute.
            int textColor = a.getColor(0, 0xffffffff);
            int backgroundColor = a.getColor(1, 0xff333333);
            a.recycle();

            LinearLayout bubbleLayout = new LinearLayout(context);
            bubbleLayout.setOrientation(LinearLayout.VERTICAL);
            bubbleLayout.setPadding(margin * 2, margin, margin * 2, margin);
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(4 * density);
            bubbleLayout.setBackground(background);
            // The title row is added only for a non-empty title, while the text row is always
            // added.
            if (!TextUtils.isEmpty(builder.title)) {
                TextView title = new TextView(context);
                title.setTextColor(textColor);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setText(builder.title);
                bubbleLayout.addView(title);
            }
            TextView text = new TextView(context);
            text.setTextColor(textColor);
            text.setText(builder.text);
            bubbleLayout.addView(text);
            bubble = bubbleLayout;

            // With gravity TOP the bubble sits above the anchor and the arrow below it points
            // down.
            arrowView = new ArrowView(context, backgroundColor, builder.gravity == Gravity.TOP);
            // Without an arrow the arrow view keeps its slot in content with zero height, and its
            // onDraw then draws nothing.
            int arrowSize = builder.arrow ? margin : 0;

            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, arrowSize);
            if (builder.gravity == Gravity.TOP) {
                content.addView(bubble);
                content.addView(arrowView, arrowParams);
            } else {
                content.addView(arrowView, arrowParams);
                content.addView(bubble);
            }
            addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public TooltipView show() {
            // The delay counts from this call, and calling hide() before it runs removes the
            // pending attach.
            handler.postDelayed(showRunnable, builder.showDelay);
            return this;
        }

        @Override
        public void hide() {
            close(false);
        }

        private void attach() {
            Activity activity = Utils.getActivity(getContext());
            // If no live activity is found, only a warning is logged: the tooltip never shows and
            // the callback is not called.
            if (gone || activity == null || activity.isFinishing()) {
                Utils.log(TAG, Log.WARN, "no window to show in");
                return;
            }
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Recorded after the view is added, so activateDelay starts when the tooltip is on
            // screen, not when show() was called.
            shownAt = System.currentTimeMillis();
            if (builder.floatingAnimation != null) {
                // radius is in dp. content swings from -radius to +radius px and back until
                // close() cancels it; for example DEFAULT at density 3 moves 12 px each way,
                // taking 400 ms per leg.
                float radius = builder.floatingAnimation.radius * getResources().getDisplayMetrics().density;
                floating = ObjectAnimator.ofFloat(content, "translationY", -radius, radius);
                floating.setDuration(builder.floatingAnimation.duration);
                floating.setRepeatMode(ValueAnimator.REVERSE);
                floating.setRepeatCount(ValueAnimator.INFINITE);
                floating.start();
            }
            if (builder.showDuration > 0) {
                handler.postDelayed(timeoutRunnable, builder.showDuration);
            }
        }

        private void close(boolean fromUser) {
            // Guards against a second close, such as a timeout after a touch, so the callback
            // fires at most once.
            if (gone) return;
            gone = true;
            // Both runnables are removed whether or not they have run, which covers a hide() that
            // comes before the show delay ends.
            handler.removeCallbacks(showRunnable);
            handler.removeCallbacks(timeoutRunnable);
            if (floating != null) floating.cancel();
            // The parent is null when close comes before attach; the callback still runs in that
            // case.
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
            if (builder.callback != null) builder.callback.onTooltipClose(this, fromUser);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The view takes the whole size it is offered. content gets at most that width less
            // one margin on each side, so a 1080 px window with a 16 px margin allows 1048 px.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * margin), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            setMeasuredDimension(width, height);
        }

        /**
         * The bubble is centred on the anchor as far as the window allows; the arrow points at the
         * anchor's centre.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The anchor's position is made relative to this view by subtracting the two window
            // positions.
            getLocationInWindow(location);
            int originX = location[0];
            int originY = location[1];
            builder.anchor.getLocationInWindow(location);
            int anchorLeft = location[0] - originX;
            int anchorTop = location[1] - originY;
            int anchorCenterX = anchorLeft + builder.anchor.getWidth() / 2;

            int w = content.getMeasuredWidth();
            int h = content.getMeasuredHeight();
            // The left edge is kept between margin and width minus margin minus content width.
            // With width 1080, margin 16, content 400 and anchor centre 100, the value 100-200 =
            // -100 is raised to 16; a centre of 1000 gives 800, which is lowered to 664.
            int left = Math.max(margin, Math.min(anchorCenterX - w / 2, getWidth() - margin - w));
            // Above the anchor, the content's bottom meets the anchor's top; below it, the
            // content's top meets the anchor's bottom.
            int top = builder.gravity == Gravity.TOP ? anchorTop - h : anchorTop + builder.anchor.getHeight();
            content.layout(left, top, left + w, top + h);
            // The arrow tip goes at the anchor centre in content coordinates, so it stays on the
            // anchor even when clamping shifts the bubble. The arrow view spans content's width
            // from x 0.
            arrowView.pointX = anchorCenterX - left;
            arrowView.invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN decides anything, and every other action returns false.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
            // During activateDelay touches pass through and nothing closes; with a delay of 500, a
            // touch 300 ms after attach is ignored.
            if (System.currentTimeMillis() - shownAt < builder.activateDelay) return false;
            Rect rect = new Rect();
            bubble.getHitRect(rect);
            // The bubble's hit rect is relative to content, so it is shifted by content's position
            // and its current float offset to match event coordinates in this view.
            rect.offset(content.getLeft(), content.getTop() + (int) content.getTranslationY());
            boolean inside = rect.contains((int) event.getX(), (int) event.getY());
            Utils.log(TAG, Log.DEBUG, "touch inside: %s", inside);
            ClosePolicy policy = builder.closePolicy;
            if (inside ? policy.insideClose : policy.outsideClose) {
                close(true);
            }
            // Under the default policy a tap outside closes the tooltip and still reaches the view
            // beneath it.
            return inside ? policy.insideConsume : policy.outsideConsume;
        }
    }

    /**
     * A triangle in the bubble's colour, pointing down (tooltip above the anchor) or up.
     */
    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final boolean pointsDown;
        int pointX;

        ArrowView(Context context, int color, boolean pointsDown) {
            super(context);
            this.pointsDown = pointsDown;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The height serves as both the arrow's depth and its half-width, so the triangle is
            // twice as wide as it is tall; zero height draws nothing.
            int size = getHeight();
            if (size == 0) return;
            path.reset();
            if (pointsDown) {
                // The downward arrow has its base along the top edge and its tip at the bottom;
                // the other branch mirrors it.
                path.moveTo(pointX - size, 0);
                path.lineTo(pointX + size, 0);
                path.lineTo(pointX, size);
            } else {
                path.moveTo(pointX - size, size);
                path.lineTo(pointX + size, size);
                path.lineTo(pointX, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
