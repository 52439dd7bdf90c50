/*
 * Base for activities that show a channel page in a WebView, or in a separate list view when one
 * is supplied, driven by channel events from TeleFMBroadcastReceiver. setActivityParams stores the
 * views and URLs, installs a WebViewClient that handles progress display, an error page and link
 * routing, and then registers through BaseActivity. onUpdateChannel and forceUpdateChannel call
 * onDefaultChannel for value -1 and onNewChannel for anything else; both build query URLs from the
 * device, version, city and preferred channels. onResume starts the first load and, if enabled, a
 * 30-second refresh timer, and onPause and onStop tear the WebView down when the activity
 * finishes.
 */
package com.galvadex.telefm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelActivity extends BaseActivity {

	/**
	 * -1 means the default page. It is 0 before the first update; mChannelShown makes the first
	 * update load whatever its value.
	 */
	private int 	mChannelValue = 0;
	private boolean mChannelShown = false;
	
    private WebView mChannelWebView = null;
    private String  mChannelURLBase = null;
    private String  mChannelDefaultURL = null;
    private String  mChannelDefaultURLInet = null;
    private boolean mEnableChannelWebViewJava = false;
    private boolean mEnableChannelRefresh = false;
    
	private View		mChannelListView = null;
	private Timer		mChannelTimer = null;

	String mDeviceID = null;
	String mVersionCode = null;

	protected void setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST aActivityType,
			BaseActivityParams aParams, final ChanneActivityParams aChannelParams) {

		// Device ID and version are read once here and reused both in the default URL below and in
		// every channel URL built by onNewChannel.
		mDeviceID = TeleFMReceiver.getDeviceID();
		mVersionCode = String.valueOf(TeleFMReceiver.getVersionCode());
		
		if (aChannelParams.defaultURLInet != null) {
			// The TELE_FM_LIST_VIEW sentinel is stored unchanged, because onDefaultChannel
			// compares against it to show the list view instead of loading a page.
			if (aChannelParams.defaultURLInet.contentEquals("TELE_FM_LIST_VIEW")) {
				mChannelDefaultURLInet = aChannelParams.defaultURLInet;
			} else {
				// The device and version come first in the query, so the later pref, city and
				// count parts can be appended with "&".
				mChannelDefaultURLInet = aChannelParams.defaultURLInet + "?d=" + mDeviceID + "&v=" + mVersionCode;
			}
		}
		
		// If mChannelWebView is already set, a repeated call does not rebind the views or
		// reinstall the client, but the default URL and refresh flag are still updated.
		if ((aChannelParams.webView != null) && (mChannelWebView == null)) {

			mChannelWebView = aChannelParams.webView;
			mChannelListView = aChannelParams.listView;
			mChannelURLBase = aChannelParams.baseURL;
			mChannelDefaultURL = aChannelParams.defaultURL;
			mEnableChannelWebViewJava = aChannelParams.enableJava;
			
			if (aChannelParams.webViewProgressBar != null)
				mChannelWebView.setWebViewClient(new WebViewClient() {
	    	        @Override
	    	        public void onPageStarted(WebView aView, String aURL, Bitmap aFavicon) {
	    	            super.onPageStarted(aView, aURL, aFavicon);
	    	            if (!aURL.startsWith("file://")) {
	    	            	aView.setVisibility(View.GONE);
	    	            	aChannelParams.webViewProgressBar.setVisibility(View.VISIBLE);
	    	            }
	    	        }

					@Override
					public void onPageFinished(WebView aView, String aURL) {
						super.onPageFinished(aView, aURL);
						if (!aURL.startsWith("file://")) {
	    	            	aChannelParams.webViewProgressBar.setVisibility(View.GONE);
    	            		aView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						
		                String inet_page_error = getApplicationContext().getString(R.string.inet_web_page_loading_error);
		                String Message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		                "<html>" +
		                "<body>" +
		                inet_page_error +
		                "</body>" +
		                "</html>";
		                // The failed page is replaced by an inline HTML page built from the
		                // inet_web_page_loading_error string resource.
		                mChannelWebView.loadData(Message, "text/html", "utf-8");
						
					}

	    	        @Override
	    	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	        	// Without a connection (status other than 1), no link is followed and only
	    	        	// an error toast is shown.
	    	        	if (TeleFMInternetInteraction.getInetStatus() == 1) {
		    	        	if (url.startsWith("telefm://")) {
		    	        		// telefm://<type>/<yyyyMMdd>/<channel>/<program id>
		    	        		String regex = ".*//(\\w+)/(\\d{4})(\\d{2})(\\d{2})/(\\d+)/(\\d+).*"; 
		    	        		Pattern pattern = Pattern.compile(regex);
		    	        		Matcher matcher = pattern.matcher(url);
		    	        		
		    	        		// Only telefm links that fully match the pattern and have type
		    	        		// progdetails open ScheduleDetailsActivity; every other telefm
		    	        		// link is ignored.
		    	        		if (matcher.matches()) {
			    	        		final String lType = matcher.group(1);
			    	        		if (lType.contentEquals("progdetails")) {
				    	        		final int lChannel = Integer.parseInt(matcher.group(5));
				    	        		final int lPeriodID = Integer.parseInt(matcher.group(6));
					        			Intent i = new Intent(getApplicationContext(), ScheduleDetailsActivity.class);
					        			i.putExtra("TELE_FM_PROGRAM_DETAIL_CHANNEL_VALUE", lChannel);
					        			Calendar c = Calendar.getInstance();
					        			c.clear();
					        			// The time zone correction is applied to the cleared
					        			// calendar before the date fields are set from the URL.
					        			TeleFMReceiver.makeTimeZoneCorrectionLocaltoServer(c);
					        			// Groups 2 to 4 are year, month and day; the month is
					        			// decreased by one because Calendar months start at 0, so
					        			// "03" becomes 2.
					        			c.set(Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3))-1, Integer.parseInt(matcher.group(4)));
					        			c.set(Calendar.HOUR_OF_DAY, 0);
					        			c.set(Calendar.MINUTE, 0);
					        			c.set(Calendar.SECOND, 0);
					        			c.set(Calendar.MILLISECOND, 0);
					        			i.putExtra("TELE_FM_PROGRAM_DETAIL_DATE_VALUE", c.getTimeInMillis());
					        			i.putExtra("TELE_FM_PROGRAM_DETAIL_EVENT_VALUE", lPeriodID);
					        			startActivity(i);
			    	        		}
		    	        		}
		    	        	} else {
		    	        		boolean openLocal = false;
		    	        		Uri lURI = Uri.parse(url);
		    	        		String lHost = lURI.getHost();
		    	        		// Links to the three listed hosts open inside the app in
		    	        		// LocalBrowserActivity with action 2; all other links go to the
		    	        		// system ACTION_VIEW handler.
		    	        		if ((lHost != null) && (lHost.equals("m.radio-site.example") || lHost.equals("content.tvguide.example") || lHost.equals("tvguide.example"))) {
		    	        			openLocal = true;
		    	        		}

		    	        		if (openLocal) {
			    					Intent i = new Intent(ChannelActivity.this, LocalBrowserActivity.class);
		    						i.putExtra("TELE_FM_LOCAL_PAGE_URL", url);
		    						i.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
			    					startActivity(i);				            					
		    	        		} else {
		    	        			Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		    	        			startActivity(browserIntent);
		    	        		}
		    	        	}
	    	        	} else {
	    	        		TeleFMReceiver.customToast(getApplicationContext(), R.string.inet_connection_error, Toast.LENGTH_SHORT, TeleFMReceiver.TeleFMReceiverToastType.TOAST_ERROR);
	    	        	}
	
	    	            // Returning true in every branch means the WebView itself never navigates;
	    	            // each click is handled by the code above or dropped.
	    	            return true;
	    	        }
	    	    });
			
			// The user agent sent on every WebView request carries the app version code.
			mChannelWebView.getSettings().setUserAgentString("WEAF " + String.valueOf(TeleFMReceiver.getVersionCode()));
			mChannelWebView.getSettings().setJavaScriptEnabled(mEnableChannelWebViewJava);
		}
		
		mEnableChannelRefresh = aChannelParams.enableRefresh;
		
		// Registration happens last, so the fields above are set before TeleFMBroadcastReceiver
		// can deliver events to this activity.
		super.setActivityParams(aActivityType, aParams);
	}

