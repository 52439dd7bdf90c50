/*
 * Shows every channel category as an expandable list whose children are that category's channels,
 * and lets the user tick single channels or a whole category. The host fills in the
 * category-to-channels map, the category list and the already chosen channels through the chained
 * setters before the fragment resumes. onResume then marks the chosen channels, sorts each
 * category and builds the adapter. Each tick changes the DragChanal model and is passed to the
 * host activity's OnChannelClicked callback. The host can push a selection change back in through
 * updateListViewAdapter, which syncs the model and redraws the list.
 */
package com.galvadex.telefm.settings.settings_chanals;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.zaldavan.tvizlib.core.apiclasses.Category;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SettingsAllCategoriesPhoneFragment extends Fragment {
    /**
     * Maps a category id to its channels. The same DragChanal objects are read by the adapter and
     * changed by the click handlers and by updateListViewAdapter.
     */
    SparseArray<ArrayList<DragChanal>> sparseArray;
    ArrayList<DragChanal> checkedChanals;
    ArrayList<Category> categoryArrayList;
    private CategoriesAdapter categoriesAdapter;
    /**
     * Holds the group that was expanded most recently, or -1 if none has been, so hidePrevGroups
     * can collapse it.
     */
    private int lastExpandedPosition = -1;
    private FloatingGroupExpandableListView groupExpandableListView;
    /**
     * Holds the first visible row from the last scroll event, so onScroll can tell scrolling down
     * from scrolling up.
     */
    private int mLastFirstVisibleItem = 0;

    private View view;
    private OnChannelClicked callback;

    @Override
    public void onAttach(Activity container) {
        super.onAttach(container);
        // The host activity must implement OnChannelClicked, or this cast throws
        // ClassCastException when the fragment attaches.
        callback = (OnChannelClicked) container;
    }



    /**
     * Copies the isSelected flag of the given channel onto every entry with the same id. Needs
     * onResume to have built categoriesAdapter first.
     */
    public void updateListViewAdapter(DragChanal dragChanal) {

        for (int i = 0; i < sparseArray.size(); i++) {
            for (int j = 0; j < sparseArray.valueAt(i).size(); j++) {
                if (sparseArray.valueAt(i).get(j) != null) {
                    if (sparseArray.valueAt(i).get(j).id == dragChanal.id) {
                        sparseArray.valueAt(i).get(j).isSelected = dragChanal.isSelected;
                        // The break leaves only the inner loop, so the same channel is still found
                        // and updated in every other category that holds it.
                        break;
                    }
                }
            }
        }

        categoriesAdapter.notifyDataSetChanged();
    }

    /**
     * The setters return this so they can be chained. sparseArray and categoryArrayList must be
     * set before onResume, which iterates over both.
     */
    public SettingsAllCategoriesPhoneFragment setCheckedChanals(ArrayList<DragChanal> checkedChanals) {
        this.checkedChanals = checkedChanals;
        return this;
    }

    public SettingsAllCategoriesPhoneFragment setCategoryArrayList(ArrayList<Category> categoryArrayList) {
        this.categoryArrayList = categoryArrayList;
        return this;
    }

    public SettingsAllCategoriesPhoneFragment setSparseArray(SparseArray<ArrayList<DragChanal>> sparseArray) {
        this.sparseArray = sparseArray;
        return this;
    }


    /**
     * Возвращает строку с первым символом в верхнем регистре
     * @return Строка с первой прописной буквой
     */
    public final String asUpperCaseFirstChar(final String target) {
        return (target == null || target.length() == 0) ? target :
                Character.toUpperCase(target.charAt(0)) + (target.length() > 1 ? target.substring(1) : "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_all_categories, container, false);
        return view;
    }

    /**
     * Orders categories by name, ignoring case.
     */
    public class NameComparator implements Comparator<Category> {
        public int compare(Category item1, Category item2) {
            return item1.name.compareToIgnoreCase(item2.name);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
         Log.e("onPause", "");
    }

    @Override
    public void onResume() {
        super.onResume();

        //первое - отметить выбранными каналы из checkedChanals
        if (checkedChanals == null) checkedChanals = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            for (int j = 0; j < sparseArray.valueAt(i).size(); j++) {
                if (sparseArray.valueAt(i).get(j) != null) {
                    if (checkedChanals != null && checkedChanals.size() > 0) {
                        for (
                                        DragChanal checkedChanal : checkedChanals) {
                            if (sparseArray.valueAt(i).get(j).id == checkedChanal.id){
                                sparseArray.valueAt(i).get(j).isSelected = true;
                            }
                        }
                    }
                }
            }
        }

        groupExpandableListView = (FloatingGroupExpandableListView) view.findViewById(R.id.exListView);

        // Sorts each category's channel list in place with DragChanalComparator. The adapter shows
        // the children in this order.
        for (int i = 0; i < sparseArray.size(); i++)
            Collections.sort((sparseArray.valueAt(i)), new DragChanalComparator());

        // The adapter constructor removes categories that have no channels from categoryArrayList.
        // That is the same list object the fragment holds, so the fragment's list changes too.
        categoriesAdapter = new CategoriesAdapter(getActivity(), sparseArray, categoryArrayList);

        // FloatingGroupExpandableListView takes its adapter wrapped in
        // WrapperExpandableListAdapter, which also lets it draw a pinned copy of the current group
        // header.
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(categoriesAdapter);

        groupExpandableListView.setAdapter(wrapperAdapter);

        // On phones the toolbar and tabs lie over the list, so the top padding is their combined
        // height and the first row starts below them.
        if (!UtilsMethods.isTablet()) {
            int paddingTop =  UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity());
            groupExpandableListView.setPadding(      groupExpandableListView.getPaddingLeft(), paddingTop, groupExpandableListView.getPaddingRight(), groupExpandableListView.getPaddingBottom());
        }

        groupExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                hidePrevGroups(groupPosition);
            }
        });

        groupExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returns true to consume the click, so the list's default expand handling is
                // skipped and the group is toggled here by hand.
                parent.smoothScrollToPosition(groupPosition);
                if (parent.isGroupExpanded(groupPosition))
                    parent.collapseGroup(groupPosition);
                else
                    parent.expandGroup(groupPosition);
                return true;
            }
        });

        groupExpandableListView.setOnScrollFloatingGroupListener(new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {
            @Override
            public void onScrollFloatingGroupListener(View floatingGroupView, int scrollY) {
                // The pinned header is a separate view from the group row. Its checkbox state is
                // set again from the Category, using the group position stored in the tag by
                // getGroupView.
                if(scrollY>=0) {
                    final AQuery aq = new AQuery(floatingGroupView);
                    CheckedTextView checkBox = ((CheckedTextView) aq.id(R.id.checkBoxGroup).getView());
                    int position = (int) checkBox.getTag();
                    Category category = categoriesAdapter.getGroup(position);
                    checkBox.setChecked(category.checked);
                }
            }
        });

        groupExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @SuppressLint("NewApi")
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the first visible row goes up, for example from 3 to 4, the user is
                // scrolling down: the toolbar is hidden and the padding shrinks to the tabs
                // height. When it goes down, the toolbar comes back and the padding grows to
                // toolbar plus tabs. Equal values change nothing.
                if (firstVisibleItem > mLastFirstVisibleItem) {
                    ((SettingsMyChannalsActivity) getActivity()).hideToolbar();
                    if (!UtilsMethods.isTablet()) {
                        int paddingTop =  UtilsMethods.getTabsHeight(getActivity());
                        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
                    }
                } else if (firstVisibleItem < mLastFirstVisibleItem) {
                    ((SettingsMyChannalsActivity) getActivity()).showToolbar();
                    if (!UtilsMethods.isTablet()) {
                        int paddingTop =  UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity());
                        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }

        });

    }

    /**
     * Keeps at most one group open. For example, with group 5 expanded, expanding 2 collapses 5
     * and records 2. Expanding the group that is already recorded collapses nothing.
     */
    private void hidePrevGroups(int groupPosition) {
        if (lastExpandedPosition != -1
                && groupPosition != lastExpandedPosition) {
            groupExpandableListView.collapseGroup(lastExpandedPosition);
        }
        lastExpandedPosition = groupPosition;
    }


    private class CategoriesAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

        private Context context;
        ArrayList<Category> categoryArrayList;

        private SparseArray<ArrayList<DragChanal>> sparseArray;

        CategoriesAdapter(Context context, SparseArray<ArrayList<DragChanal>> sparseArray, ArrayList<Category> categoryArrayList) {

            // Removes categories with no channel list or an empty one. The i-- makes the loop
            // check the item that moves into the freed index: for [A, B(empty), C], B is removed
            // at i=1, and i goes back to 0 and then up to 1, so C is checked next.
            for (int i = 0; i < categoryArrayList.size(); i++) {
                ArrayList<DragChanal> event = sparseArray.get(categoryArrayList.get(i).id);
                if (event == null || event.size() < 1) {
                    categoryArrayList.remove(i);
                    i--;
                }
            }

            this.context = context;
            this.sparseArray = sparseArray;
            this.categoryArrayList = categoryArrayList;
        }


        @Override
        public int getGroupCount() {
            return categoryArrayList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on the constructor's filtering: every category that is left has a non-null
            // channel list in sparseArray.
            return sparseArray.get(getGroup(groupPosition).id).size();
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }


        @Override
        public Category getGroup(int groupPosition) {
            return categoryArrayList.get(groupPosition);
        }


        @Override
        public DragChanal getChild(int groupPosition, int childPosition) {
            return sparseArray.get(getGroup(groupPosition).id).get(childPosition);
        }

        /**
         * Copies the category's channel list into a new one, so the caller can sort it without
         * changing the order the list shows.
         */
        public ArrayList<DragChanal> getAllChild(Category category) {
            ArrayList<DragChanal> returnedChannalList = new ArrayList<>();
            for (int list = 0; list < sparseArray.get(category.id).size(); list++) {
                returnedChannalList.add(sparseArray.get(category.id).get(list));
            }
            return returnedChannalList;
        }


        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.group_chanal_item, null);
            }
            AQuery aq = new AQuery(convertView);

            // A group's select-all checkbox is visible only while that group is expanded.
            if (isExpanded)
                aq.id(R.id.checkBoxGroup).visibility(View.VISIBLE);
            else
                aq.id(R.id.checkBoxGroup).visibility(View.GONE);

            CheckedTextView checkBox = ((CheckedTextView) aq.id(R.id.checkBoxGroup).getView());
            // Stores the position in the tag, so the click listener on a recycled row reads the
            // group the row shows now, not the one it was made for.
            checkBox.setTag(groupPosition);
            checkBox.setChecked(getGroup(groupPosition).checked);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the category's checked flag, sets every channel in it to the new value
                    // and reports each channel to the host, in id order.
                    int position = (int) v.getTag();
                    Category category = getGroup(position);
                    category.checked = !category.checked;
                    ArrayList<DragChanal> lChildData = getAllChild(category);
                    Collections.sort(lChildData, new DragChanalIdComparator());
                    for (DragChanal lData : lChildData) {
                        lData.isSelected = category.checked;
                        callback.isChannelClicked(lData);
                    }

                    notifyDataSetChanged();
                    notifyDataSetInvalidated();
                }
            });

            aq.id(R.id.textGroup).text(asUpperCaseFirstChar(getGroup(groupPosition).name));


            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.child_item_channel, null);
            }

            final AQuery aq = new AQuery(convertView);

            // The channel checkbox shows the model's isSelected, so a recycled row never keeps the
            // previous row's state.
            aq.id(R.id.chanalCheckBox).getCheckBox().setChecked(sparseArray.get(getGroup(groupPosition).id).get(childPosition).isSelected);

            aq.id(R.id.childItem).getView().setTag(new Pair(groupPosition, childPosition));
            aq.id(R.id.childItem).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pair<Integer, Integer> p = (Pair<Integer, Integer>) v.getTag();
                    DragChanal lDragChanal = sparseArray.get(getGroup(p.first).id).get(p.second);
                    // Sets the model to the opposite of what the checkbox shows now and tells the
                    // host. The checkbox itself is not changed here; it shows the new state the
                    // next time the adapter redraws this row.
                    lDragChanal.isSelected = !aq.id(R.id.chanalCheckBox).isChecked();
                    callback.isChannelClicked(lDragChanal);
                }
            });


            final DragChanal lDragChanal = getChild(groupPosition, childPosition);

            aq.id(R.id.titleTextView).text(lDragChanal.name);

            // AQuery loads the channel logo from the image value into the ImageView.
            aq.id(R.id.logoImageView).image(lDragChanal.image);


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            return false;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Forces the groups to be redrawn, then returns false so the list still handles the
            // click itself.
            notifyDataSetChanged();
            notifyDataSetInvalidated();
            return false;
        }
    }
}
