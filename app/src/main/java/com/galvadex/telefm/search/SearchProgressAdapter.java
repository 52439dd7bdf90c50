/*
 * Supplies a list with exactly one row that can't be clicked, inflated from one layout whose
 * progress bar and empty-text view are shown or hidden on every getView according to type. setType
 * switches the mode at any time and asks the list to redraw.
 */
package com.galvadex.telefm.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvadex.telefm.R;

/**
 * A list's single placeholder row while it has nothing to show: type 0 shows a progress wheel
 * (still loading), type 1 the text that nothing was found.
 */
public class SearchProgressAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts at 0, so the progress wheel shows until setType is called.
     */
    private int type = 0;

    public SearchProgressAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setType(int type) {
        // Any value other than 0, not just 1, shows the empty text.
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may have been bound in the other mode, so both visibilities below are set
        // again on every call.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.search_progress_item, parent, false);
        view.findViewById(R.id.progressBar).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.noItemsTitleTextView).setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        return view;
    }
}