// ----------------------- Настройки и сервисные функции Activity ---------
	
	private int getCurrentChannel() {
		return mChannelValue;
	}
	
    /**
     * Inner, non-static class, so it is created through a ChannelActivity instance and then passed
     * to setActivityParams.
     */
    public class ChanneActivityParams {

		public WebView		webView;
		public View			listView;
		public View			webViewProgressBar;
		public String		baseURL;
		public String		defaultURL;
		public String		defaultURLInet;
		public boolean		enableJava;
		public boolean		enableRefresh;
		public boolean      enableChannelReceiver;
		public boolean      enableProgramListReceiver;
		public boolean      enableProgramDetailReceiver;
		public boolean      enableTwitterSearchReceiver;
		public boolean      enableTwitterReceiver;
		public boolean      enableImageLoadedReceiver;
    }
	
    /**
     * Hook called for list-view display; it is empty here and is meant to be overridden by
     * subclasses that fill mChannelListView.
     */
    protected void onChannelUpdate(int aChannelValue, boolean aForceRedraw,
    		boolean aFromTimer) {
    	
    }

//---------------- Callback функции для активити этого типа -----------------
	
	private void onNewChannel(boolean aForceRedraw, boolean aFromTimer) {

		if (mChannelWebView != null) {
	    	// With no list view the channel is loaded as a page; with one, the WebView is hidden
	    	// and the work is handed to onChannelUpdate.
	    	if (mChannelListView == null) {
		      	mChannelWebView.clearView();
	
		      	String lManual;
				if (TeleFMReceiver.getManualSelectionState())
					lManual = "1";
				else
					lManual = "0";
				
				String lCity = null;
				int lCityID = TeleFMPreferences.getSelectedCityIndex();
				if (lCityID != -1)
					lCity = String.valueOf(lCityID);
	
		      	mChannelWebView.getSettings().setJavaScriptEnabled(false);
		      	mChannelWebView.getSettings().setJavaScriptEnabled(mEnableChannelWebViewJava);
	
		      	// mChannelURLBase has to end so that the channel number can be appended directly,
		      	// and the later parts start with "&".
		      	String lURL = mChannelURLBase + String.valueOf(getCurrentChannel()); 
		      	
		      	// Hash input: channel, device ID, version and manual flag, salted with the application hash
		    	String lHash = String.valueOf(getCurrentChannel());
		    	
		    	if (mDeviceID != null) {
		    		lURL = lURL + "&d=" + mDeviceID;
		    		lHash = lHash + mDeviceID;
		    	}
		    	
		    	if (mVersionCode != null) {
		    		lURL = lURL + "&v=" + mVersionCode;
		    		lHash = lHash + mVersionCode;
		    	}
		    	
		    	if (lManual != null) {
		    		lURL = lURL + "&m=" + lManual;
		    		lHash = lHash + lManual;
		    	}

		    	if (lCity != null) {
		    		lURL = lURL + "&city=" + lCity;
		    	}
		    	
		    	ArrayList<Integer> lChannels = TeleFMReceiver.getPreferencedChannels();
		    	
		    	if (lChannels.size() > 0) {
		    		lURL = lURL + "&pref=";
		    		// The loop writes all but the last ID with a trailing comma and the last one
		    		// is added after it, so [3, 7, 9] gives "&pref=3,7,9".
		    		for (int i=0; i<lChannels.size()-1; i++) {
		    			lURL = lURL + lChannels.get(i).toString() + ",";
		    		}
		    		lURL = lURL + lChannels.get(lChannels.size()-1).toString();
		    	}
		    	
		    	int lCount = TeleFMPreferences.getPreferencedChannelCount();
		    	
		    	if (lCount>0) {
		    		lURL = lURL + "&count=" + String.valueOf(lCount);
		    	}

		    	String lAppHash = TeleFMReceiver.getApplicationHash();
		    	// Without an application hash, no h parameter is sent and the built hash input is
		    	// not used.
		    	if (lAppHash != null) {
		    		lHash = lHash + lAppHash;
		    		
		    		lHash = TeleFMReceiver.getBytesHash(lHash.getBytes());
		    		lURL = lURL + "&h=" + lHash;
		    	}
		    	
		    	mChannelWebView.loadUrl(lURL);
	    	} else {
	    		mChannelWebView.setVisibility(View.GONE);
	    		
	    		mChannelWebView.clearView();
		    	
		    	mChannelListView.setVisibility(View.VISIBLE);
		    	
		    	onChannelUpdate(getCurrentChannel(), aForceRedraw, aFromTimer);
	    	}
		}
	}
	
	private void onDefaultChannel(boolean aFromTimer) {
		
		if (mChannelWebView != null) {
			// The network default page is used only while connected and when an inet URL was
			// configured; otherwise the local mChannelDefaultURL is loaded.
			if ((mChannelDefaultURLInet != null) && (getInetStatus() == 1)) {
				
				String lCity = "";
				
				int lCityID = TeleFMPreferences.getSelectedCityIndex();
				if (lCityID != -1)
					lCity = "&city=" + String.valueOf(lCityID);
				
		    	String lChannels = "";
				ArrayList<Integer> lChannelsAL = TeleFMReceiver.getPreferencedChannels();
				if (lChannelsAL.size() > 0) {
					lChannels = lChannels + "&pref=";
					// Same comma joining as in onNewChannel; an empty list adds no pref parameter
					// at all.
					for (int i=0; i<lChannelsAL.size()-1; i++) {
						lChannels = lChannels + lChannelsAL.get(i).toString() + ",";
		    		}
					lChannels = lChannels + lChannelsAL.get(lChannelsAL.size()-1).toString();
		    	}
		    	
		    	int lCount = TeleFMPreferences.getPreferencedChannelCount();
		    	String lPreferenced = "";
		    	
		    	// Here the count is added for any value other than -1, whereas onNewChannel adds
		    	// it only when it is above zero.
		    	if (lCount != -1)
		    		lPreferenced = "&count=" + String.valueOf(lCount);
		    	
				if (mChannelListView != null) {
					
					if (mChannelDefaultURLInet.contentEquals("TELE_FM_LIST_VIEW")) {
						
			    		mChannelWebView.setVisibility(View.GONE);
			    		
			    		mChannelWebView.clearView();
			    	
			    		mChannelListView.setVisibility(View.VISIBLE);
			    	
			    		// With the sentinel, the list view is shown and filled through the
			    		// onChannelUpdate hook instead of any URL being loaded.
			    		onChannelUpdate(getCurrentChannel(), false, aFromTimer);
					} else {
						mChannelListView.setVisibility(View.GONE);
				    	
						mChannelWebView.clearView();
				    	
						mChannelWebView.setVisibility(View.VISIBLE);
						
				    	mChannelWebView.getSettings().setJavaScriptEnabled(false);
				      	mChannelWebView.getSettings().setJavaScriptEnabled(mEnableChannelWebViewJava);
						// The query parts are appended to the inet URL, which already holds the
						// device and version parameters from setActivityParams.
						mChannelWebView.loadUrl(mChannelDefaultURLInet + lChannels + lCity + lPreferenced);
					}
				} else {
					mChannelWebView.clearView();
					mChannelWebView.getSettings().setJavaScriptEnabled(false);
					mChannelWebView.getSettings().setJavaScriptEnabled(mEnableChannelWebViewJava);
					mChannelWebView.loadUrl(mChannelDefaultURLInet + lChannels + lCity + lPreferenced);				
				}
			} else {
				
				// The list view is hidden so the offline or local default page is visible in the
				// WebView.
				if (mChannelListView != null) {
					mChannelListView.setVisibility(View.GONE);
					mChannelWebView.setVisibility(View.VISIBLE);
				}
				
				mChannelWebView.clearView();
				mChannelWebView.getSettings().setJavaScriptEnabled(false);
				mChannelWebView.getSettings().setJavaScriptEnabled(mEnableChannelWebViewJava);
				mChannelWebView.loadUrl(mChannelDefaultURL);	
			}
		}
	}


