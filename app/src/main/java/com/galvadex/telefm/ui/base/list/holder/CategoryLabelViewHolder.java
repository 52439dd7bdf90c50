/*
 * Holds a row whose TextView with id name shows a caption string, which setup replaces each time
 * the row is bound.
 */
package com.galvadex.telefm.ui.base.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvadex.telefm.R;

public class CategoryLabelViewHolder extends RecyclerView.ViewHolder {

    private TextView labelTextView;

    public CategoryLabelViewHolder(View itemView) {
        super(itemView);
        labelTextView = (TextView) itemView.findViewById(R.id.name);
    }

    public void setup(String item) {
        labelTextView.setText(item);
    }

}
