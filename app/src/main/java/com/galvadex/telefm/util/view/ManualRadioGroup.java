/*
 * Keeps a set of radio buttons mutually exclusive. Every added button shares one listener, which
 * unchecks the others when a button becomes checked and passes the checked one to the click
 * listener. setOnClickListener should be called before any button gets checked, because the
 * listener calls it without a null check.
 */
package com.galvadex.telefm.util.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class ManualRadioGroup {

    View.OnClickListener resultClick;
    List<RadioButton> radios = new ArrayList<>();

    public void add(RadioButton radio) {
        radios.add(radio);
        radio.setOnCheckedChangeListener(eachOnClick2);
    }

    public void setOnClickListener(View.OnClickListener onClick) {
        resultClick = onClick;
    }

    /**
     * Only the button at the given position is checked; a position out of range does nothing. The
     * shared listener then unchecks the rest.
     */
    public void check(int position) {
        for (int i = 0; i < radios.size(); i++) {
            if (i == position) {
                radios.get(position).setChecked(true);
            }
        }
    }
    /**
     * Unchecking the other buttons re-enters this listener with isChecked false, which does
     * nothing, so the calls do not loop.
     */
    CompoundButton.OnCheckedChangeListener eachOnClick2 = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (RadioButton rb : radios) {
                    if (!rb.equals(buttonView)) {
                        rb.setChecked(false);
                    } else {
                        resultClick.onClick(buttonView);
                    }
                }
            }
        }
    };
}
