/*
 * Shows each genre filter held by FilterAdapter as one plain text row labelled with the genre's
 * filter name.
 */
package com.galvadex.telefm.ui.base.spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.telefm.R;

public class DefaultFilterAdapter extends FilterAdapter {

    public DefaultFilterAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a TextView from the same layout, so only new rows are
        // inflated.
        TextView categoryTextView = (TextView) convertView;
        if (categoryTextView == null)
            categoryTextView = (TextView) inflater.inflate(R.layout.item_program_category, parent, false);
        categoryTextView.setText(genreTypes.get(position).filterName);
        return categoryTextView;
    }
}
