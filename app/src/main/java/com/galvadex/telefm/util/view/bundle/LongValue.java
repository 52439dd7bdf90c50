/*
 * A long kept across instance-state saving under its tag in the Bundle, starting at 0 unless the
 * constructor is given a value.
 */
package com.galvadex.telefm.util.view.bundle;

import android.os.Bundle;

public class LongValue extends ValueBase<Long> {

    public LongValue(String tag) {
        super(tag);
        value = 0L;
    }

    public LongValue(String tag, Long value) {
        super(tag, value);
    }

    @Override
    protected Long readValue(Bundle savedInstanceState) {
        return savedInstanceState.getLong(tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(tag, value);
    }
}
