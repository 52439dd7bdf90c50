/*
 * Shows channel categories as a two-section checklist and keeps the user's choice in
 * SettingsHelper storage. The host passes the list through setCategories, which sorts it by ctm
 * and then position, before the view is built. onCreateView then fills the list, or shows a
 * progress adapter when the list is empty. CategoriesAdapter inserts two title rows, tracks the
 * selected category ids and maps list positions to categories. The saved ids are applied once the
 * adapter exists. On pause the current ids are written back, and ids that were not saved before
 * are added to the host activity's newCategoryIds.
 */
package com.galvadex.telefm.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.search.SearchProgressAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.Category;

public class SettingsChanalsCategoriesFragment extends Fragment implements AdapterView.OnItemClickListener {
    private AQuery aq;
    private ListView mListView;
    private CategoriesAdapter mAdapter;
    /**
     * Sorted list supplied by setCategories; it must be set before onCreateView, because
     * initFragment reads its size.
     */
    private ArrayList<Category> categories;

    public SettingsChanalsCategoriesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_information_layout, container, false);
        aq = new AQuery(v);
        // Item clicks go to onItemClick; the adapter disables the title rows, so they never arrive
        // there.
        mListView = aq.id(R.id.dataListView).itemClicked(this).getListView();
        initFragment();
        return v;
    }

    private void initFragment() {
        // With categories, the adapter is built first and only then is the stored selection
        // applied by restore, which needs mAdapter to be set; with an empty list a
        // SearchProgressAdapter of type 1 is shown instead.
        if (categories.size() > 0) {
            mAdapter = new CategoriesAdapter(getActivity(), categories);
            mListView.setAdapter(mAdapter);
            restore();
        } else {
            SearchProgressAdapter adapter = new SearchProgressAdapter(getActivity());
            adapter.setType(1);
            mListView.setAdapter(adapter);
        }
    }

    private ArrayList<Category> mCategories = new ArrayList<>();

    /**
     * Built once, when the fragment instance is created, from the city index selected at that
     * moment.
     */
    private String url = "http://api.example:80/searchcontent/get_channel_info.php?i=-6&city=" + TeleFMPreferences.getSelectedCityIndex();

    /**
     * Loads categories from the server and rebuilds the list: each entry of the "cc" array becomes
     * a Category, and the one with id 3 is left out. The list keeps the server's order, since
     * setCategories' sort is not applied here; it is then shown the same way as in initFragment.
     */
    private void initSettings() {
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                object.keys();

                JSONArray categoriesArray = object.optJSONArray("cc");
                int categoriesArrayLenght = categoriesArray.length();
                if (categories != null)
                    categories.clear();
                for (int i = 0; i < categoriesArrayLenght; i++) {
                    Category category = new Category(categoriesArray.optJSONObject(i));

                    if (category.id != 3) {
                        categories.add(category);
                    }
                }
                if (SettingsChanalsCategoriesFragment.this.categories.size() > 0) {
                    mAdapter = new CategoriesAdapter(getActivity(), categories);
                    mListView.setAdapter(mAdapter);
                    restore();
                } else {
                    SearchProgressAdapter adapter = new SearchProgressAdapter(getActivity());
                    adapter.setType(1);
                    mListView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sorts the given list in place, so the caller's list is reordered too; ordering by ctm puts
     * the lower ctm rows first, and the adapter relies on that to place its second title.
     */
    public void setCategories(ArrayList<Category> categories) {
        Collections.sort(categories, new CategoryComparator());
        this.categories = categories;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row named "все" toggles every category at once; any other row toggles only its own
        // id.
        if (mAdapter.getItem(position).name.equals("все")) {
            mAdapter.selectAll();
        } else {
            mAdapter.setSelected(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        save();
    }

    /**
     * Applies the stored ids to the adapter; with nothing stored SettingsHelper returns the
     * default category 12, so that one starts selected.
     */
    private void restore() {
        int[] selectedIds = SettingsHelper.getChanalCategories(getActivity());
        if (mAdapter != null) {
            mAdapter.setSelectedCategories(selectedIds);
        }
    }

    /**
     * Example: stored ids [3, 5] and current selection [5, 7] put 7 into the activity's
     * newCategoryIds, and then [5, 7] replaces the stored value. Does nothing when no adapter was
     * built, i.e. when categories were empty.
     */
    private void save() {
        if (mAdapter == null)
            return;
        int[] selectedIds = mAdapter.getSelectedIds();
        int[] oldIds = SettingsHelper.getChanalCategories(getActivity());

        for (int value : selectedIds) {
            boolean contains = false;
            for (int oldId : oldIds) {
                if (value == oldId) {
                    contains = true;
                    break;
                }
            }
            // The host activity must be SettingsMyChannalsActivity, otherwise this cast throws
            // ClassCastException.
            if (!contains)
                ((SettingsMyChannalsActivity) getActivity()).newCategoryIds.add(value);
        }

        SettingsHelper.saveChanalCategories(getActivity(), selectedIds);
    }

    /**
     * Rows are a title at position 0, the categories before the first ctm 1 entry, a second title
     * at secondTitlePos, and then the remaining categories; the selection is kept as category ids,
     * not positions.
     */
    private class CategoriesAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<Category> mItems;

        private static final int VIEW_TYPE_SECTION = 0;
        private static final int VIEW_TYPE_TITLE = 1;
        private static final int VIEW_TYPES_COUNT = 2;

        /**
         * Position of the second title row: one past the index of the first ctm 1 category, or
         * length + 1 (the last row) when there is none.
         */
        private int secondTitlePos = 0;
        private ArrayList<Integer> selectedItems = new ArrayList<>();
        private int length;

        public CategoriesAdapter(Context context, ArrayList<Category> categories) {
            mItems = categories;
            inflater = LayoutInflater.from(context);
            length = mItems.size();
            // Example: ctm values [0, 0, 1] give secondTitlePos 3 and the rows title, a, b, title,
            // c, five in all; with [0, 0] it is 3, the last of four rows.
            secondTitlePos = length + 1;
            for (int i = 0; i < length; i++) {
                if (mItems.get(i).ctm == 1) {
                    secondTitlePos = i + 1;
                    break;
                }
            }
        }

        /**
         * Replaces the selection with the given ids and redraws; ids with no matching category
         * stay in the set but mark no row.
         */
        public void setSelectedCategories(int[] ids) {
            selectedItems.clear();
            for (int id : ids) {
                selectedItems.add(id);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            int itemType = VIEW_TYPE_SECTION;
            if (position == 0 || position == secondTitlePos) {
                itemType = VIEW_TYPE_TITLE;
            }
            return itemType;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPES_COUNT;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only category rows are clickable; both title rows are disabled.
            return getItemViewType(position) == VIEW_TYPE_SECTION;
        }

        /**
         * Toggles the category's id but never removes the last selected one, so at least one id
         * stays selected on this path. Title positions are ignored.
         */
        public void setSelected(int position) {
            if (position != 0 && position != secondTitlePos) {
                Integer id = getItem(position).id;
                if (selectedItems.contains(id)) {
                    if (selectedItems.size() > 1)
                        selectedItems.remove(id);
                } else {
                    selectedItems.add(id);
                }

                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Two extra rows for the titles.
            return length + 2;
        }

        /**
         * If "все" is currently selected, the selection is cut down to the row named
         * "центральные"; otherwise every unselected category id is added. When no row is named
         * "все", the add-all branch runs.
         */
        public void selectAll() {
            // проверяем, было ли выбрано Все
            boolean isAllSelected = false;
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i) != null && getItem(i).name.equals("все")) {
                    isAllSelected = isSelected(i);
                    break;
                }
            }

            if (isAllSelected) { // если было выбрано "все"
                // очищаем список
                selectedItems.clear();
                // выделяем цетральные
                for (int i = 0; i < getCount(); i++) {
                    // Only the first matching row is selected; without such a row the selection
                    // ends up empty.
                    if (i != 0 && i != secondTitlePos && getItem(i).name.equals("центральные")) {
                        selectedItems.add(getItem(i).id);
                        break;
                    }
                }
            } else {
                // выделяем все
                for (int i = 0; i < getCount(); i++) {
                    if (i != 0 && i != secondTitlePos && !isSelected(i))
                        selectedItems.add(getItem(i).id);
                }
                if (!selectedItems.contains(getItem(1).id))
                    selectedItems.add(getItem(1).id);
            }

            notifyDataSetChanged();
        }

        // positions 0 and secondTitlePos are section titles and have no category
        @Override
        public Category getItem(int position) {
            Category category = null;
            if (position != 0 && position != secondTitlePos) {
                // Rows before the second title are shifted by one title and rows after it by two;
                // e.g. with secondTitlePos 3, position 2 maps to index 1 and position 4 to index
                // 2.
                int i = position < secondTitlePos ? position - 1 : position - 2;
                category = mItems.get(i);
            }
            return category;
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        private boolean isSelected(int position) {
            // Must not be called for a title position, where getItem returns null.
            return selectedItems.contains(getItem(position).id);
        }

        /**
         * Ids come out in the order they were selected, not sorted;
         * SettingsHelper.getChanalCategories sorts them when they are read back.
         */
        public int[] getSelectedIds() {
            int[] out = new int[selectedItems.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = selectedItems.get(i);
            }
            return out;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category item = getItem(position);
            ViewHolder holder;

            // Both view types share one layout, so a recycled row may have served either kind;
            // every branch below therefore sets the text colour, background and checkmark
            // visibility.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.settings_categories_item_layout, parent, false);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.titleTextView);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkedChannelCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item != null) {
                holder.title.setText(item.name);

                if (isSelected(position)) {
                    holder.title.setTextColor(getResources().getColor(R.color.text_color_gray));
                    holder.checkBox.setVisibility(View.VISIBLE);
                    convertView.setBackgroundResource(R.color.color_white);
                } else {
                    holder.title.setTextColor(getResources().getColor(R.color.text_color_light_gray));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    convertView.setBackgroundResource(R.color.color_bg_list_item_unselected);
                }
            } else {
                // Position 0 shows the settings_categories_all string, and the second title shows
                // settings_categories_temat.
                int i = position == 0 ? R.string.settings_categories_all : R.string.settings_categories_temat;

                holder.title.setText(i);
                holder.title.setTextColor(getResources().getColor(R.color.text_color_black));
                convertView.setBackgroundResource(R.color.color_white);
                holder.checkBox.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView checkBox;
        TextView title;
    }

    /**
     * Orders by ctm ascending, then by position ascending; equal pairs compare as 0, so
     * Collections.sort keeps their relative order.
     */
    private static class CategoryComparator implements Comparator<Category> {

        @Override
        public int compare(Category lhs, Category rhs) {
            int out = 0;
            if (lhs.ctm < rhs.ctm) {
                out = -1;
            } else if (lhs.ctm > rhs.ctm) {
                out = 1;
            } else if (lhs.position > rhs.position) {
                out = 1;
            } else if (lhs.position < rhs.position) {
                out = -1;
            }
            return out;
        }
    }
}
