/*
 * Calls onPageShown whenever the fragment becomes visible: on start when it is not hidden, and
 * when it is unhidden. Hiding calls nothing.
 */
package com.galvadex.telefm.ui.base;

public abstract class FragmentPageBase extends FragmentBase {

    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            onPageShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onPageShown();
        }
    }

    public abstract void onPageShown();
}
