/*
 * Sets up a page that shows channel information in a WebView and hands its configuration to the
 * ChannelActivity base class. The configuration is a query URL prefix, a local asset page and an
 * online default page, with JavaScript on, refresh off and no list view. Channel updates are
 * switched on through the base parameters.
 */
package com.galvadex.telefm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class InfoPageActivity extends ChannelActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infopage);
		
		WebView webView = (WebView) findViewById(R.id.info_page_web_view);
		View progressBar = findViewById(R.id.info_page_progress_bar);
		
		ChanneActivityParams webViewParams = new ChanneActivityParams();
		BaseActivityParams params = new BaseActivityParams();
		
		webViewParams.baseURL = "http://content.media-host.example:22222/searchcontent/now.php?i=";
		webViewParams.defaultURL = "file:///android_asset/main.html";
		webViewParams.defaultURLInet = "http://content.media-host.example:22222/searchcontent/now.php";
		
		webViewParams.webView = webView;
		webViewParams.listView = null;
		
		webViewParams.webViewProgressBar = progressBar;
		
		webViewParams.enableJava = true;
		webViewParams.enableRefresh = false;
		
		params.enableChannelReceiver = true;
		
		setActivityParams(TeleFMSettings.TELE_FM_ACTIVITY_LIST.ACTIVITY_INFO, params, webViewParams);

		webView.clearView(); 
	}
}
