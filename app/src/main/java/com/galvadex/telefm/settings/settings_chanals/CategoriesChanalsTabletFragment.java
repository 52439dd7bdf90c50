/*
 * Shows the tablet list of channel categories and tells the hosting activity which category's
 * channel list to display. The caller supplies the categories and a map from category id to
 * channels before the fragment resumes. onResume sorts each channel list, moves the category named
 * "Все" to the top, drops categories with no channels and binds the adapter. Tapping a row hands
 * that category's channels to the activity through SelectCategory, while the checkbox on the
 * selected row sets or clears every channel of that category and reports each one through
 * OnChannelClicked. The click listener and the adapter share selectedPosition to decide which row
 * shows its checkbox.
 */
package com.galvadex.telefm.settings.settings_chanals;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.zaldavan.tvizlib.core.apiclasses.Category;

public class CategoriesChanalsTabletFragment extends Fragment {
    View view;

	AQuery aq;
    SparseArray<ArrayList<DragChanal>> sparseArray;
    public ListView categoriesListView;
    private ArrayList<Category> mCategories = new ArrayList<>();
    private CategoriesTabletAdapter categoriesTabletAdapter;

	SelectCategory categorySelectedCallback;
	OnChannelClicked channelAllClickedCallback;
	/**
	 * Row index of the current category; it starts at 0, so the first row counts as selected and a
	 * tap on it does nothing until another row is picked.
	 */
	int selectedPosition = 0;

	public CategoriesChanalsTabletFragment setSparseArray(SparseArray<ArrayList<DragChanal>> sparseArray){
		this.sparseArray = sparseArray;
		return this;
	}

	public CategoriesChanalsTabletFragment setCategories(ArrayList<Category> mCategories){
		this.mCategories = mCategories;
		return this;
	}

