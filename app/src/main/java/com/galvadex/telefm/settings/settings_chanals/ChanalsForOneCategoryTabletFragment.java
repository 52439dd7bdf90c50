/*
 * Shows the channels of one category on tablets, with a checkbox per channel and a text filter on
 * channel names. The caller sets the list of already-checked channels first, then the category's
 * channels, whose selection flags are copied from that list. onResume builds the adapter and
 * reapplies any stored filter text. Checkbox taps flip the channel's isSelected flag and report it
 * to the activity through OnChannelClicked. The filter reads dragChanalsCategory each time it
 * runs, so re-filtering is also how the adapter picks up a new category list.
 */
package com.galvadex.telefm.settings.settings_chanals;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;

import java.util.ArrayList;

public class ChanalsForOneCategoryTabletFragment extends Fragment {

	View view;
	AQuery aq;
	ArrayList<DragChanal> dragChanalsCategory;
	ArrayList<DragChanal> checkedChanals;
	OnChannelClicked channelAllClickedCallback;
	private ListView listViewDragChanals;
	private ChanalsTabletAdapter chanalsTabletAdapter;
	String filterText = "";

	/**
	 * The text is stored only once the adapter exists, so text passed before onResume is not kept.
	 */
	public void onChangeFilter(String text){
		if(chanalsTabletAdapter!=null){
			chanalsTabletAdapter.getFilter().filter(text);
			filterText = text;
		}
	}

	public ChanalsForOneCategoryTabletFragment setDragChanalsCategory(ArrayList<DragChanal> dragChanalsCategory){
		this.dragChanalsCategory = dragChanalsCategory;

		//выставить выбранные каналы
		for(DragChanal chanalsChecked: checkedChanals){
			for(DragChanal dragChanald: dragChanalsCategory){
				if(chanalsChecked.idCategory == dragChanald.idCategory  && chanalsChecked.id == dragChanald.id){
					dragChanald.isSelected =chanalsChecked.isSelected;
				}
			}
		}

		if(chanalsTabletAdapter!=null){
			// The adapter otherwise keeps the list it was built with, so re-running the filter
			// with the stored text points it at the new category list; with empty text the result
			// is the new list itself.
			chanalsTabletAdapter.getFilter().filter(filterText);
			chanalsTabletAdapter.notifyDataSetChanged();
		}
		if(listViewDragChanals!= null){
			// Scrolls back to the top so a newly chosen category starts at its first channel.
			listViewDragChanals.setSelectionAfterHeaderView();
		}


		return this;
	}

	public ChanalsForOneCategoryTabletFragment setCheckedChanals(ArrayList<DragChanal> checkedChanals){
		this.checkedChanals = checkedChanals;
		return this;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.channelAllClickedCallback = (OnChannelClicked) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chanals_for_one_category_tablet, container, false);
		aq = new AQuery(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		chanalsTabletAdapter = new ChanalsTabletAdapter(dragChanalsCategory);
		listViewDragChanals = aq.id(R.id.chanalsListView).getListView();
		listViewDragChanals.setAdapter(chanalsTabletAdapter);

		// The empty-list message starts hidden; publishResults shows it again if the filter finds
		// nothing.
		aq.id(R.id.noItemsLayout).gone();
		this.onChangeFilter(filterText);
	}

	/**
	 * Matches by channel id alone within the current category and needs the adapter, so it must
	 * run after onResume.
	 */
	public void setSelected (int idChanal, boolean isSelected){
		for(DragChanal dragChanal: dragChanalsCategory){
			if(idChanal == dragChanal.id){
				dragChanal.isSelected = isSelected;
			}
		}
		chanalsTabletAdapter.notifyDataSetChanged();

	}


	class ChanalsTabletAdapter extends BaseAdapter implements Filterable {
		ArrayList<DragChanal> dragChanalArrayList = new ArrayList<DragChanal>();


		ChanalsTabletAdapter(ArrayList<DragChanal> dragChanalArrayList) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, so no recycled view carries an older click
			// listener or checkbox state.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.child_item_channel, null, true);

			AQuery aq_adapter = new AQuery(view);
			aq_adapter.id(R.id.logoImageView).image(dragChanalArrayList.get(position).image);
			aq_adapter.id(R.id.titleTextView).text(dragChanalArrayList.get(position).name);
			aq_adapter.id(R.id.chanalCheckBox).checked(dragChanalArrayList.get(position).isSelected);
			aq_adapter.id(R.id.chanalCheckBox).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the flag on the object in the shown list; filtered lists hold the same
					// objects as dragChanalsCategory, so the full list sees the change too.
					dragChanalArrayList.get(position).isSelected = !dragChanalArrayList.get(position).isSelected;
					channelAllClickedCallback.isChannelClicked(dragChanalArrayList.get(position));
				}
			});

			return view;
		}

		Filter filter;

		@Override
		public Filter getFilter() {

			// One filter is created on first use and reused for every later call.
			if (filter == null) {
				filter = new ChanalFilter();
			}
			return filter;
		}


		class ChanalFilter extends Filter {


			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				Filter.FilterResults results = new Filter.FilterResults();

				// Matching is a case-insensitive substring test, so "sport" keeps a channel named
				// "Eurosport"; empty text yields the whole category list.
				String filterText = constraint.toString().toLowerCase();

				if (filterText != null && filterText.length() != 0) {

					ArrayList<DragChanal> filteredListView = new ArrayList<>();
					ArrayList<DragChanal> unFilteredListView = new ArrayList<>();

					// Filter runs performFiltering on a worker thread, and the list is copied here
					// before it is scanned.
					synchronized (this) {
						unFilteredListView.addAll(dragChanalsCategory);
					}

					for (DragChanal channel : unFilteredListView) {
						if (channel.name.toLowerCase().contains(filterText)) {
							filteredListView.add(channel);
						}
					}

					results.values = filteredListView;
					results.count = filteredListView.size();

				} else {

					synchronized (this) {
						results.values = dragChanalsCategory;
						results.count = dragChanalsCategory.size();
					}
				}


				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {


				// publishResults runs on the UI thread, where replacing the list and notifying the
				// list view is allowed.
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
