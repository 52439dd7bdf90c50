/*
 * Fans lifecycle calls out to every registered saved-state value: onCreate restores each from the
 * Bundle and onSaveInstanceState writes each back under its tag. Values registered after onCreate
 * miss the restore.
 */
package com.galvadex.telefm.util.view.bundle;

import android.os.Bundle;

import com.galvadex.telefm.util.func.Operation;

import java.util.ArrayList;
import java.util.List;

public class LastValueManager {

    private List<ValueBase> values = new ArrayList<>();

    public void registerValue(ValueBase value) {
        values.add(value);
    }

    public void onCreate(Bundle savedInstanceState) {
        Operation.foreach(values,
                value -> value.onCreate(savedInstanceState));
    }

    public void onSaveInstanceState(Bundle outState) {
        Operation.foreach(values, 
                value -> value.onSaveInstanceState(outState));
    }
}
