/*
 * Replaces a content view with an ExceptionLayout that shows a text chosen by the error code, and
 * restores the content on reset. handle maps NETWORK_UNAVAILABLE, NETWORK_EXCEPTION and
 * MAPPING_EXCEPTION to their string resources. It returns false for anything else without touching
 * the views. Both views must still be set for any visibility change, so after release the handler
 * reports codes as before but leaves the layout alone.
 */
package com.galvadex.telefm.ui.base.exception;

import android.view.View;

import com.galvadex.telefm.R;

/**
 * Хэндлер, отображающий текст ошибки, определенный кодом
 */
public class LayoutMessageHandler implements ExceptionHandler 
{
    /** Изначально отображаемое контент */
    private View contentView;
    /** Ошибка полноэкранная, отображает лэйаут ошибки */
    private ExceptionLayout exceptionLayout;

    public LayoutMessageHandler(View contentView, ExceptionLayout exceptionLayout) 
    {
        this.contentView = contentView;
        this.exceptionLayout = exceptionLayout;
    }

    @Override
    public void release() 
    {
        contentView = null;
        exceptionLayout = null;
    }
    
    @Override
    public boolean handle(int exCode) 
    {
        // A missing connection is shown here as a text message (exception_message_no_internet) in
        // the same panel, not as a separate blocker view.
        boolean handled = true;
        switch (exCode) 
        {
            case ExceptionManager.ErrorCode.NETWORK_UNAVAILABLE:
            {
                showExceptionLayout(R.string.exception_message_no_internet);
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

    private void showExceptionLayout(final int messageRes)
    {
        // Requires both views. If either was released, nothing changes, yet handle still returns
        // true.
        if (contentView != null && exceptionLayout != null)
        {
            contentView.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.VISIBLE);
            exceptionLayout.setupMessage(messageRes);
        }
    }

    @Override
    public void reset()
    {
        if (contentView != null && exceptionLayout != null)
        {
            contentView.setVisibility(View.VISIBLE);
            exceptionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleOffline() {}
}
