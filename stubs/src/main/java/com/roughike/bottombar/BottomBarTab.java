// Stands in for com.roughike.bottombar.BottomBarTab (BottomBar 2.x, served by no registry): one tab of the
// bar, an icon over a title, with a badge that shows a count.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Extends FrameLayout so the badge can sit over the icon inside the tab itself; in BottomBar the
 * tab is a LinearLayout, and the badge goes in a separate container wrapped around it.
 */
public class BottomBarTab extends FrameLayout {
    private final LinearLayout content;
    private final TextView badge;
    private int badgeCount;

    BottomBarTab(Context context, int id, int iconRes, String title) {
        super(context);
        setId(id);
        float dp = getResources().getDisplayMetrics().density;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        content.addView(icon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setSingleLine();
        content.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        badge = new TextView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFD32F2F);
        badge.setBackground(circle);
        badge.setTextColor(Color.WHITE);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (18 * dp));
        badge.setMinHeight((int) (18 * dp));
        badge.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.leftMargin = (int) (20 * dp);
        lp.topMargin = (int) (2 * dp);
        addView(badge, lp);
        setActive(false);
    }

    /** The selected tab is drawn opaque, the others faded. */
    void setActive(boolean active) {
        content.setAlpha(active ? 1f : 0.6f);
        setSelected(active);
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /** Shows the count on the badge; a count of zero or less hides it. */
    public void setBadgeCount(int count) {
        badgeCount = Math.max(count, 0);
        badge.setText(String.valueOf(badgeCount));
        badge.setVisibility(badgeCount > 0 ? VISIBLE : GONE);
    }

    public void removeBadge() {
        setBadgeCount(0);
    }
}
