/*
 * Shows one image, loaded by the URL passed in the launching intent, with rotation correction and
 * a fade-in. The activity closes itself if the intent has no extras.
 */
package com.galvadex.telefm.gallery;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;

public class GalleryActivity extends BaseFragmentActivity {
    private String imgUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // getExtras() returns null when no extras were sent, so this path ends the activity before
        // a layout is set; a missing key only yields a null URL.
        try {
            imgUrl = getIntent().getExtras().getString("TELE_FM_LOCAL_PAGE_URL");
        } catch (Exception e) {
            finish();
            return;
        }

        setContentView(R.layout.activity_gallery);
        AQuery aq = new AQuery (this);
        BitmapAjaxCallback cb = new BitmapAjaxCallback ();
        // -1: fade-in animation
        cb.rotate(true).animation(-1);
        aq.id(R.id.imageView).image(imgUrl, true, true, 0,0, cb );

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


}
