package com.galvadex.telefm.ui.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvadex.telefm.R;

/**
 * Moves a bottom panel in step with an AppBarLayout.
 */
public class ScrollingBottomBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    private int toolbarHeight;
    private int filterbarHeight;
    private boolean lightType = false;

    public ScrollingBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbarHeight = BehaviourHelper.getToolbarHeight(context);
        filterbarHeight = getFilterPanelHeight(context);
    }

    /**
     * In light mode the filter bar height is left out of the distance the panel travels.
     */
    public void setLightType(boolean lightType) {
        this.lightType = lightType;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout panel, View dependency) {
        // We are watching for changes to an AppBarLayout.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout panel, View dependency) {
        if (dependency instanceof AppBarLayout) {
            int distanceToScroll;

            // The panel moves by its bottom margin (plus the filter bar height
            // unless in light mode), scaled by how far the AppBarLayout has
            // moved relative to the toolbar height.
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) panel.getLayoutParams();

            int fabBottomMargin = lp.bottomMargin;

            if(lightType){
                distanceToScroll = fabBottomMargin;
            } else {
                distanceToScroll = filterbarHeight + fabBottomMargin;
            }

            // Example: toolbarHeight 56 and an AppBarLayout y of -28 give a ratio of -0.5. With a
            // distance of 60, translationY becomes +30, which pushes the panel down.
            float ratio = dependency.getY() / ((float)toolbarHeight);

            // With the ratio, offset it based on how much the AppBarLayout
            // has scrolled.
            panel.setTranslationY((((float) -distanceToScroll) * ratio));
        }

        // Always reports that the panel may have moved.
        return true;
    }

    private int getFilterPanelHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.filter_panel_height);
    }

}
