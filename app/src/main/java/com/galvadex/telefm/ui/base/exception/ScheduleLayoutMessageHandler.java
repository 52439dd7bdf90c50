/*
 * Switches a schedule screen among its content, an ExceptionLayout message panel and a full-screen
 * blocker with a Wi-Fi settings button, according to the error code. NETWORK_UNAVAILABLE and
 * OFFLINE_DB_OUTDATED show the blocker. NETWORK_EXCEPTION and MAPPING_EXCEPTION show the panel
 * with a matching message. OFFLINE_DB_NOT_READY hides all three views. Each view is null-checked
 * on its own, so any of them may be absent and the others still change. reset shows the content
 * and hides the other two.
 */
package com.galvadex.telefm.ui.base.exception;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.galvadex.telefm.R;

/**
 * Хэндлер ошибок для лейаута
 */
public class ScheduleLayoutMessageHandler implements ExceptionHandler 
{
    /** Изначально отображаемое контент */
    private View contentView;
    /** Ошибка полноэкранная, отображает лэйаут ошибки */
    private ExceptionLayout exceptionLayout;
    /** Полноэкранная заглушка с кнопкой перехода в настройки Wi-Fi */
    private View blockerOutdatedView;
    /**
     * Used only by the settings button's click listener, which reads this field at click time.
     */
    private Activity activity;

    /**
     * A null blocker is allowed here. Then no click listener is set, and the blocker steps skip
     * it.
     */
    public ScheduleLayoutMessageHandler(final Activity activity, final View contentView, final ExceptionLayout exceptionLayout,
        final View blockerOutdatedView)
    {
        this.contentView = contentView;
        this.exceptionLayout = exceptionLayout;
        this.blockerOutdatedView = blockerOutdatedView;
        this.activity = activity;
        if (this.blockerOutdatedView != null)
        {
            this.blockerOutdatedView.findViewById(R.id.settings_button)
                    .setOnClickListener(v -> this.activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        }
    }

    @Override
    public void release() 
    {
        activity = null;
        contentView = null;
        exceptionLayout = null;
        blockerOutdatedView = null;
    }

    @Override
    public boolean handle(int exCode)
    {
        // True for the five listed codes. Any other code, such as OFFLINE_MODE, returns false and
        // leaves the views unchanged.
        boolean handled = true;
        switch (exCode) 
        {
            case ExceptionManager.ErrorCode.NETWORK_UNAVAILABLE:
            {
                showBlockerOutdated();
                break;
            }
            case ExceptionManager.ErrorCode.NETWORK_EXCEPTION:
            {
                showExceptionLayout(R.string.exception_message_network_resource_corrupted);
                break;
            }
            case ExceptionManager.ErrorCode.MAPPING_EXCEPTION:
            {
                showExceptionLayout(R.string.exception_message_data_mapping);
                break;
            }
            case ExceptionManager.ErrorCode.OFFLINE_DB_OUTDATED:
            {
                showBlockerOutdated();
                break;
            }
            case ExceptionManager.ErrorCode.OFFLINE_DB_NOT_READY:
            {
                showBlocker();
                break;
            }
            default:
            {
                handled = false;
                break;
            }
        }
        return handled;
    }

    /**
     * The null checks are per view, so a missing ExceptionLayout does not stop the content and the
     * blocker from being hidden.
     */
    private void showExceptionLayout(final int messageRes)
    {
        if (contentView != null) 
        {
            contentView.setVisibility(View.GONE);
        }
        if (exceptionLayout != null) 
        {
            exceptionLayout.setVisibility(View.VISIBLE);
        }
        if (exceptionLayout != null) 
        {
            exceptionLayout.setupMessage(messageRes);
        }
        if (blockerOutdatedView != null) 
        {
            blockerOutdatedView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all three views, content included, so none of them is visible after
     * OFFLINE_DB_NOT_READY until reset.
     */
    private void showBlocker()
    {
        if (contentView != null) 
        {
            contentView.setVisibility(View.GONE);
        }
        if (exceptionLayout != null) 
        {
            exceptionLayout.setVisibility(View.GONE);
        }
        if (blockerOutdatedView != null)
        {
            blockerOutdatedView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by NETWORK_UNAVAILABLE and OFFLINE_DB_OUTDATED, so both lead to the same
     * settings-button screen.
     */
    private void showBlockerOutdated()
    {
        if (contentView != null) 
        {
            contentView.setVisibility(View.GONE);
        }
        if (exceptionLayout != null) 
        {
            exceptionLayout.setVisibility(View.GONE);
        }
        if (blockerOutdatedView != null)
        {
            blockerOutdatedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset()
    { 
        // Each view is restored on its own, matching the per-view checks in the show methods.
        if (contentView != null) 
        {
            contentView.setVisibility(View.VISIBLE);
        }
        if (exceptionLayout != null) 
        {
            exceptionLayout.setVisibility(View.GONE);
        }
        if (blockerOutdatedView != null)
        {
            blockerOutdatedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleOffline() {}
}
