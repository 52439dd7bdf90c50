package com.galvadex.telefm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvadex.telefm.audiosync.AudioSyncHelper;
import com.galvadex.telefm.customviews.SynkDialog;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.flurry.android.FlurryAgent;
import com.google.api.client.util.Base64;

import ru.zaldavan.tvizlib.core.sync.AudioSyncResult;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class LocalBrowserActivity extends BaseFragmentActivity {
	
	private WebView mWebView = null;
	private ViewGroup mWebViewLayout = null;
	private View mProgressBar = null;
	
	
	public LocalBrowserActivity()
	{
		super();

	}
	@Override
	public void onStart() {
		super.onStart();
		// JavaScript is switched off in onStop and back on here, so scripts run only between start
		// and stop.
		mWebView.getSettings().setJavaScriptEnabled(true);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// The same EventTimer event is logged again in onStop, so one is sent at each start and
		// each stop.
		LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.LocalBrowser).setUrl(this.getIntent().getStringExtra("TELE_FM_LOCAL_PAGE_URL")));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localbrowser);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		Intent i = getIntent();
		String url = i.getStringExtra("TELE_FM_LOCAL_PAGE_URL");
		if(!TextUtils.isEmpty(url) && !url.startsWith("http")) {
			url = "http://" + url;
		}
		// A missing extra defaults to 1, the callback-check mode.
		final int actionType = i.getIntExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 1);

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(i.getStringExtra("TELE_FM_LOCAL_PAGE_TITLE"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setIcon(android.R.color.transparent);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		mProgressBar = findViewById(R.id.local_browser_page_progress_bar);

		mWebViewLayout = (ViewGroup)findViewById(R.id.browser_layout);
		// Pushes the page content down by the toolbar height while keeping the left, right and
		// bottom padding.
		int tbHeight = UtilsMethods.getToolbarHeight(this);
		mWebViewLayout.setPadding(mWebViewLayout.getPaddingLeft(), tbHeight, mWebViewLayout.getPaddingRight(), mWebViewLayout.getPaddingBottom());

		mWebView = ((WebView)findViewById(R.id.local_browser_web_view));

		mWebView.getSettings().setUseWideViewPort(true);

		if(!TextUtils.isEmpty(url)) {
			// Desktop film links of this one site are rewritten to its mobile movie path before
			// loading.
			if(url.contains("kinopoisk.ru")) {
				url = url.replace("www.kinopoisk.ru/film", "m.kinopoisk.ru/movie");
			}
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mWebViewLayout.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
				mWebViewLayout.setVisibility(View.VISIBLE);
				// The page's own title is used only when the intent gave none or an empty one.
				if (getIntent().getStringExtra("TELE_FM_LOCAL_PAGE_TITLE") == null || getIntent().getStringExtra("TELE_FM_LOCAL_PAGE_TITLE").equals(""))
					getSupportActionBar().setTitle(view.getTitle()); 
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				if(actionType == 1) {
					checkCallBackURL(url);
				}
				if(actionType == TVIZ_FF_LINK) {
					// the page title arrives Base64-encoded after "callbackff://"
					if(url.contains("callbackff://")) {
						// Takes everything after the first '//' in the URL as Base64 and decodes
						// it with the platform default charset.
						String b64Title = url.substring(url.indexOf("//") + 2);
						String title = new String(Base64.decodeBase64(b64Title.getBytes()));
						getSupportActionBar().setTitle(title);
					}
				}
			}
		});

		mWebView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
	           // Focus is requested on touch down and up so a tapped WebView holds focus.
	           // Returning false leaves the event to the WebView's own handling.
	           switch (event.getAction()) {
	        	   case MotionEvent.ACTION_DOWN:
	        	   case MotionEvent.ACTION_UP:
	        		   if (!v.hasFocus()) 
	        		   {
	        			   v.requestFocus();
	        		   }
	        		   break;
	           }
	           return false;
            }
        });

		mWebView.getSettings().setJavaScriptEnabled(true);

		findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView.goBack();				
			}
		});
		
		findViewById(R.id.forwardButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView.goForward();				
			}
		});

		
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.loadUrl(url);
		
		// Alpha 255 makes the company-colour toolbar background fully opaque.
		Drawable mActionBarBackgroundDrawable = getResources().getDrawable(R.color.company_color);
		mActionBarBackgroundDrawable.setAlpha(255);

		getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

		LoyalityManager.logEvent(new LoyalityData(LoyalityType.LinkOpen, LoyalityScreens.LocalBrowser).setUrl(this.getIntent().getStringExtra("TELE_FM_LOCAL_PAGE_URL")));
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up in the toolbar behaves like the Back key.
			onBackPressed();
			handled = false;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private boolean checkCallBackURL(String URL) {
		boolean urlHasBeenHandled = false;

		return urlHasBeenHandled;
	}
	
	@Override
	public void onNewTvizFound(String channalName, String tvizJson, long channalId, long programID) {}

	


	@Override
	public void onPause() {
		super.onPause();
		// Loading is stopped only when the activity is leaving for good; a plain pause lets the
		// page keep loading.
		if(isFinishing())
			mWebView.stopLoading();

		// Listener registration follows resume and pause, so sync results are shown only while
		// this screen is resumed.
		TeleFMApplication.audioSyncHelper.removeListener(audioSyncListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TeleFMApplication.audioSyncHelper.addListener(audioSyncListener);
	}

	/**
	 * Action value that switches onLoadResource to title decoding; TVIZPlayerActivity sends 2 for
	 * packshot links.
	 */
	private final int TVIZ_FF_LINK = 2;
	private AudioSyncHelper.Listener audioSyncListener = new AudioSyncHelper.Listener() {
		@Override
		public void onSyncDestroy() {}

		@Override
		public void onAudioSync(final AudioSyncResult result) {
			// Results without a card are ignored. The dialog is built through runOnUiThread
			// because views may only be touched on the UI thread.
			if (result != null && result.getCard() != null)
				LocalBrowserActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new SynkDialog(LocalBrowserActivity.this, LocalBrowserActivity.this.findViewById(R.id.content_frame), result.getCard(), false);						
					}});
		}
	};
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

		mWebView.getSettings().setJavaScriptEnabled(false);
		// On finish, the WebView is removed from the root view and its layout is emptied before
		// destroy frees it; the field is then nulled.
		if(isFinishing()) {
			((ViewGroup) findViewById(R.id.local_browser_root)).removeView(mWebView);
			mWebViewLayout.removeAllViews();
			mWebView.destroy();

			mWebView = null;
		}
		LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.LocalBrowser).setUrl(this.getIntent().getStringExtra("TELE_FM_LOCAL_PAGE_URL")));
	}
	
	
}
