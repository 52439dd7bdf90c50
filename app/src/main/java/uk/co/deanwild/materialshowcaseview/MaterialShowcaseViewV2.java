// Stands in for a class of the forked MaterialShowcaseView library that no registry serves (from its callers).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The second showcase style: a title over the content text and the dismiss button, around a circle or,
 * with withRectangleShape(), a rectangle. A text not set stays hidden.
 */
public class MaterialShowcaseViewV2 extends MaterialShowcaseView {
    private final TextView titleText;
    private final TextView contentText;

    private MaterialShowcaseViewV2(Context context) {
        super(context);
        titleText = text(20, Typeface.BOLD);
        titleText.setVisibility(View.GONE);
        contentText = text(16, Typeface.NORMAL);
        contentText.setVisibility(View.GONE);
        contentBox.addView(titleText);
        contentBox.addView(contentText);
        dismissButton.setTextColor(0xFFFFC107);
        contentBox.addView(dismissButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void setContentText(String text) {
        contentText.setText(text);
        contentText.setVisibility(View.VISIBLE);
    }

    public static class Builder extends MaterialShowcaseView.Builder<Builder, MaterialShowcaseViewV2> {
        public Builder(Activity activity) {
            super(activity, new MaterialShowcaseViewV2(activity));
        }

        public Builder withRectangleShape() {
            return withRectangle();
        }

        public Builder setContentTitle(int resId) {
            showcaseView.titleText.setText(activity.getString(resId));
            showcaseView.titleText.setVisibility(View.VISIBLE);
            return this;
        }
    }
}
