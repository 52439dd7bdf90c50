/*
 * Shows search results in a RecyclerView grid; results arrive through setData either before or
 * after the view exists. onCreateView picks the column count and attaches a SearchAdapter if items
 * are already held. setData stores the list and rebuilds the adapter only once both the view and
 * the activity are present.
 */
package com.galvadex.telefm.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.program.SupportBaseFragment;
import com.galvadex.telefm.search.adapters.SearchAdapter;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SearchSecondFragment extends SupportBaseFragment{
        private RecyclerView recyclerView;
        private ArrayList<Object> items = null;
        private int columnCount;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_search_second, container, false);
            // Tablets get three columns; every other device, including the 7-inch case, gets one.
            if(UtilsMethods.isTablet()){
                columnCount = 3;
            } else if(UtilsMethods.is7inchTablet()){
                columnCount = 1;
            } else {
                columnCount = 1;
            }

            // The top padding is the toolbar height plus the standard padding, so the first row
            // starts below the toolbar.
            int paddingTop = (int) (UtilsMethods.getToolbarHeight(getActivity()) + getResources().getDimension(R.dimen.layout_padding));
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            GridLayoutManager managerHeader = new GridLayoutManager(getActivity(), columnCount);
            recyclerView.setLayoutManager(managerHeader);
            // A null or empty list leaves the RecyclerView with no adapter.
            if(items != null && items.size() > 0)
                recyclerView.setAdapter(new SearchAdapter<Object>(getActivity(), items, columnCount));
            recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

            return rootView;
        }

    /**
     * If this runs before onCreateView, only the list is kept, and onCreateView attaches it later
     * with the column count it computes.
     */
    public void setData(ArrayList<Object> d) {
        items = d;
        if(getActivity() != null && recyclerView != null)
            recyclerView.setAdapter(new SearchAdapter<Object>(getActivity(), items, columnCount));
    }
}
