/*
 * Binds search results to list rows. A ViewHolder stored in each row's tag avoids repeated view
 * lookups when rows are recycled. An AQuery bound to the row loads both images by URL.
 */
package com.galvadex.telefm.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;

import java.util.ArrayList;

class SearchResultAdapter extends BaseAdapter {
    private ArrayList<SearchResuilItem> mItems;
    /**
     * Captured once here, so getCount ignores items added to the list later, while getItem still
     * reads the live list.
     */
    private int lenght = 0;
    private LayoutInflater inflater;
    public SearchResultAdapter(Context context, ArrayList<SearchResuilItem> items) {
        this.mItems = items;
        inflater = LayoutInflater.from(context);
        lenght = mItems.size();

    }
    
    @Override
    public int getCount() {
        return lenght;
    }

    @Override
    public SearchResuilItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across a change of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	SearchResuilItem item = getItem(position);
        ViewHolder holder;
        AQuery aq;
        // A new row is inflated without attaching it to the parent, and its looked-up views are
        // kept in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate( R.layout.search_result_item_layout, parent, false );
            aq=new AQuery(convertView);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById( R.id.titleTextView );
            holder.description = (TextView) convertView.findViewById( R.id.descriptionTextView );
            holder.imageProgramImageView = (ImageView) convertView.findViewById( R.id.imageProgramImageView );
            holder.chanalIconImageView = (ImageView) convertView.findViewById( R.id.chanalIconImageView );
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A fresh AQuery is bound to the recycled row so image loads target this row's views.
            aq=new AQuery(convertView);

        }
                holder.title.setText(item.title);
                holder.description.setText(item.chTitle);
        		// The program image and the channel icon load asynchronously from the item's URLs.
        		aq.id(holder.imageProgramImageView).image(item.imageLink);
        		aq.id(holder.chanalIconImageView).image(item.chanalWhiteLink);
        return convertView;
    }
   
   private static class ViewHolder {
	   
	   ImageView imageProgramImageView;
	   ImageView chanalIconImageView;
	   TextView title;
	   TextView description;

   }

}
