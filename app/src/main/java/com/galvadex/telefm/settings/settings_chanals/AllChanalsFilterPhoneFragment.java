/*
 * Shows a sorted, searchable list of channels, each with a logo, a name and a checkbox for its
 * selected flag. The caller hands in the list with setAllChanalsArrayList before the view is
 * created. onCreateView sorts that list in place and builds the adapter only when the list is
 * non-empty. A checkbox tap flips the item's isSelected and reports the item to the host activity
 * through OnChannelClicked, while updateListViewAdapter copies a selection change made elsewhere
 * back into the list. Search text goes through onChangeFilter to a name filter that always starts
 * from the full list, and scrolling hides or shows the host activity's toolbar.
 */
package com.galvadex.telefm.settings.settings_chanals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;

import java.util.ArrayList;
import java.util.Collections;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class AllChanalsFilterPhoneFragment extends Fragment {
    /**
     * Index of the first visible row at the last scroll event, used to tell which way the list is
     * scrolling.
     */
    private int mLastFirstVisibleItem = 0;
    /**
     * Host activity, set by a cast in onAttach; the host must implement OnChannelClicked for that
     * cast to succeed.
     */
    private OnChannelClicked callback;
    public AllChanalsAdapter allChanalsAdapter;
    ArrayList<DragChanal> allChanalsArrayList;
    AQuery aq;

    /**
     * Returns this so the call can be chained after construction. The reference is stored as is,
     * so sorting and selection changes made in this fragment show up in the caller's list.
     */
    public AllChanalsFilterPhoneFragment setAllChanalsArrayList(ArrayList<DragChanal> allChanalsArrayList){
        this.allChanalsArrayList = allChanalsArrayList;
        return this;
    }


    /**
     * Needs the adapter, which exists only if the list was non-empty when the view was created.
     */
    public void onChangeFilter(String text){
        allChanalsAdapter.getFilter().filter(text);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (OnChannelClicked) activity;
    }

    public void updateListViewAdapter( DragChanal chanal){
        // Matches channels by id and updates only the first match. With no match the list stays
        // unchanged, but the adapter is still refreshed.
        for (DragChanal item : allChanalsArrayList){
            if (item.id == chanal.id) {
                item.isSelected = chanal.isSelected;
                break;
            }
        }

        allChanalsAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_chanals_filter, container, false);
        aq = new AQuery(view);

        ListView allChanalsListView = aq.id(R.id.allChanalsListView).getListView();
        if(!UtilsMethods.isTablet()) {
            // On phones the top padding is the toolbar height plus the tabs height plus
            // layout_padding, which reserves that much space above the first row.
            int paddingTop = (int) (UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity()) + getResources().getDimension(R.dimen.layout_padding));
            allChanalsListView.setPadding(allChanalsListView.getPaddingLeft(), paddingTop,allChanalsListView.getPaddingRight(), allChanalsListView.getPaddingBottom());
        }

        if (allChanalsArrayList != null && allChanalsArrayList.size() > 0) {

            Collections.sort(allChanalsArrayList, new DragChanalComparator());
            allChanalsAdapter = new AllChanalsAdapter(allChanalsArrayList);
            allChanalsListView.setAdapter(allChanalsAdapter);
        }

        allChanalsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // Hides the toolbar when the first visible row index grows and shows it when the
                // index shrinks. For example, moving from 3 to 5 hides it, and an unchanged index
                // leaves it as it is.
                if (firstVisibleItem > mLastFirstVisibleItem) {
                    ((SettingsMyChannalsActivity) getActivity()).hideToolbar();
                }
                else if (firstVisibleItem < mLastFirstVisibleItem) {
                    ((SettingsMyChannalsActivity) getActivity()).showToolbar();
                }

                mLastFirstVisibleItem = firstVisibleItem;

            }
        });

        return view;
    }


    private static class ViewHolder {
        ImageView logo;
        TextView title;
        CheckBox checkBox;
        AQuery aq;

        public ViewHolder(View v) {
            aq = new AQuery(v);
            checkBox = (CheckBox) aq.id(R.id.chanalCheckBox).getView();
            logo = aq.id(R.id.logoImageView).getImageView();
            title = aq.id(R.id.titleTextView).getTextView();
        }
    }

    class AllChanalsAdapter extends BaseAdapter implements Filterable {

        ArrayList<DragChanal> dragChanalArrayList;

        AllChanalsAdapter(ArrayList<DragChanal> dragChanalArrayList) {
            this.dragChanalArrayList = dragChanalArrayList;
        }

        @Override
        public int getCount() {
            return dragChanalArrayList.size();
        }

        @Override
        public DragChanal getItem(int position) {
            return dragChanalArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return dragChanalArrayList.get(position).id;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final DragChanal item = getItem(position);

            // Rows are recycled: the ViewHolder and the checkbox listener are created only for
            // newly inflated rows, and each bind updates the tag that the listener reads.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.child_item_channel, null, true);

                holder = new ViewHolder(convertView);

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the tag rather than the captured variable
                        // because the same view is rebound to other rows. It indexes the adapter's
                        // current list, which may be filtered.
                        Integer position = (Integer) v.getTag();
                        getItem(position).isSelected = !getItem(position).isSelected;
                        callback.isChannelClicked(dragChanalArrayList.get(position));

                    }
                });

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(item.name);

            // The logo loads through AQuery with memory and file caching, and i022_2_circle is
            // used as the fallback image.
            holder.aq.id(holder.logo).image(item.image, true, true, 0, R.drawable.i022_2_circle, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    iv.setImageBitmap(bm);
                }


            });
            holder.checkBox.setTag(position);
            // setChecked does not fire the click listener, so binding a row never toggles the
            // item.
            holder.checkBox.setChecked(item.isSelected);

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // The filter is created on the first request and reused afterwards.
            if (filter == null)
                filter =  new ChanalFilter();
            return filter;
        }

        Filter filter;

        class ChanalFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults results = new FilterResults();
                // Matching is case-insensitive because both the text and each name are lowercased,
                // so "sport" matches a name containing "Sport".
                String filterText = constraint.toString().toLowerCase();

                if (filterText == null || filterText.length() == 0) {

                    synchronized (this) {
                        // Empty text restores the full list itself, not a copy.
                        results.values = allChanalsArrayList;
                        results.count = allChanalsArrayList.size();

                    }

                } else {

                    ArrayList<DragChanal> filteredListView = new ArrayList<DragChanal>();
                    ArrayList<DragChanal> unFilteredListView = new ArrayList<DragChanal>();


                    synchronized (this) {
                        // Copies the full list before scanning, so each new search starts from all
                        // channels rather than from the previous result.
                        unFilteredListView.addAll(allChanalsArrayList);
                    }
                    for (DragChanal dragChanal : unFilteredListView) {
                        if (dragChanal.name.toLowerCase().contains(filterText)) {
                            filteredListView.add(dragChanal);
                        }
                    }

                    results.values = filteredListView;
                    results.count = filteredListView.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces the adapter's list with the filter result, and shows the empty-state
                // layout when nothing matched.
                dragChanalArrayList = (ArrayList<DragChanal>) results.values;


                notifyDataSetChanged();
                if (dragChanalArrayList.size() < 1) {
                    aq.id(R.id.noItemsLayout).visible();

                } else {
                    aq.id(R.id.noItemsLayout).gone();
                }

            }
        }
    }
}
