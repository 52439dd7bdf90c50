/*
 * Shows tooltips anchored to a view, using the Tooltip builder from this package, in two preset
 * forms. The tutorial form has a title, an optional callback and the given lifetime. The
 * informational form uses a red style and no title. Both return the shown TooltipView. If the
 * anchor is null they return null and show nothing.
 */
package com.galvadex.telefm.util.ui.tooltip;

import android.content.Context;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.ui.tooltip.Tooltip.AnimationBuilder;
import com.galvadex.telefm.util.ui.tooltip.Tooltip.ClosePolicy;
import com.galvadex.telefm.util.ui.tooltip.Tooltip.Gravity;
import com.galvadex.telefm.util.ui.tooltip.Tooltip.TooltipView;

public class TooltipHelper {


    /**
     * Used whenever a caller passes a null gravity.
     */
    private static Gravity defaultGravity = Gravity.TOP;

    /**
     * Passes no callback and a null gravity, so defaultGravity is used.
     */
    public static TooltipView ShowTooltipTutorial(Context context, final View anchorView, final String title,
                                                  String text, int TOOLTIP_TTL) {
        return ShowTooltipTutorial(context, anchorView, title, text, TOOLTIP_TTL, null, null);
    }

    public static TooltipView ShowTooltipTutorial(Context context, final View anchorView, final String title,
                                                  String text, int TOOLTIP_TTL, Tooltip.Callback callback, Gravity gravity) {

        // Callers must handle a null result when there is no anchor.
        if (anchorView == null) return null;

        // TOOLTIP_TTL is passed together with the close policy. Activation and show delays are
        // both 100, in the units Tooltip expects.
        Tooltip.Builder builder = new Tooltip.Builder()
                .withCallback(callback)
                .anchor(anchorView, gravity == null ? defaultGravity : gravity)
                .closePolicy(new ClosePolicy()
                        .insidePolicy(false, true)
                        .outsidePolicy(true, false), TOOLTIP_TTL)
                .activateDelay(100)
                .showDelay(100)
                .title(title)
                .text(text)
                .withArrow(true)
                .withOverlay(false)
                .floatingAnimation(AnimationBuilder.DEFAULT);
        return Tooltip.make(context, builder.build()).show();

    }


    /**
     * Styled with ToolTipLayoutRedStyle, with no callback or title. Unlike the tutorial form,
     * every flag in both the inside and outside close policies is false, and tooltip_ttl goes with
     * that policy.
     */
    public static TooltipView showTooltipRedInform(Context context, final View anchorView, String text, int tooltip_ttl, Gravity gravity)
    {
        if (anchorView == null) return null;

        Tooltip.Builder builder = new Tooltip.Builder().withStyleId(R.style.ToolTipLayoutRedStyle)
                .anchor(anchorView, gravity == null ? defaultGravity : gravity)
                .closePolicy(new ClosePolicy()
                        .insidePolicy(false, false)
                        .outsidePolicy(false, false), tooltip_ttl)
                               .title(null)
                .text(text)
                .withArrow(true).withOverlay(false)
                .floatingAnimation(AnimationBuilder.DEFAULT);
        return Tooltip.make(context, builder.build()).show();

    }
}
