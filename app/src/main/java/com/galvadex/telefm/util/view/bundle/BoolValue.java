/*
 * A boolean kept across instance-state saving under its tag in the Bundle, starting as false
 * unless the constructor is given a value.
 */
package com.galvadex.telefm.util.view.bundle;

import android.os.Bundle;

public class BoolValue extends ValueBase<Boolean> {

    public BoolValue(String tag) {
        super(tag);
        value = false;
    }

    public BoolValue(String tag, Boolean value) {
        super(tag, value);
    }

    @Override
    protected Boolean readValue(Bundle savedInstanceState) {
        return savedInstanceState.getBoolean(tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(tag, value);
    }
}
