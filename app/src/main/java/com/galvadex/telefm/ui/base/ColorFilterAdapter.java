/*
 * Adapter that lists genre filters as radio buttons with a single selection, tracked as an index
 * in position. Each row shows its genre's big icon only when the genre has a color. setData swaps
 * the list and selection without notifying, so the caller refreshes the view. A click on an
 * unselected row moves the index, rebinds the previous row to uncheck it and passes the new index
 * to the optional callback. The tapped button checks itself. genreTypes must be set before layout,
 * since getItemCount reads it.
 */
package com.galvadex.telefm.ui.base;

import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvadex.telefm.R;
import com.galvadex.telefm.model.request.dictionary.RawDictionaries;
import com.galvadex.telefm.util.common.GenreHelper;

import java.util.List;

public class ColorFilterAdapter extends RecyclerView.Adapter<ColorFilterAdapter.ViewHolder> {
    List<RawDictionaries.GenreType> genreTypes;
    /**
     * Index of the checked genre. An out-of-range value leaves every row unchecked.
     */
    int position;
    OnClickColorFilter callback;

    public interface OnClickColorFilter {
        void onClickColorFilter(int position);
    }

    public void setData(List<RawDictionaries.GenreType> genreTypes, int position) {
        this.genreTypes = genreTypes;
        this.position = position;
    }

    public void setCallback(OnClickColorFilter callback) {
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colorfilterlist,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RawDictionaries.GenreType g = genreTypes.get(position);

        holder.radio.setText(g.filterName);

        // A genre with no color gets INVISIBLE rather than GONE, so the icon slot keeps its space
        // in the row layout.
        if (g.color != null) {
            holder.genreIcon.setVisibility(View.VISIBLE);
            // GenreHelper maps the genre id to a drawable resource.
            holder.genreIcon.setImageResource(GenreHelper.getGenreBigIcon(g.id));
        } else
            holder.genreIcon.setVisibility(View.INVISIBLE);

        // Both states are set explicitly so a recycled holder does not carry over the check from
        // another genre.
        if (this.position == position)
            holder.radio.setChecked(true);
        else
            holder.radio.setChecked(false);

        // The tag records the bound index so the listener knows which genre the tapped button
        // belongs to.
        holder.radio.setTag(position);

        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatRadioButton radio = ((AppCompatRadioButton) v);
                // A click on the selected row is ignored. With 0 selected, tapping row 3 sets
                // position to 3, rebinds row 0 to clear it and calls back with 3.
                if (ColorFilterAdapter.this.position != (Integer) radio.getTag()) {
                    int oldPosition = ColorFilterAdapter.this.position;
                    ColorFilterAdapter.this.position = (Integer) radio.getTag();
                    // Only the previously checked row needs a rebind, since the clicked button
                    // checks itself.
                    notifyItemChanged(oldPosition);
                    if (callback != null)
                        callback.onClickColorFilter(ColorFilterAdapter.this.position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return genreTypes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatRadioButton radio;
        private ImageView genreIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            radio = (AppCompatRadioButton) itemView.findViewById(R.id.radio_button);
            genreIcon = (ImageView) itemView.findViewById(R.id.genre_icon);
        }
    }
}
