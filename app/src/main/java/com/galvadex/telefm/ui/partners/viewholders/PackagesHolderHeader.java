/*
 * Shows a partner header row with the logo loaded through Glide, the partner name and details
 * text. A details button reports the row's adapter position to the supplied click listener.
 */
package com.galvadex.telefm.ui.partners.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.partners.entries.EntryHeader;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

public class PackagesHolderHeader extends PackagesHolderBase<EntryHeader> {

    private ImageView logo;
    private TextView name;
    private TextView detailsText;
    private View detailsButton;

    public PackagesHolderHeader(View itemView, Activity activity, OnChildClickListener onPackageClickListener) {
        super(itemView, activity);

        logo = (ImageView) itemView.findViewById(R.id.logo);
        name = (TextView) itemView.findViewById(R.id.partner_name);
        detailsText = (TextView) itemView.findViewById(R.id.detailsText);
        detailsButton = itemView.findViewById(R.id.detailsButton);


        // The position is read when the click happens rather than at construction, so it follows
        // the row after moves; it can be RecyclerView.NO_POSITION while the holder is being
        // updated.
        detailsButton.setOnClickListener(v -> onPackageClickListener.onClick(getAdapterPosition()));

    }

    @Override
    public void setup(EntryHeader value) {
        // Glide runs only when the inflated layout has a logo view; findViewById returns null for
        // layouts without one.
        if(logo != null)
            Glide.with(itemView.getContext())
                    .load(value.partner.logo)
            .into(logo);
        name.setText(value.partner.name);
        detailsText.setText(value.detailsText);
    }

}
