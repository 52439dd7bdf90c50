package com.galvadex.telefm.appwidget;

/**
 * start() has an empty body, so calling it has no effect.
 */
public class TvizAppPopulateWidgetServiceHelper {

    public void start() {
    }
}
