/*
 * Shows the information menu as a list of titles from a string-array resource and passes each tap,
 * by row position, to the enclosing parent fragment as an IItemInfoClickListener. On tablets the
 * first row is clicked in code as the view is built, so the detail pane starts filled. Tapped rows
 * stay checked there, except row 2, which the parent handles by opening a mail chooser rather than
 * a pane.
 */
package com.galvadex.telefm.information;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvadex.telefm.R;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class InfoMainFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mListView;

    private IItemInfoClickListener mClickListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_information_layout, container, false);
        mListView = (ListView) v.findViewById(R.id.dataListView);
        InfoMainAdapter mAdapter = new InfoMainAdapter(getActivity());
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        if (UtilsMethods.isTablet()) {
            // performItemClick runs onItemClick at once, so mClickListener must already be set;
            // onAttach runs before onCreateView, which ensures that.
            mListView.performItemClick(mListView, 0, 0);
        }
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is the parent fragment, not the activity, so this fragment has to be
            // added through a parent's child fragment manager.
            mClickListener = (IItemInfoClickListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IItemInfoClickListener");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        mClickListener.onItemClick(position);
        // Row 2 starts an external action instead of showing a pane, so it is not marked as the
        // checked selection.
        if (UtilsMethods.isTablet() && position != 2) {
            mListView.setItemChecked(position, true);
        }
    }

    private static class ViewHolder {
        TextView title;
    }

    private class InfoMainAdapter extends BaseAdapter {

        private String[] mItems;
        private LayoutInflater inflater;
        private Resources res;

        public InfoMainAdapter(Context context) {
            mItems = context.getResources().getStringArray(R.array.information_list_titles);
            inflater = LayoutInflater.from(context);
            res = context.getResources();
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public String getItem(int i) {
            return mItems[i];
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id because the list is a fixed resource array.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            String item = getItem(i);
            // Rows are recycled: the holder caches the title view, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.settings_main_item_layout, parent, false);
                ViewHolder holder = new ViewHolder();

                holder.title = (TextView) view.findViewById(R.id.titleTextView);

                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.title.setText(item);
            if (UtilsMethods.isTablet()) {
                // Tablet padding comes from dimension resources and is reapplied on every bind,
                // whether the row is new or recycled.
                holder.title.setPadding((int) getActivity().getResources().getDimension(R.dimen.settings_margin), 0, (int) getActivity().getResources().getDimension(R.dimen.layout_padding), 0);

            }
            return view;
        }
    }
}
