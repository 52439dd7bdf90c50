/*
 * Spinner adapter whose collapsed view is an icon-only layout, empty while the first entry is
 * selected and filled otherwise, and whose drop-down rows are checkable text rows labelled with
 * each genre's filter name.
 */
package com.galvadex.telefm.ui.base.spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Spinner;

import com.galvadex.telefm.R;

public class IconifiedFilterAdapter extends FilterAdapter {

    public IconifiedFilterAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The parent is cast to Spinner, so this adapter works only when attached to a Spinner,
        // and any other parent throws ClassCastException.
        Spinner spinner = (Spinner) parent;

        int selectedItemPosition = spinner.getSelectedItemPosition();
        // Only the spinner's current selection matters, not the row position: selection 0 gives
        // the empty layout, while a selection of 2 gives the filled one.
        if (selectedItemPosition == 0) {
            return inflater.inflate(R.layout.item_filter_dropdown_empty, parent, false);
        }
        return inflater.inflate(R.layout.item_filter_dropdown_fill, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CheckedTextView categoryTextView = (CheckedTextView) convertView;
        if (categoryTextView == null)
            categoryTextView = (CheckedTextView) inflater.inflate(R.layout.iconofied_spinner_item, parent, false);
        categoryTextView.setText(genreTypes.get(position).filterName);
        return categoryTextView;
    }
}
