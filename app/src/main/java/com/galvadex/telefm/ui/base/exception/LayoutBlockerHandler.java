/*
 * Chooses among three sibling views by error code: the normal content, a full-screen blocker with
 * a Wi-Fi settings button, and an ExceptionLayout message panel. While all three views are set,
 * exactly one of them ends up visible. handle maps NETWORK_UNAVAILABLE to the blocker, and
 * NETWORK_EXCEPTION and MAPPING_EXCEPTION to the panel with a matching string. reset brings the
 * content back. Every show and reset step runs only while all three views are set, so after
 * release the calls still return their handled flag but change nothing.
 */
package com.galvadex.telefm.ui.base.exception;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.galvadex.telefm.R;

/**
 * Отображает вьюшки
 */
public class LayoutBlockerHandler implements ExceptionHandler 
{
    private View contentView;
    private View blockerView;
    private ExceptionLayout messageLayout;
    private Activity activity;

    /**
     * The blocker must be non-null and contain a settings_button view. Clicking it opens the
     * system Wi-Fi settings screen through the stored activity.
     */
    public LayoutBlockerHandler(final Activity activity, final View contentView, final ExceptionLayout messageLayout,
        final View blockerView) 
    {
        this.contentView = contentView;
        this.messageLayout = messageLayout;
        this.blockerView = blockerView;
        this.activity = activity;
        this.blockerView.findViewById(R.id.settings_button)
            .setOnClickListener(v -> this.activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
    }

    @Override
    public void release() 
    {
        activity = null;
        contentView = null;
        blockerView = null;
        messageLayout = null;
    }

    @Override
    public void handleOffline() {}

    @Override
    public boolean handle(int exCode) 
    {
        // Starts true and is cleared only in default. For example, OFFLINE_MODE returns false,
        // while the three listed codes return true even if the views were already released.
        boolean handled = true;
        switch (exCode) 
        {
            case ExceptionManager.ErrorCode.NETWORK_UNAVAILABLE:
            {
                showBlockerLayout();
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
            default:
            {
                handled = false;
                break;
            }
        }
        return handled;
    }

    private void showBlockerLayout() 
    {
        // Блокировщик всего экрана, отключаем другие дочерние лэйауты
        if (contentView != null && blockerView != null && messageLayout != null) 
        {
            contentView.setVisibility(View.GONE);
            blockerView.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both other views, then shows the panel with messageRes, a string resource id handed to
     * ExceptionLayout.setupMessage.
     */
    private void showExceptionLayout(final int messageRes)
    {
        if (contentView != null && blockerView != null && messageLayout != null)
        {
            contentView.setVisibility(View.GONE);
            blockerView.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            messageLayout.setupMessage(messageRes);
        }
    }

    @Override
    public void reset()
    {
        // All three references are required here too, so a partly released handler leaves the
        // screen as it is.
        if (contentView != null && blockerView != null && messageLayout != null)
        {
            contentView.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            blockerView.setVisibility(View.GONE);
        }
    }
}
