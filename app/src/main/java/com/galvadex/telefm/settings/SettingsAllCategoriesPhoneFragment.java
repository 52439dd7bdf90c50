/*
 * Shows every channel category as an expandable list whose channels can be ticked one by one or a
 * whole category at once. Before the fragment resumes, the caller passes three things through the
 * chained setters: the categories, a SparseArray mapping each category id to its channels, and the
 * channels already chosen. onResume marks those channels selected, sorts categories and channels
 * by name, and builds the adapter. Each change to a channel's isSelected flag is reported to the
 * host activity through OnChannelClicked, and updateListViewAdapter copies a selection made
 * elsewhere back into the shown data.
 */
package com.galvadex.telefm.settings;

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

public class SettingsAllCategoriesPhoneFragment extends Fragment{
	private OnChannelClicked callback; 
    private FloatingGroupExpandableListView groupExpandableListView;
    private int lastExpandedPosition = -1;
    ArrayList<Category> categoryArrayList;
	ArrayList<DragChanal> checkedChanals;
	SparseArray<ArrayList<DragChanal>> sparseArray ;
	private CategoriesAdapter categoriesAdapter;
	private View view;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity); 
        // The host activity must implement OnChannelClicked; any other activity makes this cast
        // throw ClassCastException.
        callback = (OnChannelClicked) activity;   
    }
	/**
	 * Copies c's selection to each entry with the same id. The break leaves only the inner loop,
	 * so a channel listed under several categories is updated in each. Relies on onResume having
	 * already built categoriesAdapter.
	 */
	public void updateListViewAdapter(DragChanal c)
	{
		for(int i=0;i<sparseArray.size();i++)
		{
			for(int j=0;j<sparseArray.valueAt(i).size();j++) 
			{
				if(sparseArray.valueAt(i).get(j)==null)
					continue;
				if(sparseArray.valueAt(i).get(j).id==c.id)
				{
					sparseArray.valueAt(i).get(j).isSelected=c.isSelected;
					break;
				}
			}
		}
		categoriesAdapter.notifyDataSetChanged();
	}
	/**
	 * This and the other two setters must be called before the fragment resumes, because onResume
	 * reads all three fields; each returns this so the calls can be chained.
	 */
	public SettingsAllCategoriesPhoneFragment setCheckedChanals(ArrayList<DragChanal> checkedChanals)
	{
		this.checkedChanals = checkedChanals;
		return this;
	}
	public SettingsAllCategoriesPhoneFragment setCategoryArrayList(ArrayList<Category> categoryArrayList)
	{
		this.categoryArrayList = categoryArrayList;
		return this;
	}
	public SettingsAllCategoriesPhoneFragment setSparseArray(SparseArray<ArrayList<DragChanal>> sparseArray)
	{
		this.sparseArray = sparseArray;
		return this;
	}
    /**
     * Upper-cases only the first character, e.g. "news" becomes "News"; null and empty strings are
     * returned unchanged.
     */
    public final String asUpperCaseFirstChar( final String target ) {
        return ( ( target == null ) || ( target.length() == 0 ) ) ? target : "" + 
                Character.toUpperCase( target.charAt( 0 ) ) + ( ( target.length() > 1 ) ? target.substring( 1 ) : "" );
     }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_settings_all_categories, container, false);
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e("onPause", "");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Only ever sets isSelected to true for channels found in checkedChanals; channels already
		// marked stay marked even if they are absent from that list.
		for(int i=0;i<sparseArray.size();i++)
		{
			for(int j=0;j<sparseArray.valueAt(i).size() ;j++) 
			{
				if(sparseArray.valueAt(i).get(j)==null)
					continue;
				for(DragChanal c:checkedChanals)
				{
					if(sparseArray.valueAt(i).get(j).id==c.id)
					{
						sparseArray.valueAt(i).get(j).isSelected=true;
						break;
					}
				}
			}
		}
		groupExpandableListView = (FloatingGroupExpandableListView) view
				.findViewById(R.id.exListView);
		
		// Sorts the caller's list in place by name; the adapter constructor then removes empty
		// categories from this same list.
		Collections.sort(categoryArrayList,new NameComparator());

		for(int i=0;i<sparseArray.size();i++)
		{
			// Resolves to the nested DragChanalComparator below, which orders by name, not to the
			// selection comparator in DragChanal.
			Collections.sort(sparseArray.valueAt(i), new DragChanalComparator());					
		}

			// A new adapter and new listeners are created on every resume, so the list reflects
			// the selections marked above.
			categoriesAdapter = new CategoriesAdapter(getActivity(), sparseArray,
					categoryArrayList);


		// FloatingGroupExpandableListView requires its wrapper adapter.
		WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(
				categoriesAdapter);

		groupExpandableListView.setAdapter(wrapperAdapter);

		groupExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						hideAllGroups(groupPosition);

					}
				});
		groupExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false lets the list perform its normal expand or collapse.
				return false;
			}

		});
		groupExpandableListView.setOnScrollFloatingGroupListener(new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {
			@Override
			public void onScrollFloatingGroupListener(View floatingGroupView,
					int scrollY) {
				// Negative offsets are ignored. Otherwise the floating header's checkbox is
				// re-synced with its category, whose position getGroupView stored as the checkbox
				// tag.
				if(scrollY<0)
					return;
				AQuery aq = new AQuery(floatingGroupView);
				CheckedTextView checkBox = (CheckedTextView) aq.id(R.id.checkBoxGroup).getView();
				int groupPosition = (Integer) checkBox.getTag();

				Category category = categoriesAdapter
						.getGroup(groupPosition);
				checkBox.setChecked(category.checked);
			}
		});
	
	}

    /**
     * Collapses the previously expanded group so only one stays open. For example, with group 2
     * open, expanding group 5 collapses 2 and records 5; expanding the recorded group again
     * collapses nothing.
     */
    private void hideAllGroups(int groupPosition) {
        if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
            groupExpandableListView.collapseGroup(lastExpandedPosition);
        }
        lastExpandedPosition = groupPosition;
    }


	class CategoriesAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

		private Context context;
		private SparseArray<ArrayList<DragChanal>> sparseArray;
		ArrayList<Category> categoryArrayList;

		CategoriesAdapter(Context context,
				SparseArray<ArrayList<DragChanal>> sparseArray,
				ArrayList<Category> categoryArrayList) {
            // drop categories that have no channels
            for(int i=0;i<categoryArrayList.size();i++)
            {
                ArrayList<DragChanal> cArrayList =
                    sparseArray.get(categoryArrayList.get(i).id);
                // A category is dropped when the map holds no list for its id or the list is
                // empty. This lets getChildrenCount and getChild call size() and get() on the map
                // entry without a null check.
                if(cArrayList==null||cArrayList.size()<1)
                {
                    // Removing by index shifts later items left, so i steps back to examine the
                    // item that moved into slot i. Example: with [A (empty), B], A is removed and
                    // B is then checked at index 0.
                    categoryArrayList.remove(i);
                    i--;
                }
            }
			this.context = context;
			this.sparseArray = sparseArray;
			this.categoryArrayList = categoryArrayList;
		}

		public int getGroupCount() {
			return categoryArrayList.size(); 
		}

		public int getChildrenCount(int groupPosition) {
			// Channels are looked up in the SparseArray by category id, not by group position.
			return sparseArray.get(getGroup(groupPosition).id)
					.size();
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		public Category getGroup(int groupPosition) {
			return categoryArrayList.get(groupPosition);
		}

		public DragChanal getChild(int groupPosition, int childPosition) {

			return sparseArray.get(
					getGroup(groupPosition).id).get(
					childPosition);
		}

		/**
		 * Returns a new list holding the same channel objects, so setting isSelected on its items
		 * changes the adapter's data.
		 */
		public ArrayList<DragChanal> getAllChild(Category c) {
			ArrayList<DragChanal> returnedChannalList = new ArrayList<DragChanal>();
			for(int i=0;i<sparseArray.get(c.id).size();i++)
			{
				returnedChannalList.add(sparseArray.get(c.id).get(i));
			}
			return returnedChannalList;

		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}


		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.group_chanal_item, null);
			}
			AQuery aq = new AQuery(convertView);
			// The group checkbox is shown only while the group is expanded.
			if(isExpanded)
			{
				aq.id(R.id.checkBoxGroup).visibility(View.VISIBLE);
			}
			else
			{
				aq.id(R.id.checkBoxGroup).visibility(View.GONE);
			}
			CheckedTextView checkBox = (CheckedTextView) aq.id(R.id.checkBoxGroup).getView();
			// convertView is recycled, so the position is stored as the tag; the click listener
			// and the floating-group scroll listener read it back.
			checkBox.setTag(groupPosition);
			checkBox.setChecked(getGroup(groupPosition).checked);
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int groupPosition = (Integer) v.getTag();
					Category category = getGroup(groupPosition);
                    // Toggles the whole category: every channel takes the category's new checked
                    // value, and each one is reported to the host.
                    category.checked = !category.checked;
					ArrayList<DragChanal> lChildData = getAllChild(category);
					for (DragChanal lData : lChildData) {
						lData.isSelected = category.checked;
						callback.isChannelClicked(lData);
					}
					// Redraws the rows so the child checkboxes show the new state.
					notifyDataSetChanged();
                    notifyDataSetInvalidated();
				}
			});
			aq.id(R.id.textGroup).text(asUpperCaseFirstChar(getGroup(groupPosition).name));
			return convertView;
		}

		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.child_item_channel,
						null);
			}
			final AQuery aq = new AQuery(convertView);
			// The row's checkbox mirrors the channel's isSelected flag each time the row is bound.
			aq.id(R.id.chanalCheckBox).getCheckBox().setChecked(sparseArray.get(getGroup(groupPosition).id).get(childPosition).isSelected);
			aq.id(R.id.childItem).getView().setTag(new Pair<Integer, Integer>(groupPosition, childPosition));

			aq.id(R.id.childItem).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					@SuppressWarnings("unchecked")
					Pair<Integer, Integer> p = (Pair<Integer, Integer>) v.getTag();
					DragChanal c = sparseArray.get(getGroup(p.first).id).get(p.second);
					// The new selection is the inverse of what the checkbox currently shows; only
					// the channel and the callback are updated here, not the checkbox.
					c.isSelected=! aq.id(R.id.chanalCheckBox).isChecked();
					callback.isChannelClicked(c);
                }
            });
			DragChanal item = getChild(groupPosition, childPosition);
			aq.id(R.id.titleTextView).text(item.name);
			aq.id(R.id.logoImageView).image(item.image);
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			return false;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parentView, View view, int groupPosition, long id) {
            // Refreshes the views and returns false so the default group click handling still
            // runs.
            notifyDataSetChanged();
            notifyDataSetInvalidated();
			return false;
		}
	}
	public class DragChanalComparator implements Comparator<DragChanal>{

	    @Override
	    public int compare(DragChanal item1, DragChanal item2) {
	        // String.compareTo is case-sensitive, so upper-case initials sort before lower-case
	        // ones; names must be non-null.
	        return item1.name.compareTo(item2.name);
	    }

	}

	public class NameComparator implements Comparator<Category>{

	    @Override
	    public int compare(Category item1, Category item2) {
	        // Orders categories the same way, case-sensitively by name.
	        return item1.name.compareTo(item2.name);
	    }

	}
}
