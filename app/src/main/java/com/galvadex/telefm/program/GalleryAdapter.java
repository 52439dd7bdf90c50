/*
 * Supplies an adapter-backed gallery view with one image cell per URL string in the given array,
 * loading each picture through AQuery with a placeholder drawable shown until the download
 * finishes. getView reuses recycled cells through a holder stored under a view tag. It plays an
 * entrance animation only when a position higher than any shown before appears, so scrolling back
 * does not replay it.
 */
package com.galvadex.telefm.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;

class GalleryAdapter extends BaseAdapter {
    private Context context;
    private String[] mItems;
    private AQuery aq;
    private Bitmap bitmap;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on first display.
     */
    private int lastPosition = -1;

    public GalleryAdapter(Context context, String[] items) {
        this.context = context;
        mItems = items;
        aq = new AQuery(context);
        // Loaded once and passed to every image request as the preset shown while a URL loads.
        bitmap = aq.getCachedImage(R.drawable.tviz_cap);
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public String getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New cells get their holder stored under R.id.tag_holder, so recycled cells skip the
        // findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_gallery_small_layout, parent, false);
            GalleryViewHolder holder = new GalleryViewHolder(convertView);
            convertView.setTag(R.id.tag_holder, holder);
        }

        GalleryViewHolder holder = (GalleryViewHolder) convertView.getTag(R.id.tag_holder);
        // Memory and file caching are both enabled for each URL.
        aq.id(holder.imageViewShot).image(mItems[position], true, true, 0,0,bitmap, -3, 0.5625f);

        if (position > lastPosition){
            AnimationSet animSet = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.listview_card_animation);
            convertView.startAnimation(animSet);
            lastPosition = position;
        }

        return convertView;
    }

    private class GalleryViewHolder {
        ImageView imageViewShot;

        public GalleryViewHolder(View itemView) {
            imageViewShot = (ImageView) itemView.findViewById(R.id.pictureImageView);
        }
    }

}
