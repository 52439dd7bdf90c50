/*
 * Shows subscribed users as square avatar images, loaded from each user's photo URL through AQuery
 * and cut to a circle before display. Item ids are the users' own ids. Tapping an avatar opens
 * ProfileActivity for that user when someone is signed in and the user's id is non-zero. When
 * nobody is signed in it only shows a sign-in prompt.
 */
package com.galvadex.telefm.program.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.profile.ProfileActivity;
import com.galvadex.telefm.social.subscribe.SubscribedUser;
import com.galvadex.telefm.utils.BitmapUtils;

import java.util.ArrayList;

public class GoingToWatchAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SubscribedUser> mSubscribedUsers;
    private AQuery aq;

    private final float mScale;
    private static final int IMAGE_SIZE_DP = 60;
    private static final int IMAGE_PADDING_DP = 10;
    private int mImageSize;
    private int mImagePadding;

    /**
     * The context is kept for building views, showing toasts and starting ProfileActivity. The
     * user list is stored by reference, so later changes to it show up in getCount and getItem.
     */
    public GoingToWatchAdapter(Context context, ArrayList<SubscribedUser> subscribedUsers) {
        this.mScale = context.getResources().getDisplayMetrics().density;
        this.mImageSize = (int) ((IMAGE_SIZE_DP * mScale) + 0.5f);
        this.mImagePadding = (int) ((IMAGE_PADDING_DP * mScale) + 0.5f);
        this.mContext = context;
        this.mSubscribedUsers = subscribedUsers;
        this.aq = new AQuery(context);
    }

    @Override
    public int getCount() {
        return mSubscribedUsers.size();
    }

    @Override
    public SubscribedUser getItem(int i) {
        return mSubscribedUsers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).getId();
    }

    @Override
    public View getView(final int i, View oldView, ViewGroup parent) {

        ImageView holder;

        // A recycled view is cast straight to ImageView. New ones are 100 by 100 pixels and
        // center-cropped to fill the square.
        if (oldView == null) {
            holder = new ImageView(mContext);
            holder.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            holder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder = (ImageView) oldView;
        }

        final SubscribedUser item = getItem(i);

        // Replaces each downloaded bitmap with a circular version before it is shown.
        BitmapAjaxCallback cbAvatar = new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
            }
        };
        cbAvatar.animation(-1).rotate(true);

        BitmapAjaxCallback cbImages = new BitmapAjaxCallback();
        cbImages.animation(-1).rotate(true).ratio(0.5625f);

        // Loads the photo with memory and file caching, a target width of 100 and the stub avatar
        // as fallback, and stores the position as a tag on the view.
        aq.id(holder).
                image(item.getPhoto(), true, true, 100, R.drawable.ic_avatar_stub, cbAvatar).
                tag(R.id.tag_position, i).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a signed-in user only a toast asking to sign in appears. A signed-in tap
                // on a user whose id is 0 opens nothing.
                if (TeleFMApplication.socialController.getSignedUser() ==null) {
                    if (GoingToWatchAdapter.this.mContext != null) {
                        Toast.makeText(GoingToWatchAdapter.this.mContext, "Авторизуйтесь для просмотра чужого профиля", Toast.LENGTH_SHORT).show();
                    }
                }else if(item.getId()!=0){
                    Intent intent = new Intent(GoingToWatchAdapter.this.mContext, ProfileActivity.class);
                    // ProfileActivity takes the id as an int, so the long id is narrowed here.
                    intent.putExtra(ProfileActivity.ID_FOREIGN_PROFILE,(int)item.getId());
                    GoingToWatchAdapter.this.mContext.startActivity(intent);
                }
            }
        });
        return holder;
    }
}
