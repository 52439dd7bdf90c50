/*
 * Tablet pane listing the channels of one category, with a checkbox per row and a name search. The
 * activity calls setCheckedChanals first and then setDragChanalsCategory. That call copies
 * selection state from the checked list onto matching channels and reapplies the current search.
 * onResume builds the adapter and re-runs the remembered filter text. Filtering matches names
 * case-insensitively over dragChanalsCategory, replaces the shown list and toggles the empty-state
 * layout. Checkbox taps flip isSelected and report the channel through OnChannelClicked, and
 * setSelected syncs a change made elsewhere.
 */
package com.galvadex.telefm.settings;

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
 AQuery aq;
 ArrayList<DragChanal> dragChanalsCategory;
 ArrayList<DragChanal> checkedChanals;
 View view;
 OnChannelClicked channelAllClickedCallback;
 private ChanalsTabletAdapter chanalsTabletAdapter;
 private ListView listViewDragChanals;
 /**
  * Remembers the last search so a category switch or a resume applies it again. "" means show the
  * whole category.
  */
 String filterText ="";
 public void onChangeFilter(String string)
 {
  // Before onResume creates the adapter, the text is ignored and not remembered.
  if (chanalsTabletAdapter!=null) {
   chanalsTabletAdapter.getFilter().filter(string);
   filterText = string;
  }
 }
 /**
  * checkedChanals must already be set, since the loop below iterates it.
  */
 public ChanalsForOneCategoryTabletFragment setDragChanalsCategory(ArrayList<DragChanal> dragChanalsCategory) {

  this.dragChanalsCategory=dragChanalsCategory;

  // carry over the selection state of already checked channels
  for (DragChanal dragChanal:checkedChanals)
  {
   for (DragChanal dragChanal1:this.dragChanalsCategory)
   {
    // A match needs both the category id and the channel id to be equal. The same channel id under
    // another category is left alone.
    if (dragChanal.idCategory==dragChanal1.idCategory && dragChanal.id==dragChanal1.id)
    {
     dragChanal1.isSelected=dragChanal.isSelected;
    }
   }
  }
  if (chanalsTabletAdapter!=null) {
   // The filter reads dragChanalsCategory, so filtering again makes the adapter show the new
   // category instead of the old one.
   chanalsTabletAdapter.getFilter().filter(filterText);
   chanalsTabletAdapter.notifyDataSetChanged();
  }
  if (listViewDragChanals != null) {
   // Scrolls back to the top for the new category.
   listViewDragChanals.setSelectionAfterHeaderView();
  }

  return this;
 }

 public ChanalsForOneCategoryTabletFragment setCheckedChanals(ArrayList<DragChanal> checkedChanals) {
  this.checkedChanals=checkedChanals;

  return this;
 }

 @Override
 public void onAttach(Activity activity) {
  super.onAttach(activity);
  channelAllClickedCallback=(OnChannelClicked) activity;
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
  // Hides the empty-state layout first; the filter run below shows it again if nothing matches.
  aq.id(R.id.noItemsLayout).gone();
  onChangeFilter(filterText);
 }

 /**
  * Matches on the channel id alone within the current category list. It needs the adapter, so it
  * must be called after onResume.
  */
 public void setSelected(int idChanal,boolean isSelected)
 {
  for (DragChanal dragChanal:dragChanalsCategory)
  {
   if (idChanal==dragChanal.id)
   {
    dragChanal.isSelected=isSelected;
   }
  }
  chanalsTabletAdapter.notifyDataSetChanged();
 }

 //region ChanalsTabletAdapter
 class ChanalsTabletAdapter  extends BaseAdapter implements Filterable {
  ArrayList<DragChanal> dragChanalArrayList = new ArrayList<>();
  Filter filter;

  ChanalsTabletAdapter(ArrayList<DragChanal> dragChanalArrayList)
  {
   this.dragChanalArrayList =dragChanalArrayList;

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
  public long getItemId(final int position) {
   return dragChanalArrayList.get(position).id;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
   // Every call inflates a fresh row, so the click listener can safely capture position.
   convertView = LayoutInflater.from(getActivity()).inflate(R.layout.child_item_channel, null, true);
   AQuery aq_adapter  = new AQuery(convertView);

   aq_adapter.id(R.id.logoImageView).image(dragChanalArrayList.get(position).image);
   aq_adapter.id(R.id.titleTextView).text(dragChanalArrayList.get(position).name);
   aq_adapter.id(R.id.chanalCheckBox).checked(dragChanalArrayList.get(position).isSelected);
   aq_adapter.id(R.id.chanalCheckBox).clicked(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
     // dragChanalArrayList is read at click time, so position refers to the list shown when the
     // row was built.
     dragChanalArrayList.get(position).isSelected=!dragChanalArrayList.get(position).isSelected;
     channelAllClickedCallback.isChannelClicked(dragChanalArrayList.get(position));
    }
   });
   return convertView;
  }




  @Override
  public Filter getFilter() {
   if(filter==null)
    filter=new ChanalFilter();
   return filter;
  }

  class ChanalFilter extends Filter
  {
   @Override
   protected FilterResults performFiltering(CharSequence constraint) {
    FilterResults filterResults = new FilterResults();

    String filterString = constraint.toString().toLowerCase();
    if (filterString!=null && filterString.length()!=0) {
     ArrayList<DragChanal> filteredListView = new ArrayList<DragChanal>();
     ArrayList<DragChanal> unFilteredListView = new ArrayList<DragChanal>();
     synchronized (this) {
      // Each search starts from the whole category, not from the currently filtered list.
      unFilteredListView.addAll(dragChanalsCategory);
     }
     for (DragChanal dragChanal : unFilteredListView) {
      if (dragChanal.name.toLowerCase().contains(filterString)) {
       filteredListView.add(dragChanal);
      }
     }
     filterResults.values = filteredListView;
     filterResults.count = filteredListView.size();
    }
    else
    {
     synchronized (this)
     {
      // An empty search restores the category list object itself.
      filterResults.values=dragChanalsCategory;
      filterResults.count=dragChanalsCategory.size();
     }
    }
    return filterResults;

   }

   @Override
   protected void publishResults(CharSequence constraint, FilterResults results) {
    dragChanalArrayList = (ArrayList<DragChanal>) results.values;
    notifyDataSetChanged();
    if (dragChanalArrayList.size()<1)
    {
     // The fragment's own AQuery reaches the empty-state layout outside the list.
     aq.id(R.id.noItemsLayout).visible();
    }
    else
    {
     aq.id(R.id.noItemsLayout).gone();
    }
   }
  }
 }
 //endregion


}
