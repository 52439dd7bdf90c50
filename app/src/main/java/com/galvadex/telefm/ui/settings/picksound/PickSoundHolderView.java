/*
 * Shows one PickSoundEntry as a radio button and passes user clicks to the adapter's shared
 * listener, which updates the entries and plays the sound.
 */
package com.galvadex.telefm.ui.settings.picksound;

import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.R;

public class PickSoundHolderView extends RecyclerView.ViewHolder {
    private AppCompatRadioButton radio;

    private PickSoundAdapter.OnItemClickListener onItemClickListener;

    public PickSoundHolderView(View itemView, PickSoundAdapter.OnItemClickListener onItemClickListener) {
        super(itemView);

        radio = (AppCompatRadioButton) itemView.findViewById(R.id.radio_button);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Runs on every bind and replaces the click listener, so each click refers to the entry
     * currently bound to this recycled view.
     */
    public void setup(final PickSoundEntry entry) {
        radio.setText(entry.name);
        radio.setChecked(entry.isChecked);

        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an entry that is already checked does nothing. Otherwise the radio is
                // checked at once, and the adapter is given getAdapterPosition, the holder's
                // current position in the list.
                if(!entry.isChecked) {
                    radio.setChecked(true);
                    onItemClickListener.callOnItemClickListener(getAdapterPosition());

                }
            }
        });
    }
}
