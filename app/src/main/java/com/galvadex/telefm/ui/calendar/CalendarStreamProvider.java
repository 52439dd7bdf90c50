/*
 * Declares one getter returning an Observable stream of CalendarData values.
 */
package com.galvadex.telefm.ui.calendar;

import com.galvadex.telefm.pojo.calendar.CalendarData;

import rx.Observable;

public interface CalendarStreamProvider {
    Observable<CalendarData> getCalendarDataStream();
}
