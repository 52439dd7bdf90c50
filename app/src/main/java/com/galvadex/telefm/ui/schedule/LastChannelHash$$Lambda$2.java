/*
 * A single shared Func1 for the filter step. It passes the raw pair to
 * LastChannelHash.isHashChanged, which uses ObjectUtils.notEqual, so two nulls count as equal.
 */
package com.galvadex.telefm.ui.schedule;

import org.apache.commons.lang3.tuple.ImmutablePair;

import rx.functions.Func1;

final class LastChannelHash$$Lambda$2 implements Func1 {
    private static final LastChannelHash$$Lambda$2 instance = new LastChannelHash$$Lambda$2();

    private LastChannelHash$$Lambda$2() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object pair) {
        return LastChannelHash.isHashChanged((ImmutablePair) pair);
    }
}
