/*
 * Full-screen gallery that pages through image URLs passed in the intent under LOADED_IMAGES. Each
 * page is a fresh ImageView added to the pager and filled by AQuery with memory and file caching
 * and rotation enabled; destroyItem removes it again.
 */
package com.galvadex.telefm.social.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;

import java.util.ArrayList;

public class WebGalleryActivity extends Activity {

    /**
     * Extra key for the ArrayList of image URLs; the adapter needs that list to be non-null, since
     * getCount reads its size.
     */
    public static String LOADED_IMAGES = "loaded_images";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_gallery);

        ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);

        ArrayList<String> photos = getIntent().getStringArrayListExtra(LOADED_IMAGES);

        WebPhotosAdapter adapter = new WebPhotosAdapter(this, photos);
        viewPager.setAdapter(adapter);

    }

    private class WebPhotosAdapter extends PagerAdapter{

        ArrayList<String> photosUrl = new ArrayList<>();
        AQuery aq;

        public WebPhotosAdapter(Context context, ArrayList<String> url){
            aq = new AQuery(context);
            photosUrl = url;
        }

        @Override
        public int getCount() {
            return photosUrl.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the ImageView itself, which is the object instantiateItem
            // returns.
            return view != null && view.equals(object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView imageView = new ImageView(WebGalleryActivity.this);

            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(params);


            BitmapAjaxCallback cb = new BitmapAjaxCallback();
            cb.animation(-1).rotate(true);

            container.addView(imageView, 0);

            // Target width 0 loads the image without downscaling, unlike the chat thumbnails,
            // which ask for 250.
            aq.id(imageView).image(photosUrl.get(position), true, true, 0, 0, cb);

            return (imageView);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the ImageView that instantiateItem added, so the pager keeps only its live
            // pages.
            container.removeView((View) view);
        }
    }
}
