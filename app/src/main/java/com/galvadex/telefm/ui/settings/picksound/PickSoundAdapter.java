/*
 * RecyclerView adapter for a single-choice list of sounds that plays a preview of the one picked.
 * setData copies the entries and records the first checked entry as both the original and the
 * selected position. The click listener built in the constructor is shared by every holder. On a
 * click it unchecks the other entries, checks the clicked one, moves the selection and plays it.
 * hasNewSound and getSelectedEntry let the caller compare the final pick with the starting one.
 */
package com.galvadex.telefm.ui.settings.picksound;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;

import java.util.ArrayList;
import java.util.List;

public class PickSoundAdapter extends RecyclerView.Adapter<PickSoundHolderView> {
    public interface OnItemClickListener {
        void callOnItemClickListener(int position);
    }

    /**
     * A value of -1 means no checked entry has been recorded. Both fields start that way.
     */
    private int originPosition = -1;
    private int selectedPosition = -1;

    private LayoutInflater inflater;
    private List<PickSoundEntry> entries = new ArrayList<>();

    private OnItemClickListener onItemClickListener;
    private Activity activity;

    /**
     * For example, if setData found entry 3 checked and the user taps entry 5, origin is 3 and
     * selected is 5, so this returns true. Tapping 3 again makes it return false.
     */
    public boolean hasNewSound() {
        return selectedPosition != originPosition;
    }

    /**
     * Needs a selection: while selectedPosition is still -1, the list lookup throws.
     */
    public PickSoundEntry getSelectedEntry() {
        return entries.get(selectedPosition);
    }

    public void setData(List<PickSoundEntry> entries) {
        this.entries.clear();
        this.entries.addAll(entries);

        // The first checked entry wins. The positions are not reset here, so if no entry is
        // checked they keep their earlier values, which are initially -1.
        int i =0;
        for (PickSoundEntry entry: entries) {
            if(entry.isChecked) {
                originPosition = i;
                selectedPosition = i;
                break;
            }
            i ++;
        }

        notifyDataSetChanged();
    }

    public PickSoundAdapter(final Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
        this.onItemClickListener = new OnItemClickListener() {
            @Override
            public void callOnItemClickListener(int position) {
                //Only one selected at a time
                for(int i = 0; i < entries.size(); i++ ) {
                    // Clears every other checked entry and redraws only those rows, so at most one
                    // entry stays checked.
                    if((position != i) && entries.get(i).isChecked) {
                        entries.get(i).isChecked = false;
                        notifyItemChanged(i);
                    }
                }

                //clicked checked element
                entries.get(position).isChecked = true;
                selectedPosition = position;

                //Play sound
                if(entries.get(position).type == PickSoundEntry.TYPE_DEFAULT) {
                    try {
                        MediaPlayer mediaPlayer =
                                MediaPlayer.create(PickSoundAdapter.this.activity,
                                        RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
                        // The player releases itself when playback completes. If
                        // MediaPlayer.create returns null for an unplayable sound, the resulting
                        // exception is caught and printed.
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer p) {
                                p.release();
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(entries.get(position).type == PickSoundEntry.TYPE_REGULAR) {
                    try {
                        MediaPlayer mediaPlayer =
                                MediaPlayer.create(PickSoundAdapter.this.activity,
                                        Uri.parse(entries.get(position).uri));
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer p) {
                                p.release();
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    @Override
    public PickSoundHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder receives the same listener, which works on this adapter's entries and
        // selection.
        return new PickSoundHolderView(inflater.inflate(R.layout.item_pick_sound, parent, false), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(PickSoundHolderView holder, int position) {
        holder.setup(entries.get(position));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
