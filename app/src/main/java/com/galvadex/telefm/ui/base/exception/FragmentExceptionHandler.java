/*
 * Switches a fragment between its content view and a full-screen blocker view when a network or
 * offline-database error code arrives, and back again on reset. The constructor wires the
 * blocker's settings button to open the system Wi-Fi settings screen. handle hides the content and
 * shows the blocker for four codes, and reset restores the content. release drops all three
 * references; every later visibility change is null-checked, so after release handle and reset
 * leave the screen as it is.
 */
package com.galvadex.telefm.ui.base.exception;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.galvadex.telefm.R;

/**
 * Хэндлер ошибок для фрагмента
 */
public class FragmentExceptionHandler implements ExceptionHandler 
{
    /** Изначально отображаемое представление интерфейс пользователя */
    private View contentView;
    /** Ошибка полноэкранная, отображает вьюшку-заглушку */
    private View blockerView;
    /** Активити, к которому принадлежит фрагмент */
    private Activity activity;

    /**
     * The blocker must be non-null and contain a view with id settings_button. The click listener
     * reads the activity field when it is clicked, not when it is registered.
     */
    public FragmentExceptionHandler(Activity activity, View contentView, View blockerView) 
    {
        this.contentView = contentView;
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
    }

    @Override
    public void handleOffline() {}

    @Override
    public boolean handle(int id) 
    {
        // Any code outside the four cases, such as NETWORK_EXCEPTION or MAPPING_EXCEPTION, returns
        // false and changes no view.
        boolean handled = false;
        switch (id) 
        {
            case ExceptionManager.ErrorCode.NETWORK_UNAVAILABLE:
            case ExceptionManager.ErrorCode.OFFLINE_MODE:
            case ExceptionManager.ErrorCode.OFFLINE_DB_OUTDATED:
            case ExceptionManager.ErrorCode.OFFLINE_DB_NOT_READY:
                showBlocker();
                handled = true;
                break;
        }
        return handled;
    }

    private void showBlocker() 
    {
        if (contentView != null) 
            contentView.setVisibility(View.GONE);
        if (blockerView != null) 
            blockerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() 
    {
        if (contentView != null) 
        {
            contentView.setVisibility(View.VISIBLE);
        }
        if (blockerView != null) 
            blockerView.setVisibility(View.GONE);
    }
}
