// Stands in for a class of the forked MaterialShowcaseView library that no registry serves (from its callers).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import uk.co.deanwild.materialshowcaseview.view.ArrowLineView;

/**
 * The first showcase style: the content text and the dismiss button (in its own colour), with a dashed
 * arrow drawn from the text to the circle around the target.
 */
public class MaterialShowcaseViewV1 extends MaterialShowcaseView {
    private final TextView contentText;
    private final ArrowLineView arrow;
    private final int[] line = new int[5];

    private MaterialShowcaseViewV1(Context context) {
        super(context);
        arrow = new ArrowLineView(context, null);
        addView(arrow, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentText = text(16, Typeface.NORMAL);
        contentBox.addView(contentText);
        contentBox.addView(dismissButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void setContentText(String text) {
        contentText.setText(text);
    }

    @Override
    protected void onTargetPlaced(Rect bounds, boolean contentBelow) {
        // From the middle of the text's near edge to the target's centre; the position picks the side the
        // curve bulges to: 1 up-left, 2 up-right, 3 down-left, 4 down-right.
        int fromX = getWidth() / 2;
        int fromY = (int) (contentBox.getTranslationY() + (contentBelow ? 0 : contentBox.getHeight()));
        boolean left = bounds.centerX() < fromX;
        int position = contentBelow ? (left ? 1 : 2) : (left ? 3 : 4);
        int[] next = {fromX, fromY, bounds.centerX(), bounds.centerY(), position};
        if (!Arrays.equals(next, line)) {
            System.arraycopy(next, 0, line, 0, line.length);
            arrow.setLine(fromX, fromY, bounds.centerX(), bounds.centerY(), holeRadius(bounds), position);
            arrow.invalidate();
        }
    }

    public static class Builder extends MaterialShowcaseView.Builder<Builder, MaterialShowcaseViewV1> {
        public Builder(Activity activity) {
            super(activity, new MaterialShowcaseViewV1(activity));
        }

        public Builder setDismissTextColor(int colour) {
            showcaseView.dismissButton.setTextColor(colour);
            return this;
        }
    }
}
