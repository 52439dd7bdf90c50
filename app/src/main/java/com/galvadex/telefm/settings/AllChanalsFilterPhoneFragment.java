/*
 * Shows every channel in one name-sorted list with a checkbox per row, and narrows it by a search
 * string. Call setAllChanalsArrayList before the view is created; otherwise onCreateView attaches
 * no adapter. onChangeFilter hands the text to the adapter's filter, which matches names
 * case-insensitively against the full list. The filter then swaps the adapter's displayed list and
 * shows or hides the empty-state layout. A checkbox tap flips the channel's isSelected and reports
 * that channel to the host activity through OnChannelClicked.
 */
package com.galvadex.telefm.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllChanalsFilterPhoneFragment extends Fragment {
 /**
  * The full, unfiltered source. The filter always searches this list, and the sort in onCreateView
  * reorders the caller's list in place.
  */
 ArrayList<DragChanal> allChanalsArrayList;
 public AllChanalsAdapter allChanalsAdapter;
 AQuery aq;
 private OnChannelClicked callback;

 /**
  * Returns this so it can be chained when the fragment is built.
  */
 public AllChanalsFilterPhoneFragment setAllChanalsArrayList(ArrayList<DragChanal> allChanalsArrayList) {
  this.allChanalsArrayList=allChanalsArrayList;
  return this;
 }

 public void onChangeFilter(String string)
 {
  // Filter work runs off the UI thread in performFiltering, and the result is applied on the UI
  // thread in publishResults, so the list changes a moment after this call.
  allChanalsAdapter.getFilter().filter(string);
 }

 @Override
 public void onAttach(Activity activity) {
  super.onAttach(activity);
  // The host activity must implement OnChannelClicked, or this cast throws ClassCastException.
  callback=(OnChannelClicked) activity;
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  View view = inflater.inflate(R.layout.fragment_all_chanals_filter, container, false);
  aq = new AQuery(view);
  if (allChanalsArrayList!=null)
  {
   // Sorting the source once keeps every filtered subset in alphabetical order too, because
   // filtering preserves order.
   Collections.sort(allChanalsArrayList,new DragChanalComparator());
   allChanalsAdapter = new AllChanalsAdapter(allChanalsArrayList);
   aq.id(R.id.allChanalsListView).getListView().setAdapter(allChanalsAdapter);
  }

  return view;
 }



 private static class ViewHolder {

  LinearLayout childItem;
  CheckBox checkBox;
  ImageView logo;

  TextView title;
  AQuery aq;

  public ViewHolder(View v) {
   aq = new AQuery(v);
   checkBox = (CheckBox) aq.id(R.id.chanalCheckBox).getView();

   logo= aq.id(R.id.logoImageView).getImageView();

   title = aq.id(R.id.titleTextView).getTextView();
  }

 }

 class AllChanalsAdapter  extends BaseAdapter implements Filterable {
  ArrayList<DragChanal> dragChanalArrayList ;
  Filter filter;

  AllChanalsAdapter( ArrayList<DragChanal> dragChanalArrayList)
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

   final DragChanal item = getItem(position);
   ViewHolder holder;

   // Recycled rows keep the listener attached here. That is why the listener reads the row
   // position from the checkbox tag instead of capturing position.
   if (convertView == null) {
    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.child_item_channel, null, true);
    holder = new ViewHolder(convertView);
    holder.checkBox.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v)
     {
      // This tag is rewritten on every bind, so it always holds the position the row currently
      // shows.
      Integer position=(Integer)v.getTag();
      getItem(position).isSelected=!getItem(position).isSelected;
      // dragChanalArrayList is the list getItem reads, so the reported object is the one whose
      // flag was just flipped.
      callback.isChannelClicked(dragChanalArrayList.get(position));
     }
    });
    convertView.setTag(holder);
   } else {
    holder = (ViewHolder) convertView.getTag();
   }

   holder.title.setText(item.name);

   // Loads the logo with memory and file caching and no target width, using the circle drawable as
   // the fallback. The callback puts whatever bitmap arrives into the row's ImageView.
   holder.aq.id(holder.logo).image(item.image, true, true, 0, R.drawable.i022_2_circle, new BitmapAjaxCallback() {
    @Override
    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
     iv.setImageBitmap(bm);
    }
   });

   // Stores the current position for the shared click listener above.
   holder.checkBox.setTag(position);
   holder.checkBox.setChecked(item.isSelected);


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

    // Both sides are lowercased, so "tv" matches a channel named "TV1000" because "tv1000"
    // contains "tv".
    String filterString = constraint.toString().toLowerCase();
    if (filterString!=null && filterString.length()!=0) {
     ArrayList<DragChanal> filteredListView = new ArrayList<DragChanal>();
     ArrayList<DragChanal> unFilteredListView = new ArrayList<DragChanal>();
     // The loop iterates a copy of the full list rather than the shared list itself.
     synchronized (this) {
      unFilteredListView.addAll(allChanalsArrayList);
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
      // An empty search shows the full source list object itself, not a copy.
      filterResults.values=allChanalsArrayList;
      filterResults.count=allChanalsArrayList.size();
     }
    }
    return filterResults;

   }

   @Override
   protected void publishResults(CharSequence constraint, FilterResults results) {
    // Only the displayed list is replaced; allChanalsArrayList keeps every channel for the next
    // search.
    dragChanalArrayList = (ArrayList<DragChanal>) results.values;
    notifyDataSetChanged();
    if (dragChanalArrayList.size()<1)
    {
     // This uses the fragment's AQuery, bound to the fragment view, to reach the empty-state
     // layout outside the list.
     aq.id(R.id.noItemsLayout).visible();
    }
    else
     {
      aq.id(R.id.noItemsLayout).gone();
     }
   }
  }
 }

 public class DragChanalComparator implements Comparator<DragChanal> {

  @Override
  public int compare(DragChanal item1, DragChanal item2) {
   // String.compareTo is case-sensitive, so "Zee" sorts before "abc".
   return item1.name.compareTo(item2.name);
  }

 }
}
