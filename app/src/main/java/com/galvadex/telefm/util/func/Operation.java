/*
 * Small collection helpers that take RxJava function objects: run an action on each element, map a
 * list into a new list, or keep the elements a predicate accepts. copy and filter build fresh
 * ArrayLists sized to the input and do not modify the input list themselves.
 */
package com.galvadex.telefm.util.func;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class Operation {

    public static <T> void foreach(Collection<T> raw, Action1<T> action) {
        if (!raw.isEmpty()) {
            for (T r : raw) {
                action.call(r);
            }
        }
    }

    @SafeVarargs
    public static <T> void foreach(Action1<T> action, T... raw) {
        if (raw.length != 0) {
            for (T r : raw) {
                action.call(r);
            }
        }
    }

    public static <T, R> List<R> copy(List<T> raw, Func1<T, R> factory) {
        List<R> res = new ArrayList<>(raw.size());
        for (T r : raw) {
            res.add(factory.call(r));
        }
        return res;
    }

    public static <T> List<T> filter(List<T> raw, Func1<T, Boolean> filter) {
        List<T> processed = new ArrayList<>(raw.size());
        for (T rawItem : raw) {
            // The predicate's Boolean is unboxed here, so a predicate that returns null throws
            // NullPointerException.
            if (filter.call(rawItem)) {
                processed.add(rawItem);
            }
        }
        return processed;
    }
}
