/*
 * Declares the Dagger graph for the app widget provider and its services, scoped @PerWidget on top
 * of ApplicationComponent. Each inject overload fills the @Inject members of one widget class from
 * AppWidgetModule and ModelModule bindings.
 */
package com.galvadex.telefm.injection;

import com.galvadex.telefm.appwidget.TvizAppPopulateAlarmsWidgetService;
import com.galvadex.telefm.appwidget.TvizAppPopulateWidgetService;
import com.galvadex.telefm.appwidget.TvizAppWidgetProvider;
import com.galvadex.telefm.appwidget.TvizAppWidgetService;
import com.galvadex.telefm.appwidget.jobs.TvizAppPopulateAlarmsWidgetJobService;
import com.galvadex.telefm.appwidget.jobs.TvizAppPopulateWidgetJobService;

import dagger.Component;

/**
 * Lists ModelModule itself and declares no getters, so a component depending on this one could
 * reach none of its bindings.
 */
@PerWidget
@Component(
        dependencies = {
                ApplicationComponent.class
        },
        modules = {
                AppWidgetModule.class,
                ModelModule.class
        }
)
public interface AppWidgetComponent {

    /** Injects **/

    void inject(TvizAppPopulateAlarmsWidgetService tvizAppPopulateAlarmsWidgetService);

    void inject(TvizAppPopulateWidgetService tvizAppPopulateWidgetService);

    void inject(TvizAppWidgetProvider tvizAppWidgetProvider);

    void inject(TvizAppWidgetService tvizAppWidgetService);

    // Job service
    void inject(TvizAppPopulateAlarmsWidgetJobService tvizAppPopulateAlarmsWidgetJobService);

    // Job service
    void inject(TvizAppPopulateWidgetJobService tvizAppPopulateWidgetJobService);

}