//---------------- Обработчики событий ------------------------------------

	@Override
	public void onUpdateChannel(int aChannelValue, boolean aForceRedraw, int aChannelToCompareValue) {
    	super.onUpdateChannel(aChannelValue, aForceRedraw, aChannelToCompareValue);		
		
    	// Without a working connection the default page is shown
    	if (getInetStatus() != 1) {
    		aChannelValue = -1;
    	}
    	
    	// The first call always loads; after that, only a real channel change reloads, so a
    	// repeated event with the same value does nothing.
    	if (!mChannelShown || (mChannelValue != aChannelValue)) {
    		mChannelShown = true;
    		mChannelValue = aChannelValue;
			if (mChannelValue == -1) {
	    		onDefaultChannel(false);			
			} else {
				onNewChannel(aForceRedraw, false);
			}
		}
	}

	/**
	 * Reached from the timer and from BaseActivity.onInternetStatusChange. It reloads the current
	 * value without the change check in onUpdateChannel and passes aFromTimer true.
	 */
	@Override
	public void forceUpdateChannel() {
		super.forceUpdateChannel();
		if (mChannelValue == -1) {
    		onDefaultChannel(true);			
		} else {
			onNewChannel(false, true);
		}
    }
	

//----------------- Функции поддержки таймера просмотра каналов ------------

	private void stopChannelTimer() {
		if (mChannelTimer != null) {
			mChannelTimer.cancel();
			mChannelTimer = null;
		}		
	}
	
	private void startChannelTimer() {
		stopChannelTimer();

		mChannelTimer = new Timer();

		// The first run comes 30 seconds after start and then every 30 seconds. TimerTask runs on
		// a background thread, so the reload is posted to the UI thread where the WebView may be
		// touched.
		mChannelTimer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	            runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	forceUpdateChannel();
	                }
	            });
	        }}, 
			30000L, 
			30000L);
	}
	

