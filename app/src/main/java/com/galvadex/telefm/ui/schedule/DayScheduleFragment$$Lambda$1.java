/*
 * Forwards each value from an RxJava stream into one BehaviorSubject by calling its onNext, so the
 * subject re-emits the Long values it is handed.
 */
package com.galvadex.telefm.ui.schedule;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

final class DayScheduleFragment$$Lambda$1 implements Action1 {
    private final BehaviorSubject arg$1;

    private DayScheduleFragment$$Lambda$1(BehaviorSubject behaviorSubject) {
        this.arg$1 = behaviorSubject;
    }

    private static Action1 get$Lambda(BehaviorSubject behaviorSubject) {
        return new DayScheduleFragment$$Lambda$1(behaviorSubject);
    }

    public static Action1 lambdaFactory$(BehaviorSubject behaviorSubject) {
        return new DayScheduleFragment$$Lambda$1(behaviorSubject);
    }

    /**
     * The value is cast to Long before onNext, so any other type throws ClassCastException and the
     * subject receives nothing.
     */
    public void call(Object obj) {
        this.arg$1.onNext((Long) obj);
    }
}
