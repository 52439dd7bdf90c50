package com.galvadex.telefm.ui.base.exception;

import android.view.View;

/**
 * Хэндлер, работающий с конкретной вьюшкой, переданной в него, ее отображением 
 */
public class ViewExceptionHandler implements ExceptionHandler 
{
    /** Изначально отображается это представление интерфейса пользователя */
    private View view;

    public ViewExceptionHandler(View view) 
    {
        this.view = view;
    }

    @Override
    public void release() 
    {
        view = null;
    }

    @Override
    public void handleOffline() {}

    /**
     * Any code hides the view and is reported as handled.
     */
    @Override
    public boolean handle(int exCode)
    {
        if (view != null) 
        {
            view.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Shows the view again. After release() this does nothing.
     */
    @Override
    public void reset()
    {
        if (view != null) 
        {
            view.setVisibility(View.VISIBLE);
        }
    }
}
