// Stands in for a class of the forked MaterialShowcaseView library that no registry serves (from its callers).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An overlay over the whole activity: it dims the screen with the mask colour except a circle (or a
 * rectangle) around the target view, shows its texts and a dismiss button beside the target, and tells its
 * listener. The flags of setConsumeOnTouch choose which taps close it: 1, a tap into the shape; 2, a tap
 * elsewhere (an implicit dismissal). Every tap is kept from the views under the overlay.
 */
public class MaterialShowcaseView extends FrameLayout {
    private static final int CLOSE_ON_TAP_INTO_SHAPE = 1;
    private static final int CLOSE_ON_TAP_OUTSIDE = 2;

    private View target;
    private boolean rectangle;
    private int fadeDuration;
    private int delay;
    private int consumeOnTouch;
    private IShowcaseListener listener;
    private boolean removed;
    private boolean dismissNotified;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final Rect hole = new Rect();
    private final int holePadding;
    protected final LinearLayout contentBox;
    protected final TextView dismissButton;

    protected MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        holePadding = dp(8);
        maskPaint.setColor(0xB2000000);
        contentBox = new LinearLayout(context);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(dp(24), dp(16), dp(24), dp(16));
        dismissButton = text(16, Typeface.BOLD);
        dismissButton.setPadding(0, dp(12), dp(12), dp(12));
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShowcaseButtonClick(MaterialShowcaseView.this);
                }
                hide();
            }
        });
        addView(contentBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    protected final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** A white text of the size (sp) and style for the content box. */
    protected final TextView text(int sizeSp, int style) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTypeface(Typeface.DEFAULT, style);
        return view;
    }

    /** The target's bounds in this overlay, padded, or null when there is no target on screen. */
    protected final Rect targetBounds() {
        if (target == null || !target.isShown() || !isAttachedToWindow()) {
            return null;
        }
        int[] targetAt = new int[2];
        int[] overlayAt = new int[2];
        target.getLocationInWindow(targetAt);
        getLocationInWindow(overlayAt);
        hole.set(targetAt[0] - overlayAt[0], targetAt[1] - overlayAt[1],
                targetAt[0] - overlayAt[0] + target.getWidth(), targetAt[1] - overlayAt[1] + target.getHeight());
        hole.inset(-holePadding, -holePadding);
        return hole;
    }

    /** The radius of the circle around the target. */
    protected final int holeRadius(Rect bounds) {
        return Math.max(bounds.width(), bounds.height()) / 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The target may have moved since the last pass (see invalidate()), so the hole and the content box
        // follow it on every draw: the box goes under a target in the upper half, over one in the lower half.
        Rect bounds = targetBounds();
        if (bounds == null) {
            canvas.drawColor(maskPaint.getColor());
            contentBox.setTranslationY((getHeight() - contentBox.getHeight()) / 2f);
        } else {
            maskPath.reset();
            if (rectangle) {
                maskPath.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
            } else {
                maskPath.addCircle(bounds.exactCenterX(), bounds.exactCenterY(), holeRadius(bounds), Path.Direction.CW);
            }
            maskPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(maskPath, maskPaint);
            int radius = rectangle ? bounds.height() / 2 : holeRadius(bounds);
            boolean below = bounds.centerY() < getHeight() / 2;
            contentBox.setTranslationY(below ? bounds.centerY() + radius
                    : bounds.centerY() - radius - contentBox.getHeight());
            onTargetPlaced(bounds, below);
        }
        super.dispatchDraw(canvas);
    }

    /** Called on each draw with the target's padded bounds, once the content box is placed beside it. */
    protected void onTargetPlaced(Rect bounds, boolean contentBelow) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect bounds = targetBounds();
            boolean inShape = bounds != null && (bounds.contains((int) event.getX(), (int) event.getY())
                    || !rectangle && Math.hypot(event.getX() - bounds.exactCenterX(), event.getY() - bounds.exactCenterY())
                            <= holeRadius(bounds));
            if (inShape) {
                if (listener != null) {
                    listener.onShowcaseTapIntoShape(this);
                }
                if ((consumeOnTouch & CLOSE_ON_TAP_INTO_SHAPE) != 0) {
                    hide();
                }
            } else if ((consumeOnTouch & CLOSE_ON_TAP_OUTSIDE) != 0) {
                if (listener != null) {
                    listener.onShowcaseDismissImplicitly(this);
                }
                hide();
            }
        }
        return true;
    }

    /** Adds the overlay to the activity's window after the delay, fades it in and reports it displayed. */
    void show(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (removed || activity.isFinishing()) {
                    return;
                }
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                setAlpha(0f);
                animate().alpha(1f).setDuration(fadeDuration);
                if (listener != null) {
                    listener.onShowcaseDisplayed(MaterialShowcaseView.this);
                }
            }
        }, delay);
    }

    /** Fades the overlay out and removes it; one not shown yet is dropped. */
    public void hide() {
        if (removed) {
            return;
        }
        if (getParent() == null) {
            removeFromWindow();
            return;
        }
        animate().alpha(0f).setDuration(fadeDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeFromWindow();
            }
        });
    }

    /** Removes the overlay at once (a pending show is dropped) and reports it dismissed. */
    public void removeFromWindow() {
        removed = true;
        animate().cancel();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (!dismissNotified && listener != null) {
            dismissNotified = true;
            listener.onShowcaseDismissed(this);
        }
    }

    /**
     * What both showcase builders set. B is the builder's own type, so that the chained calls keep it; V is
     * the showcase it builds.
     */
    public abstract static class Builder<B extends Builder<B, V>, V extends MaterialShowcaseView> {
        protected final Activity activity;
        protected final V showcaseView;
        private final MaterialShowcaseView showcase;

        protected Builder(Activity activity, V showcaseView) {
            this.activity = activity;
            this.showcaseView = showcaseView;
            this.showcase = showcaseView;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setTarget(View target) {
            showcase.target = target;
            return self();
        }

        public B setDismissText(String dismissText) {
            showcase.dismissButton.setText(dismissText);
            return self();
        }

        public B setMaskColour(int maskColour) {
            showcase.maskPaint.setColor(maskColour);
            return self();
        }

        public B setContentText(int resId) {
            showcase.setContentText(activity.getString(resId));
            return self();
        }

        public B setDelay(int delayMillis) {
            showcase.delay = delayMillis;
            return self();
        }

        public B setFadeDuration(int fadeDurationMillis) {
            showcase.fadeDuration = fadeDurationMillis;
            return self();
        }

        public B setListener(IShowcaseListener listener) {
            showcase.listener = listener;
            return self();
        }

        /** Which taps close the showcase: 1 into the shape, 2 elsewhere, 3 both. */
        public B setConsumeOnTouch(int flags) {
            showcase.consumeOnTouch = flags;
            return self();
        }

        protected B withRectangle() {
            showcase.rectangle = true;
            return self();
        }

        public V build() {
            return showcaseView;
        }

        public V show() {
            showcase.show(activity);
            return showcaseView;
        }
    }

    /** Shows the content text; each kind of showcase places it in its own content box. */
    protected void setContentText(String text) {
    }
}
