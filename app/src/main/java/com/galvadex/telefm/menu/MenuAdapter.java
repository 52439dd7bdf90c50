/*
 * Builds the rows of a menu list, each with a title, an icon that switches to a highlighted
 * version on the selected row, and an optional count badge. The constructor loads titles from
 * resources and marks every count as -1, meaning no badge. setSelection and setAutorize change the
 * shared state and call notifyDataSetChanged, so getView redraws every row from that state.
 * getView reuses row views through a ViewHolder kept in the view tag. When the user is authorized,
 * row 5 shows the profile title and the user's photo cropped into a circle.
 */
package com.galvadex.telefm.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.utils.BitmapUtils;

public class MenuAdapter extends BaseAdapter {
    private String[] items;
    /**
     * Icons are indexed by row position, so menu_titles must have no more than these six entries
     * or getView throws. Index 5 is the avatar stub in both arrays, so the profile row looks the
     * same selected or not until a photo loads.
     */
    private int[] logos = {R.drawable.pic_popular, R.drawable.pic_programm, R.drawable.pic_programm_setting, R.drawable.pic_notification, R.drawable.pic_favorite, R.drawable.ic_avatar_stub};
    private int[] logosPressed = {R.drawable.pic_popular_on, R.drawable.pic_programm_on, R.drawable.pic_programm_setting_on, R.drawable.pic_notification_on, R.drawable.pic_favorite_on, R.drawable.ic_avatar_stub};

    /**
     * One slot per title: -1 hides the badge, any other value is shown as text, e.g. 7 shows "7".
     */
    private int[] counts;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted before any setSelection call.
     */
    private int selectedItem = 0;
    private int textColorSelected = 0;
    private int textColorUnSelected = 0;
    private String myProfile;
    private boolean isAutorized = false;
    private String user = "";
    private String userPic;

    public MenuAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        items = context.getResources().getStringArray(R.array.menu_titles);
        counts = new int[items.length];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = -1;
        }
        textColorSelected = context.getResources().getColor(R.color.text_color_orange);
        textColorUnSelected = context.getResources().getColor(R.color.text_color_white);
        myProfile = context.getResources().getString(R.string.menu_title_my_profile);
    }


    /**
     * On true reads the photo URL of the signed-in user; on false clears it so row 5 falls back to
     * its plain title and stub icon.
     */
    public void setAutorize(boolean autorize) {
        isAutorized = autorize;
        if (isAutorized) {
            userPic = TeleFMApplication.socialController.getSignedUser().getPhoto();
        } else {
            userPic = "";
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Skips the redraw when the position is already selected.
     */
    public void setSelection(int position) {
        if (position != selectedItem) {
            selectedItem = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_menu_item_layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.bg = (LinearLayout) convertView.findViewById(R.id.bgLinearLayout);
            holder.selectedPin = (ImageView) convertView.findViewById(R.id.pictureImageView);
            holder.count = (TextView) convertView.findViewById(R.id.countTextView);

            // A new row starts with its badge hidden and a transparent background; later bindings
            // reuse the cached views and skip findViewById.
            holder.count.setVisibility(View.INVISIBLE);
            holder.bg.setBackgroundResource(android.R.color.transparent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the icon and the text colour because a recycled row still carries the
        // state of the row it showed before.
        if (selectedItem == position) {
            holder.selectedPin.setImageResource(logosPressed[position]);
            holder.title.setTextColor(textColorSelected);
        } else {
            holder.selectedPin.setImageResource(logos[position]);
            holder.title.setTextColor(textColorUnSelected);
        }

        if (counts[position] == -1) {
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(counts[position] + "");
        }
        // The image call caches in memory and on file, shows the avatar stub until the photo
        // arrives or if loading fails, and the callback replaces it with a circular crop.
        if (isAutorized && position == 5) {
            holder.title.setText(myProfile);
            AQuery aq = new AQuery(holder.selectedPin);
            aq.image(userPic, true, true, 0, R.drawable.ic_avatar_stub, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
                }
            });
        } else {
            // Resets the title so a recycled profile row shows its normal title again after
            // logout.
            holder.title.setText(getItem(position));
        }

        return convertView;
    }


    private static class ViewHolder {
        LinearLayout bg;
        TextView title;
        TextView count;
        ImageView selectedPin;
    }
}
