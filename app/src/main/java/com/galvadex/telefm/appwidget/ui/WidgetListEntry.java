/*
 * Base type for widget list rows, where each subclass reports one of these five TYPE_ constants as
 * its view type.
 */
package com.galvadex.telefm.appwidget.ui;

public abstract class WidgetListEntry {

    public static final int TYPE_PROGRAM = 0;
    public static final int TYPE_PROGRAM_PLAY = 1;
    public static final int TYPE_PROGRAM_PAY_PLAY = 2;
    public static final int TYPE_PROGRAM_BUY_PLAY = 3;
    public static final int TYPE_ALARM = 4;

    public abstract int getViewType();
}
