/*
 * Lists channel categories on tablets, sorted by name, showing only categories that have at least
 * one channel. The activity passes the categories and a SparseArray of channel lists keyed by
 * category id. onResume then sorts both in place and builds the adapter, so both setters must run
 * before the fragment resumes. Tapping a row other than the current one sends that category's
 * channels through SelectCategory and hides the search keyboard. The current row shows a checkbox
 * that sets every channel in the category to one state and reports each channel through
 * OnChannelClicked.
 */
package com.galvadex.telefm.settings;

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
 SparseArray<ArrayList<DragChanal>> sparseArray;
 public ListView categoriesListView;
 View view;
 SelectCategory categorySelectedCallback;
 OnChannelClicked channelAllClickedCallback;
 /**
  * The row index treated as selected. It starts at 1, so the second row begins selected and only
  * that row shows its checkbox.
  */
 int selectedPosition=1;
 private CategoriesTabletAdapter categoriesTabletAdapter;




 /**
  * Implemented by the host activity, which receives the channel list of the tapped category.
  */
 interface SelectCategory
 {
  void categorySelected(ArrayList<DragChanal> selectedDragChannels);
 }
 private ArrayList<Category> mCategories = new ArrayList<>();
 AQuery aq;

 public CategoriesChanalsTabletFragment setSparseArray(SparseArray<ArrayList<DragChanal>> sparseArray) {
  this.sparseArray=sparseArray;
  return this;
 }

 public CategoriesChanalsTabletFragment setCategories(ArrayList<Category> mCategories) {
  this.mCategories = mCategories;
  return this;
  }

 public void clickCategoryAllSearch()
 {
  // Simulates a tap on row 0 with id 0, so the listener looks up sparseArray key 0. Nothing
  // happens if row 0 is already selected.
  categoriesListView.performItemClick(null, 0, 0);
 }


 @Override
 public void onAttach(Activity activity) {
  super.onAttach(activity);
  // The activity must implement both SelectCategory and OnChannelClicked, or these casts throw
  // ClassCastException.
  categorySelectedCallback=(SelectCategory) activity;
  channelAllClickedCallback=(OnChannelClicked) activity;
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
  view = inflater.inflate(R.layout.fragment_categories_chanals_for_tablet,
    container, false);
  aq = new AQuery(view);
  return view;
 }

 @Override
 public void onResume() {
  super.onResume();



  // Sorts the caller's category list in place.
  Collections.sort(mCategories,new NameComparator());

  for (int i=0;i<sparseArray.size();i++)
  {
   // Sorts each category's channel list in place, so the lists handed to the activity are already
   // alphabetical.
   Collections.sort(sparseArray.valueAt(i), new DragChanalComparator());
  }




  // The adapter constructor removes empty categories from mCategories itself, since it keeps the
  // same list object.
  categoriesTabletAdapter= new CategoriesTabletAdapter(mCategories,sparseArray);
  categoriesListView = aq.id(R.id.categoriesListView).getListView();
  categoriesListView.setAdapter(categoriesTabletAdapter);
  categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Tapping the already selected row does nothing, which avoids reloading the channel pane.
    if (position!=selectedPosition) {
     // id comes from getItemId, which is the category id, so it is the SparseArray key for that
     // category's channels.
     categorySelectedCallback.categorySelected(sparseArray.get((int)id));
     selectedPosition = position;
     categoriesTabletAdapter.notifyDataSetChanged();
     ((SettingsMyChannalsActivity) getActivity()).hideSearchKeyboard();
    }
   }
  });

 }

 /**
  * Capitalises only the first character: "news" becomes "News". Null and "" are returned
  * unchanged.
  */
 public final String asUpperCaseFirstChar(final String target) {
  if ((target == null) || (target.length() == 0)) {
   return target;
  }
  return Character.toUpperCase(target.charAt(0))
    + (target.length() > 1 ? target.substring(1) : "");
 }

 class CategoriesTabletAdapter extends BaseAdapter {
  ArrayList<Category> categoryArrayList = new ArrayList<Category>();
  SparseArray<ArrayList<DragChanal>> sparseArray;
  CategoriesTabletAdapter(ArrayList<Category> categoryArrayList,SparseArray<ArrayList<DragChanal>> sparseArray)
  {
   // drop categories that have no channels
   for (int i=0;i<categoryArrayList.size();i++)
   {
    // A category whose id has no entry in the SparseArray, or an empty entry, is dropped.
    ArrayList<DragChanal> dragChanals = sparseArray.get(categoryArrayList.get(i).id);
    if (dragChanals == null || dragChanals.size()<1)
    {
     categoryArrayList.remove(i);
     // Stepping back after a removal makes the next pass check the element that shifted into index
     // i. For example, with [A, B, C] and A empty, B is checked at index 0.
     i--;
    }
   }
   this.categoryArrayList =categoryArrayList;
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
    Category category = categoryArrayList.get(position);

    ViewHolder holder;

    if (convertView == null) {
     convertView = LayoutInflater.from(getActivity()).inflate(R.layout.group_chanal_item, null, true);
     holder = new ViewHolder(convertView);
     holder.title.setText(asUpperCaseFirstChar(category.name));
     if (position == 1) {
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.checkBox.setChecked(false);
     }
     else
     {
      holder.checkBox.setVisibility(View.GONE);
     }
     holder.checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       CheckedTextView ct = (CheckedTextView) v;
       // The tag holds the row's current position because recycled rows keep this listener.
       int position = (Integer) v.getTag();
       Category category1 = categoryArrayList.get(position);
       // Toggles the category flag and then sets every channel to that same value rather than
       // flipping each one. An unchecked category with three channels ends with all three selected
       // and three callbacks.
       category1.checked = !category1.checked;
       ArrayList<DragChanal> dragChanals=sparseArray.get((int) getItemId(position));
       for (DragChanal dragChanal1:dragChanals) {
        dragChanal1.isSelected=category1.checked;
        channelAllClickedCallback.isChannelClicked(dragChanal1);
       }
       // Resending the category's list makes the activity refresh the channel pane with the new
       // selection state.
       categorySelectedCallback.categorySelected(sparseArray.get((int) getItemId(position)));
       notifyDataSetChanged();

      }
     });

     convertView.setTag(holder);
    } else {
     holder = (ViewHolder) convertView.getTag();
    }
    holder.title.setText(asUpperCaseFirstChar(category.name));
    // The visibility, checked state and tag are set on every bind, so they follow selectedPosition
    // and category.checked.
    if (position == selectedPosition) {
     holder.checkBox.setVisibility(View.VISIBLE);
    }
    else
    {
     holder.checkBox.setVisibility(View.GONE);
    }
    holder.checkBox.setChecked(category.checked);

    holder.checkBox.setTag(position);


    return convertView;
  }

 }

 private static class ViewHolder {

  CheckedTextView checkBox ;

  TextView title;
  AQuery aq;

  public ViewHolder(View v) {
   aq = new AQuery(v);
   checkBox = (CheckedTextView)aq.id(R.id.checkBoxGroup).getView();

   title = aq.id(R.id.textGroup).getTextView();
  }

 }

 public class NameComparator implements Comparator<Category> {

  @Override
  public int compare(Category item1, Category item2) {
   // Case-sensitive comparison: uppercase names sort before lowercase ones.
   return item1.name.compareTo(item2.name);
  }

 }

 public class DragChanalComparator implements Comparator<DragChanal> {

  @Override
  public int compare(DragChanal item1, DragChanal item2) {
   return item1.name.compareTo(item2.name);
  }

 }
}
