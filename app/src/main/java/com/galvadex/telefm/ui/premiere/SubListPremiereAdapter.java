/*
 * RecyclerView adapter for a flat list of premieres, each row shown by a
 * SubListPremiereViewHolderItem. setEntries replaces the whole list, wrapping each PremiereInfo in
 * a SubListPremiereEntry, and redraws every row. One click listener, built in the constructor, is
 * shared by all holders; on a click it hands NetUtils.callThroughOnLineCheck the activity and a
 * callback that opens the premiere card through the NavigationController.
 */
package com.galvadex.telefm.ui.premiere;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvadex.telefm.R;
import com.galvadex.telefm.pojo.premiere.Premiere;
import com.galvadex.telefm.pojo.premiere.PremiereInfo;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.premiere.entry.SubListPremiereEntry;
import com.galvadex.telefm.ui.premiere.holder.SubListPremiereViewHolderItem;
import com.galvadex.telefm.util.net.NetUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import java.util.ArrayList;
import java.util.List;

public class SubListPremiereAdapter extends RecyclerView.Adapter<SubListPremiereViewHolderItem> {

  private LayoutInflater inflater;
  private NavigationController navigationController;
  private List<SubListPremiereEntry> entries = new ArrayList<>();
  private OnChildClickListener onPremiereClickListener;
  private Activity activity;

  public SubListPremiereAdapter(Activity activity, NavigationController navigationController) {
    this.navigationController = navigationController;
    this.activity = activity;
    inflater = LayoutInflater.from(activity);
    // The listener reads the entries field when the callback runs, not when it was created, so
    // later setEntries calls are seen by holders created earlier.
    onPremiereClickListener =
      position -> NetUtils.callThroughOnLineCheck(activity, () -> {
        // The position is checked against the entries list as it stands when the callback runs, so
        // a negative or stale index is ignored; for example, position 5 after the list shrank to 3
        // entries does nothing.
        if (position >= 0 && position < entries.size()) {
          Premiere premiere = entries.get(position).premiereInfo;
          navigationController.launchPremiereCard(premiere);
        }
      });
  }

  public void setEntries(List<PremiereInfo> premieres) {
    // The same list object is cleared and refilled rather than replaced, and a null argument
    // leaves it empty, so the adapter then shows no rows.
    entries.clear();
    entries.addAll(toEntries(premieres));
    // A full data-set change redraws every row and gives the RecyclerView no per-item change
    // information.
    notifyDataSetChanged();
  }

  private List<SubListPremiereEntry> toEntries(List<PremiereInfo> premieres) {
    List<SubListPremiereEntry> newEntries = new ArrayList<>();
    if (premieres != null) {
      for (PremiereInfo premiereInfo: premieres) {
        newEntries.add(new SubListPremiereEntry(premiereInfo));
      }
    }
    return newEntries;
  }

  @Override
  public SubListPremiereViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
    // The parent is passed only so the row gets the right layout params; attachToRoot is false
    // because the RecyclerView adds the view itself.
    return new SubListPremiereViewHolderItem(inflater.inflate(R.layout.item_subitem_premiere,
        parent, false), onPremiereClickListener);
  }

  @Override
  public void onBindViewHolder(SubListPremiereViewHolderItem holder, int position) {
    holder.setup(entries.get(position));
  }

  @Override
  public int getItemCount() {
    return entries.size();
  }
}
