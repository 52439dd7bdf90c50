/*
 * A string kept across instance-state saving under its tag in the Bundle, starting as an empty
 * string unless the constructor is given a value.
 */
package com.galvadex.telefm.util.view.bundle;

import android.os.Bundle;

public class StringValue extends ValueBase<String> {

    public StringValue(String tag) {
        super(tag);
        value = "";
    }

    public StringValue(String tag, String value) {
        super(tag, value);
    }

    @Override
    protected String readValue(Bundle savedInstanceState) {
        return savedInstanceState.getString(tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(tag, value);
    }
}
