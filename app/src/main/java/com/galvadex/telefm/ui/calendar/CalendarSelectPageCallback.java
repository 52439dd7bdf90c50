/*
 * Declares one getter returning an Observable stream of Integer page positions.
 */
package com.galvadex.telefm.ui.calendar;

import rx.Observable;

public interface CalendarSelectPageCallback {
    Observable<Integer> getPageSelecStream();
}
