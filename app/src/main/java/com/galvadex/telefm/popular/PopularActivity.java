/*
 * Shows a list of popular TV content whose contents depend on the spinner position. Each selection
 * starts two requests. One fetches banners, parsed with Gson. The other fetches recommended
 * programs, parsed into DataPair entries. Both callbacks end in setPopularItems, which builds the
 * list adapter only once both loaded flags are true. Tapping a row opens either an in-app browser
 * page or the program details screen, and a receiver registered in onResume and removed in onPause
 * refreshes the rows when user data changes.
 */
package com.galvadex.telefm.popular;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.LocalBrowserActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.analitycs.FlurryAnalytics;
import com.galvadex.telefm.json.JSONParser;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.loyality.LoyalityManager;
import com.galvadex.telefm.loyality.model.LoyalityData;
import com.galvadex.telefm.loyality.model.LoyalityScreens;
import com.galvadex.telefm.loyality.model.LoyalityType;
import com.galvadex.telefm.model.PopularItems;
import com.galvadex.telefm.mychanal.DataPair;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.search.SearchActivity;
import com.galvadex.telefm.utils.WordUtils;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONObject;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class PopularActivity extends BaseFragmentActivity
		implements OnClickListener, OnItemSelectedListener, OnItemClickListener {

	/**
	 * Bound to this activity in onCreate; onItemSelected checks it for null before issuing any
	 * request.
	 */
	private AQuery aq;
	private AbsListView popularListView;
	/**
	 * Set only when a recommendation response was non-null; together with isBannersLoaded it gates
	 * setPopularItems.
	 */
	private boolean isRecomendationLoaded;
	private boolean isBannersLoaded;
	private PopularAdapter mAdapter;
	/**
	 * Bumped once per selection so each recommendation callback can tell whether a newer selection
	 * has replaced it.
	 */
	private int recomendationRequest;
	/**
	 * Replaced on every banner response, or by an empty PopularItems when the body fails to parse.
	 */
	PopularItems banners;
	
	public PopularActivity() {
		isRecomendationLoaded = false;
		isBannersLoaded = false;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	    // The same EventTimer event is logged here and in onStop, so the two calls bracket the
	    // time the screen is visible.
	    LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Popular));
	}

	@Override
	public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	    LoyalityManager.logEvent(new LoyalityData(LoyalityType.EventTimer, LoyalityScreens.Popular));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popular_layout);
		aq = new AQuery(this);
		popularListView = (AbsListView) aq.id(R.id.popularListView).getView();
		popularListView.setOnItemClickListener(this);
		aq.id(R.id.menuImageButton).clicked(this);
		aq.id(R.id.searchImageButton).clicked(this);
		Spinner spinner = aq.id(R.id.popularSpinner).getSpinner();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.popular_spinner_titles));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The listener is attached after the index is set; the spinner still reports its initial
		// selection after layout, which starts the first load.
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(this);
		// The key joins the class name with System.nanoTime(), so each instance gets a distinct
		// string.
		setActivityParams(getClass().getName()+System.nanoTime(), this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menuImageButton :
				sideMenu();
				break;
			case R.id.searchImageButton :
				Intent intent = new Intent(getApplicationContext(),SearchActivity.class);
				startActivity(intent);
				break;	
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, final int position,
			long id) {
		if(aq!=null) {

			FlurryAnalytics.from(this).sendProgramInterval(position);

			// Both flags drop back to false and the shared list is emptied, so nothing is shown
			// until both new responses have arrived.
			dataPairs.clear();
			isBannersLoaded = false;
			// The last path segment is 2 on tablets and 1 otherwise.
			String url = "http://api.example/api/popular/"+(UtilsMethods.isTablet()?"2":"1");
			aq.ajax(url, String.class, new AjaxCallback<String>(){
				
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					
					String json = WordUtils.replaceDoubleQuotes(object);
					// A malformed body still sets the banners flag via an empty PopularItems, so a
					// bad banner reply does not block the recommendations from appearing.
					try {
						banners = new Gson().fromJson(json, PopularItems.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						banners = new PopularItems();
					}
					isBannersLoaded = true;
					setPopularItems();
				}
			});

			isRecomendationLoaded = false;
			// Example: selecting position 0 and then 1 quickly issues requests 1 and 2; if reply 1
			// arrives after the counter reached 2, it is dropped at the check below.
			final int request = ++recomendationRequest;
			url = "http://content-api.example:80/get_recommendation.php?m="+ position;
			aq.progress(R.id.downloadingProgressBar).
			ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
			
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					if(request != recomendationRequest) return;
					JSONObject response = WordUtils.replaceDoubleQuotes(object);
					// On a null response the flag stays false, so the setPopularItems call below
					// changes nothing.
					if(response!=null){
						ArrayList<ProgramInfo> programsArray = JSONParser.parsePopularPrograms(response);
						ArrayList<DataPair>dataArray = new ArrayList<DataPair>();
						for (ProgramInfo program : programsArray) {
							dataArray.add(new DataPair(program.getProgramId(), program));
						}
						isRecomendationLoaded = true;
						dataPairs.addAll(dataArray);
					}
					setPopularItems();
				}
			});
		}
	}

	// Shows the list only once both banners and recommendations have arrived.
	private void setPopularItems() {
		if(isRecomendationLoaded && isBannersLoaded){
			mAdapter = new PopularAdapter(this, banners, dataPairs);
			popularListView.setAdapter(mAdapter);
			popularListView.startLayoutAnimation();
			// Requests a second refresh of the new adapter's rows 200 ms after the layout
			// animation starts.
			popularListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mAdapter!=null) mAdapter.notifyDataSetChanged();
				}
			}, 200);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DataPair item = ((PopularAdapter)parent.getAdapter()).getItem(position);
		
		// Program type -1 marks a banner row, which logs a banner click and opens its extra
		// content URL in LocalBrowserActivity instead of program details.
		if(item.info.getProgramType() == -1) {
			LoyalityManager.logEvent(new LoyalityData(LoyalityType.BannerClick, LoyalityScreens.Popular).setUrl(item.info.getExtraContentUrl()));
			Intent intent = new Intent(PopularActivity.this, LocalBrowserActivity.class);
	   	 	intent.putExtra("TELE_FM_LOCAL_PAGE_URL", item.info.getExtraContentUrl());
			intent.putExtra("TELE_FM_LOCAL_PAGE_URL_ACTION", 2);
			this.startActivity(intent);
			
		}else{
			// Regular rows pass channel id, program id and title under the keys
			// ProgramInfoActivity reads.
			Intent intent = new Intent(getApplicationContext(), ProgramInfoActivity.class);
			intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", item.info.getChannelId());
			intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID", item.info.getProgramId());
			intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME",item.info.getTitle());
			this.startActivity(intent);
		}
	}
	/**
	 * Only redraws rows of the current adapter; it does not reload data from the network.
	 */
	private BroadcastReceiver mReceiver =new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			 if (mAdapter!=null) {
				    mAdapter.notifyDataSetChanged();
		        }
	}
	};
	private ArrayList<DataPair> dataPairs=new ArrayList<DataPair>();
	@Override
	protected void onResume(){
		super.onResume();
	    // Registration here must stay paired with the unregister in onPause, because unregistering
	    // a receiver that is not registered throws IllegalArgumentException.
	    registerReceiver(mReceiver, new IntentFilter("com.galvadex.tviz.intent.action.USER_DATA_CHANGED"));
	}
	
	@Override
	public void onPause(){
		super.onPause();
	    unregisterReceiver(this.mReceiver);
	}

}