// ---------------------- Функции жизненного цикла Activity -----------------
    @Override
    protected void onResume() {
    	super.onResume();
    	
		// Called after super.onResume, so getInetStatus already holds the fresh status when
		// onUpdateChannel checks it.
		onUpdateChannel(TeleFMReceiver.getCurrentChannel(), true, 0);
		
		// The timer runs only between onResume and onPause, so an activity in the background does
		// not refresh.
		if (mEnableChannelRefresh)
			startChannelTimer();
    }
    
    @Override
    public void onPause() {
    	super.onPause();    
		if (mEnableChannelRefresh)
			stopChannelTimer();
    	// Cleanup runs only when the activity is finishing; a temporary pause keeps the loaded
    	// page and its history.
    	if (isFinishing() && (mChannelWebView != null)) {
			mChannelWebView.getSettings().setJavaScriptEnabled(false);
    		mChannelWebView.stopLoading();
    		mChannelWebView.clearHistory();
    		mChannelWebView.clearFormData();
    		mChannelWebView.clearCache(true);
    	}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	
		// JavaScript is switched off whenever the activity is stopped; the load paths switch it
		// back to mEnableChannelWebViewJava before each load.
		if (mEnableChannelWebViewJava && (mChannelWebView != null)) {
			mChannelWebView.getSettings().setJavaScriptEnabled(false);
        }
    	if (isFinishing() && (mChannelWebView != null)) {
     		// The reference is set to null after destroy, so the null checks in the load methods
     		// skip the destroyed view.
     		mChannelWebView.destroy();
    		mChannelWebView = null;
    	}
    }
}
