/*
 * Binds a PreviewEntry to one list row: image, title, name, a channel-and-date line, a subscribe
 * label and a tap action. Subscribe taps are only passed on, as the adapter position, to the
 * listener given at construction. The holder does not change the entry itself, so the owner must
 * update it and bind the row again. A tap on the row container opens a program card only when the
 * entry has an entity id.
 */
package com.galvadex.telefm.ui.base.list.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.Program;
import com.galvadex.telefm.pojo.program.PreviewOfflineProgramBuilder;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.ui.base.list.entry.PreviewEntry;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class PreviewViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private NavigationController navigationController;

    private View previewContainer;
    private ImageView imageView;
    private TextView titleTextView;
    private TextView nameTextView;
    private TextView infoTextView;
    private TextView subscribeTextView;

    private int unsubscribeColor;
    private int subscribeColor;

    public PreviewViewHolder(View itemView,
                             Context context,
                             NavigationController navigationController,
                             OnChildClickListener onSubscribeClickListener) {
        super(itemView);
        this.context = context;
        this.navigationController = navigationController;

        previewContainer = itemView.findViewById(R.id.preview_container);

        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleTextView = (TextView) itemView.findViewById(R.id.title);
        nameTextView = (TextView) itemView.findViewById(R.id.name);
        infoTextView = (TextView) itemView.findViewById(R.id.info);
        subscribeTextView = (TextView) itemView.findViewById(R.id.subscribe);
        // The position is read when the click happens, not at construction, so it follows the item
        // after the list shifts.
        subscribeTextView.setOnClickListener(v -> onSubscribeClickListener.onClick(getAdapterPosition()));

        // Both colors are resolved once here and reused on every bind.
        unsubscribeColor = ContextCompat.getColor(context, R.color.grey_semidisable);
        subscribeColor = ContextCompat.getColor(context, R.color.clear_blue);
    }

    public void setup(PreviewEntry entry) {
        // Image loading is skipped if the layout has no view with this id.
        if (imageView != null) {
            Glide.with(context)
                    .load(entry.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }

        titleTextView.setText(entry.getTitle());
        nameTextView.setText(entry.getName());

        String channel = entry.getChannelTitle();
        // The separator is added only for a non-empty channel, so a channel of News gives "News |
        // " followed by the date, and an empty one gives the date alone.
        if (!channel.isEmpty()) {
            channel += " | ";
        }

        infoTextView.setText(channel + entry.getDate());

        updateAddButton(entry.isSubscribed());

        // Because holders are reused, the else branch clears a listener left from an earlier bind,
        // so rows without an entity id do not respond to taps.
        if (entry.getEntityId() != null) {
            previewContainer.setOnClickListener((v -> {
                GA.sendAction(Category.ANNONCE, entry.getName(), Action.GO_CARD_ANNONCE);
                navigationController.launchCard(getPreviewProgram(entry));
            }));
        } else {
            previewContainer.setOnClickListener(null);
        }
    }

    /**
     * Subscribed entries show the unsubscribe text in the grey color, and others show the
     * subscribe text in blue.
     */
    private void updateAddButton(boolean isSubscribed) {
        if (isSubscribed) {
            subscribeTextView.setText(R.string.unsubscribe_anonse);
            subscribeTextView.setTextColor(unsubscribeColor);
        } else {
            subscribeTextView.setText(R.string.subscribe_anonse);
            subscribeTextView.setTextColor(subscribeColor);
        }
    }

    /**
     * Builds the Program for the card from the entry's name, channel title and entity id alone,
     * with no other preview data.
     */
    private static Program getPreviewProgram(PreviewEntry entry) {
        return new PreviewOfflineProgramBuilder()
                .setName(entry.getName())
                .setChannelTitle(entry.getChannelTitle())
                .setEntityId(entry.getEntityId())
                .getProgram();
    }
}