	/**
	 * Simulates a tap on row 0 with id 0. The listener ignores it when row 0 is already selected;
	 * otherwise it looks up the channels stored under key 0, not under the id of that row's
	 * category.
	 */
	public void clickCategoryAllSearch(){
		categoriesListView.performItemClick(null,0,0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement both SelectCategory and OnChannelClicked, or these
		// casts throw ClassCastException.
		this.categorySelectedCallback = (SelectCategory) activity;
		this.channelAllClickedCallback = (OnChannelClicked) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_categories_chanals_for_tablet, container, false);
		aq = new AQuery(view);
		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
		int i;
		// Sorts each category's channels in place by name with DragChanalComparator, so the lists
		// handed out later are already ordered.
		for (i = 0; i < sparseArray.size(); i++) {
			sparseArray.valueAt(i);
			Collections.sort(sparseArray.valueAt(i), new DragChanalComparator());
		}

		// Needs a non-empty category list, since get(0) throws on an empty one; if the first entry
		// is not "Все", any entry with that name is swapped into index 0.
		if(!mCategories.get(0).name.equalsIgnoreCase("Все")){
			for(int s = 0; s<mCategories.size(); s++){
				if(mCategories.get(s).name.equalsIgnoreCase("Все")){
					Category tmq = mCategories.get(0);
					mCategories.set(0, mCategories.get(s));
					mCategories.set(s, tmq);
				}
			}
		}

		// The adapter removes categories with no channels from this same list object, so
		// mCategories loses them as well and row positions refer to the reduced list.
		categoriesTabletAdapter = new CategoriesTabletAdapter(mCategories, sparseArray);
		categoriesListView = aq.id(R.id.categoriesListView).getListView();
		categoriesListView.setAdapter(categoriesTabletAdapter);
		// адаптер для Категорий

		categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != selectedPosition) {
					// id is the category id from getItemId, which is also the key of that
					// category's channels in sparseArray.
					categorySelectedCallback.categorySelected(sparseArray.get((int) id));
					selectedPosition = position;
					categoriesTabletAdapter.notifyDataSetChanged();

					((SettingsMyChannalsActivity) getActivity()).hideSearchKeyboard();
				}
			}
		});
    }

	/**
	 * Returns the text with its first character upper-cased, so "news" becomes "News"; null and
	 * empty strings come back unchanged.
	 */
	public final String asUpperCaseFirstChar(final String target) {
		if ((target == null) || (target.length() == 0)) {
			return target;
		}
		return "" + Character.toUpperCase(target.charAt(0))
				+ (target.length() > 1 ? target.substring(1) : "");
	}

	class CategoriesTabletAdapter extends BaseAdapter {
        ArrayList<Category> categoryArrayList = new ArrayList<Category>();
        SparseArray<ArrayList<DragChanal>> sparseArray;

        CategoriesTabletAdapter(ArrayList<Category> categoryArrayList, SparseArray<ArrayList<DragChanal>> sparseArray) {
			// drop categories that have no channels
			for (int i = 0; i < categoryArrayList.size(); i++) {
				if (sparseArray.get(categoryArrayList.get(i).id) == null || sparseArray.get(categoryArrayList.get(i).id).size() < 1) {
					categoryArrayList.remove(i);
					i--;
				}
			}
            this.categoryArrayList = categoryArrayList;
            this.sparseArray = sparseArray;
        }

        @Override
        public int getCount() {
            return categoryArrayList.size();
        }

        @Override
        public Category getItem(int position) {
            return categoryArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return categoryArrayList.get(position).id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
			final Category category = categoryArrayList.get(position);

            ViewHolder holder;
            if (convertView == null) {

				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.group_chanal_item, null, true);

                holder = new ViewHolder(convertView);

				holder.title.setText(asUpperCaseFirstChar(category.name));
				if(position==1){
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setChecked(false);
				}else{
					holder.checkBox.setVisibility(View.GONE);
				}

                // The listener is created once per inflated row and kept when the row is recycled,
                // so it reads the row position from the view tag set below rather than from the
                // captured position.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						int position = (int)v.getTag();
						Category selectedCategory = categoryArrayList.get(position);
						selectedCategory.checked = !selectedCategory.checked;
						// Copies the category's channels and sorts the copy by rating, then name,
						// so the activity is told about the channels in that order without
						// reordering the shared list.
						ArrayList<DragChanal> selectedDragChanals = new ArrayList<DragChanal>();
						selectedDragChanals.addAll(sparseArray.get((int) getItemId(position)));
						DragChanalIdComparator srt = new DragChanalIdComparator();
						Collections.sort(selectedDragChanals, srt);

						for(DragChanal item : selectedDragChanals){
							item.isSelected = selectedCategory.checked;
							channelAllClickedCallback.isChannelClicked(item);
						}


						categorySelectedCallback.categorySelected(sparseArray.get((int) getItemId(position)));
						notifyDataSetChanged();
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

			holder.title.setText(asUpperCaseFirstChar(category.name));
			// Only the row at selectedPosition shows its checkbox, and its checked state mirrors
			// the category's checked flag.
			holder.checkBox.setVisibility(position != selectedPosition ? View.GONE : View.VISIBLE);
			holder.checkBox.setChecked(category.checked);
			// Stores the current position so the reused click listener acts on the row now shown.
			holder.checkBox.setTag(position);


            return convertView;
        }
    }

	public class NameComparator implements Comparator<Category> {
		@Override
		public int compare(Category i1, Category i2) {
			return i1.name.compareToIgnoreCase(i2.name);
		}
	}

	/**
	 * Holds the checkbox and title views found once per inflated row so getView can reuse them.
	 */
	private static class ViewHolder {
		AQuery aq;
		CheckedTextView checkBox;
		TextView title;

		public ViewHolder(View v) {
			aq = new AQuery(v);
			checkBox = (CheckedTextView)aq.id(R.id.checkBoxGroup).getView();
			title = aq.id(R.id.textGroup).getTextView();
		}
	}
}
