/*
 * Holds one value under a Bundle key; subclasses supply the typed read from a saved Bundle and the
 * write to the outgoing one, while get and set reach the value in between.
 */
package com.galvadex.telefm.util.view.bundle;

import android.os.Bundle;

abstract public class ValueBase<T> {
    protected T value;
    protected String tag;


    public ValueBase(String tag) {
        this.tag = tag;
    }

    public ValueBase(String tag, T value) {
        this.tag = tag;
        this.value = value;
    }

    public void onCreate(Bundle savedInstanceState) {

        // A null Bundle or an absent tag keeps the current value.
        if (savedInstanceState != null && savedInstanceState.containsKey(tag)) {
            value = readValue(savedInstanceState);
        }
    }

    abstract protected T readValue(Bundle savedInstanceState);

    abstract public void onSaveInstanceState(Bundle outState);

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
