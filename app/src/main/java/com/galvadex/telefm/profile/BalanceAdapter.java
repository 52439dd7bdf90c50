/*
 * Binds a list of balance groups to an expandable list. Each group row shows the group's name, its
 * points and an up or down arrow, and each child row shows one Credit entry with image, title,
 * description and a plus-prefixed score. Counts and items are read straight from the list given to
 * the constructor and each group's events, so that list is the data source and is not copied here.
 * Child rows keep a view holder in their tag, so recycled rows skip the id lookups.
 */
package com.galvadex.telefm.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.api.user.Credit;
import com.galvadex.telefm.utils.WordUtils;

import java.util.ArrayList;

/**
 * Also implements the group and child click listener interfaces; both return false, leaving
 * expansion and selection to the list's own handling.
 */
public class BalanceAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private Context context;
    private ArrayList<BalanceGroupItem> groupItemArrayList;

    public BalanceAdapter(Context context, ArrayList<BalanceGroupItem> groupItemArrayList) {
        this.context = context;
        this.groupItemArrayList = groupItemArrayList;
    }

    @Override
    public int getGroupCount() {
        return groupItemArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of that group's events list; a groupPosition outside the
        // list throws from the list lookup.
        return getGroup(groupPosition).getEvents().size();
    }

    @Override
    public BalanceGroupItem getGroup(int groupPosition) {
        return groupItemArrayList.get(groupPosition);
    }

    @Override
    public Credit getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getEvents().get(childPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so a child id is only unique within its group.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its texts and arrow are rewritten; a new one is
        // inflated without a parent, so the list's layout params are not applied at inflate time.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.balance_group_item, null);
        }
        AQuery aq = new AQuery(convertView);
        aq.id(R.id.textGroup).text(WordUtils.firstCharToUpperCase(getGroup(groupPosition).getName()));
        // Points are a String in BalanceGroupItem, so they pass through the same text helper as
        // the name.
        aq.id(R.id.scoreTextView).text(WordUtils.firstCharToUpperCase(getGroup(groupPosition).getPoints()));

        // The arrow follows isExpanded, which the list passes on each redraw, so it flips once the
        // group changes state and the list redraws.
        if (isExpanded) {
            aq.id(R.id.group_arrow_balance).image(R.drawable.ic_hardware_keyboard_arrow_up);
        } else {
            aq.id(R.id.group_arrow_balance).image(R.drawable.ic_hardware_keyboard_arrow_down);
        }

        return convertView;
    }

    // This Function used to inflate child rows view
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolderBalancePoint viewHolderBalancePoint;
        AQuery aq;

        // The holder is created only with a new row and stored as its tag; a reused row gets it
        // back from the tag, so every child row must come from this method for the cast below to
        // hold.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_balance, null, true);
            aq = new AQuery(convertView);
            viewHolderBalancePoint = new ViewHolderBalancePoint();
            viewHolderBalancePoint.image = aq.id(R.id.image).getImageView();
            viewHolderBalancePoint.title = aq.id(R.id.title).getTextView();
            viewHolderBalancePoint.description = aq.id(R.id.description).getTextView();
            viewHolderBalancePoint.score = aq.id(R.id.score).getTextView();
            viewHolderBalancePoint.animation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.listview_card_animation);
            convertView.setTag(viewHolderBalancePoint);
        } else {
            viewHolderBalancePoint = (ViewHolderBalancePoint) convertView.getTag();
            aq = new AQuery(convertView);
        }

        Credit item = getChild(groupPosition, childPosition);

        aq.id(viewHolderBalancePoint.image).image(item.getImage());
        aq.id(viewHolderBalancePoint.title).text(item.getTitle());
        aq.id(viewHolderBalancePoint.description).text(item.getDescription());
        // The score is prefixed with a plus sign, e.g. points 25 gives "+25".
        aq.id(viewHolderBalancePoint.score).text("+" + item.getPoints());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the child row's views so a recycled row skips the id lookups.
     */
    class ViewHolderBalancePoint {
        ImageView image;
        TextView title;
        TextView description;
        TextView score;
        AnimationSet animation;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Both notifications make the list rebuild its rows before the click is handled; returning
        // false lets the list then expand or collapse the group itself.
        notifyDataSetChanged();
        notifyDataSetInvalidated();
        return false;
    }

}
