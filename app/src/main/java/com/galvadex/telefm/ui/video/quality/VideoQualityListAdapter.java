/*
 * Binds a list of VideoTrackItem names to radio buttons and checks only the row whose index equals
 * the stored position. setData must be called before the list is shown, because getItemCount and
 * onBindViewHolder read the items list directly. A click on an unchecked row moves the stored
 * position and rebinds the old row so it unchecks. It then passes the new index to the callback,
 * if one is set.
 */
package com.galvadex.telefm.ui.video.quality;

import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;

import java.util.List;

public class VideoQualityListAdapter extends RecyclerView.Adapter<VideoQualityListAdapter.ViewHolder> {

    private int position;
    private List<VideoTrackItem> items;
    private OnClickVideoQuality callback;

    public interface OnClickVideoQuality {
        void onClickVideoQuality(int selectedPosition);
    }

    public void setData(List<VideoTrackItem> items, int position) {
        // Keeps the given list itself, not a copy.
        this.items = items;
        this.position = position;
    }

    public void setCallback(OnClickVideoQuality callback) {
        this.callback = callback;
    }

    @Override
    public VideoQualityListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_quality, parent, false);

        return new VideoQualityListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoQualityListAdapter.ViewHolder holder, final int position) {
        VideoTrackItem videoTrackItem = items.get(position);
        holder.radio.setText(videoTrackItem.name);

        // Both branches are needed because a recycled holder may still be checked from another
        // row.
        if (VideoQualityListAdapter.this.position == position) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }

        // The tag carries the row index into the click listener, which reads it back as an
        // Integer.
        holder.radio.setTag(position);
        holder.radio.setOnClickListener(v -> {
            AppCompatRadioButton radio = (AppCompatRadioButton) v;
            // Clicking the row that is already checked does nothing and sends no callback.
            if (VideoQualityListAdapter.this.position != (Integer) radio.getTag()) {
                int oldPosition = VideoQualityListAdapter.this.position;
                VideoQualityListAdapter.this.position = (Integer) radio.getTag();
                // Only the old row is rebound, because the clicked radio button has already
                // checked itself; for example, moving from 1 to 3 refreshes row 1 alone.
                notifyItemChanged(oldPosition);
                if (VideoQualityListAdapter.this.callback != null) {
                    VideoQualityListAdapter.this.callback.onClickVideoQuality(VideoQualityListAdapter.this.position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatRadioButton radio;

        public ViewHolder(View itemView) {
            super(itemView);
            radio = (AppCompatRadioButton) itemView.findViewById(R.id.radio);
        }
    }
}
