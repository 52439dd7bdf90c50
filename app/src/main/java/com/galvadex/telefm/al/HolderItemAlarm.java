/*
 * Caches the views of one alarm list row, looked up once in the constructor, so binding code can
 * set the title, time, image, labels and alarm icon without repeated findViewById calls.
 */
package com.galvadex.telefm.al;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvadex.telefm.R;

public class HolderItemAlarm extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView time;
    public ImageView image;
    public TextView isTviz;
    public TextView isVod;
    public ImageView alarm;

    public HolderItemAlarm(View view) {
        super(view);

        // Any id absent from the inflated layout leaves its field null.
        title = (TextView) view.findViewById(R.id.titleTextView);
        time = (TextView) view.findViewById(R.id.infoTextView);
        image = (ImageView) view.findViewById(R.id.imageProgramImageView);
        isVod = (TextView) view.findViewById(R.id.vod_label);
        isTviz = (TextView) view.findViewById(R.id.tviz_label);
        alarm = (ImageView) view.findViewById(R.id.alarmImageView);

    }
}
