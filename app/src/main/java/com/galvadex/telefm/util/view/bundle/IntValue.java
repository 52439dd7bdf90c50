/*
 * An int kept across instance-state saving under its tag in the Bundle, starting at 0 unless the
 * constructor is given a value.
 */
package com.galvadex.telefm.util.view.bundle;

import android.os.Bundle;

public class IntValue extends ValueBase<Integer> {

    public IntValue(String tag) {
        super(tag);
        value = 0;
    }

    public IntValue(String tag, Integer value) {
        super(tag, value);
    }

    @Override
    protected Integer readValue(Bundle savedInstanceState) {
        return savedInstanceState.getInt(tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(tag, value);
    }
}
