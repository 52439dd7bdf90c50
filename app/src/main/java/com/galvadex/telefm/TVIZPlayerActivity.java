/*
 * Hosts a TvizPlayerFragment that plays TeleFMReceiver's playlist in R.id.content. A back image
 * closes the screen, and on tablets only, a share button posts the fragment's share data. The
 * fragment reports packshot clicks and share taps through listener: a packshot opens
 * LocalBrowserActivity in action mode 2, and shares go through the app's social controller.
 */
package com.galvadex.telefm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.galvadex.telefm.social.ShareCallback;

import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.TvizPlayerFragment;
import ru.zaldavan.tvizlib.core.tviz.OnPackShotClickListener;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class TVIZPlayerActivity extends BaseFragmentActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvizplayer);

			
		AQuery aq = new AQuery(this);
		aq.id(R.id.menuBackImageView).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TVIZPlayerActivity.this.finish();
			}
		});

		if (UtilsMethods.isTablet()) {
            aq.id(R.id.shareButton).visibility(View.VISIBLE).clicked(this);
        }
				
		getSupportFragmentManager().beginTransaction().replace(R.id.content, this.fragment).commit();
	}
	
	private void pushShare(String query) {
		// The result of the post is not acted on, since both callbacks are empty.
		TeleFMApplication.socialController.post(this,  query, null, 0, new ShareCallback() {
            @Override
            public void onSuccess(String id, boolean... b) {
            }
            @Override
            public void onError(String error) {
            }
		});
	}
	
	
	private OnPackShotClickListener listener = new OnPackShotClickListener() {
		@Override
		public void onPackShotClick(String url, int position) {
			FlurryAnalytics.from(TVIZPlayerActivity.this).sendPackshotClicked(url);
			Intent i = new Intent(TVIZPlayerActivity.this, LocalBrowserActivity.class);
			i.putExtra("TELE_FM_LOCAL_PAGE_URL", url);
			i.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2); //TVIZ case
			startActivity(i);
		}
		@Override
		public void onShareClick(String text, Bitmap image, TvAirItem playItem) {
			pushShare(text);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareButton:
			pushShare(this.fragment.getShareData());
            break;

		}
	}
	/**
	 * Built during construction, before onCreate. It must stay declared after listener: field
	 * initializers run in textual order, so an earlier position would pass a null listener.
	 */
	private TvizPlayerFragment fragment = TvizPlayerFragment.newInstance(-1,  TeleFMReceiver.getPlayList(), "РЕКЛАМА", null, listener, null);
	

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
