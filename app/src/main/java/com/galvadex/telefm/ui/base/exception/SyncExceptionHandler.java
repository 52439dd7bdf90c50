/*
 * Reacts to sync errors by stopping a SyncAnimator. On reset it restores the floating sync
 * button's tint and enabled state. handle returns true for every code and stops the animation only
 * while activity, button and animator are all set.
 */
package com.galvadex.telefm.ui.base.exception;

import android.app.Activity;
import android.support.design.widget.FloatingActionButton;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.SyncAnimator;

/**
 * Хэндлер ошибок синхронизации: останавливает анимацию и восстанавливает кнопку
 */
public class SyncExceptionHandler implements ExceptionHandler 
{
    private Activity activity;
    private FloatingActionButton fabBtn;
    private SyncAnimator mSyncAnimator;

    public SyncExceptionHandler(final Activity activity, final FloatingActionButton fabBtn,
        SyncAnimator mSyncAnimator)
    {
        this.fabBtn = fabBtn;
        this.activity = activity;
        this.mSyncAnimator = mSyncAnimator;
    }

    @Override
    public void release() 
    {
        activity = null;
        mSyncAnimator = null;
        fabBtn = null;
    }

    @Override
    public void handleOffline() 
    {
        mSyncAnimator.stop();
    }

    @Override
    public boolean handle(int exCode)
    {
        // Activity and button are not used here, yet all three must be set for the animation to
        // stop.
        if (activity != null && fabBtn != null && mSyncAnimator != null) 
        {
            mSyncAnimator.stop();
        }
        return true;
    }

    @Override
    public void reset()
    {
        if (activity != null && fabBtn != null) 
        {
            // The tint comes from the sync_button_background color state list resource, and the
            // button is enabled again. Reset checks only activity and button, not the animator.
            fabBtn.setBackgroundTintList(activity.getResources().getColorStateList(R.color.sync_button_background));
            fabBtn.setEnabled(true);
        }
    }
}
