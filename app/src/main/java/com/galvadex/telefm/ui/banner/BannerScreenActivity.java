/*
 * Shows a full-screen banner that arrives in the launching intent under BANNER_KEY, and closes at
 * once when that extra is missing. Glide loads the banner image into the ImageView while a
 * progress bar spins, and the shared listener hides the bar once the image is ready. In landscape
 * the horizontal image is used. Tapping the image records an analytics action, opens the banner
 * URL with a VIEW intent and closes the screen. The close button only finishes.
 */
package com.galvadex.telefm.ui.banner;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.analytic.Action;
import com.galvadex.telefm.model.analytic.Category;
import com.galvadex.telefm.model.analytic.GA;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.ui.base.ActivityModelBase;

public class BannerScreenActivity extends ActivityModelBase {

	public static final String BANNER_KEY = "banner";

	private ImageView imageView;

	private ProgressBar progressBar;
	/**
	 * Both callbacks return false, so Glide still does its own handling and sets the drawable on
	 * the target. Only onResourceReady touches the progress bar. After a failed load the bar keeps
	 * the state set before the load.
	 */
	RequestListener bannerLoadRequestListener = new RequestListener<String, GlideDrawable>() {

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            progressBar.setVisibility(View.GONE);

            return false;
        }
    };

	private View buttonCloseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this call runs ahead
		// of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_screen);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
       attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
       getWindow().setAttributes(attrs);
		// Immersive mode: hide status and navigation bars
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().getDecorView().setSystemUiVisibility(3847);

		Bundle bundle = getIntent().getExtras();
		// With no banner there is nothing to show, so the activity finishes and the view fields
		// below are never assigned.
		if (bundle == null || !bundle.containsKey(BANNER_KEY)) {
			finish();
		} else {
			final Banner banner = bundle.getParcelable(BANNER_KEY);

			imageView = (ImageView) findViewById(R.id.image);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);


			String image;
			// Only ORIENTATION_LANDSCAPE picks image_horizontal. Portrait or an undefined
			// orientation falls back to image.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				image = banner.image_horizontal;
			} else {
				image = banner.image;
			}
			// Made visible before the request starts. The listener's onResourceReady sets it to
			// GONE.
			progressBar.setVisibility(View.VISIBLE);

			Glide.with(this)
					.load(image)
					.listener(bannerLoadRequestListener)
					.into(imageView);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// The label joins the name and id with an underscore: name "promo" and id
						// 5 give "promo_5".
						GA.sendAction(Category.PROGRAM, Action.GO_TO_ADVERT_FULL_PROGRAM, banner.name + "_" + banner.id);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(banner.url));
						startActivity(intent);
						// Finishing after the VIEW intent starts means Back from the opened link
						// skips the banner.
						finish();
				}
			});

			buttonCloseView = findViewById(R.id.button_close);
			buttonCloseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
