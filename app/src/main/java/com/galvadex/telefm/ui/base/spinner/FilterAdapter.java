/*
 * Base spinner adapter that keeps a mutable list of genre types and answers count, item and id
 * queries from it, while subclasses supply the row views.
 */
package com.galvadex.telefm.ui.base.spinner;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.galvadex.telefm.model.request.dictionary.RawDictionaries.GenreType;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected List<GenreType> genreTypes = new ArrayList<>();

    public FilterAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return genreTypes.size();
    }

    @Override
    public GenreType getItem(int position) {
        return genreTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the genre's own id, so two genres sharing an id report the same item id.
        return genreTypes.get(position).id;
    }

    /**
     * Replaces the contents in place rather than swapping the list, so the field that subclasses
     * read stays the same object.
     */
    public void update(List<GenreType> newCategories) {
        genreTypes.clear();
        genreTypes.addAll(newCategories);
    }
}
