/*
 * Header row that shows the channel count and the shared shift. Its minus and plus buttons ask the
 * adapter's all-channels callback for baseShift minus or plus one. The buttons never change the
 * value themselves; the adapter updates the model and binds this row again, which installs new
 * listeners.
 */
package com.galvadex.telefm.ui.settings.shifttime;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.util.view.recycler.OnClickTimeShiftChannel;

public class ShiftTimeChannelHeaderHolder extends ShiftTimeBaseHolder {

    protected TextView nameView;
    protected View shiftMinusButton;
    protected View shiftPlusButton;
    protected TextView shiftTextValue;
    protected OnClickTimeShiftChannel onClickTimeShiftChannelAll;

    public ShiftTimeChannelHeaderHolder(View itemView, Activity activity, OnClickTimeShiftChannel onClickTimeShiftChannelAll) {
        super(itemView, activity);
        this.onClickTimeShiftChannelAll = onClickTimeShiftChannelAll;
        nameView = (TextView) itemView.findViewById(R.id.name);
        shiftMinusButton = itemView.findViewById(R.id.shift_minus_button);
        shiftPlusButton = itemView.findViewById(R.id.shift_plus_button);
        shiftTextValue = (TextView) itemView.findViewById(R.id.shift_text_value);
    }

    public void setup(int size, int baseShift) {
        // The count is passed as a string argument into the formatted resource text.
        nameView.setText(activity.getString(R.string.shift_time_for_all, ""+size));
        String shiftValue = baseShift > 0 ? "+" + baseShift : String.valueOf(baseShift);
        shiftTextValue.setText(""+shiftValue);
        // baseShift is captured at bind time, so each click works from the last bound value; the
        // adapter's rebind after a change keeps it current.
        shiftMinusButton.setOnClickListener((v) -> {
            int newShift = baseShift - 1;
            // A click that would leave the range -8 to 8 is dropped, so at 8 the plus button does
            // nothing.
            if(newShift <= 8 && newShift >= -8){
                onClickTimeShiftChannelAll.onClick(getAdapterPosition(), null, newShift);
            }
        });
        shiftPlusButton.setOnClickListener((v) -> {
            int newShift = baseShift + 1;
            if(newShift <= 8 && newShift >= -8){
                onClickTimeShiftChannelAll.onClick(getAdapterPosition(), null, newShift);
            }
        });
    }
}
