/*
 * Shows screenshot URLs in a horizontal ViewPager. The URLs, the program as JSON and a start
 * position all come from the launching intent. onCreate parses the program with Gson, builds the
 * inner Adapter and jumps to the requested page. Each page loads its image through AQuery and,
 * when tapped, opens MomentShotDialog for that URL with the parsed program. The Up button or a
 * view with id back finishes the activity.
 */
package com.galvadex.telefm.program;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;
import com.galvadex.telefm.json.ProgramDescription;
import com.google.gson.Gson;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class MomentShotPlayerActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ViewPager viewPager;
	
	private Adapter galleryAdapter;
	private String[] imgs;
	private AQuery aq;
	private ProgramDescription mProgramData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_shot_player_layout);
        aq = new AQuery(this);
        imgs = getIntent().getStringArrayExtra("imgs");
        // Requires a "program_info" extra holding ProgramDescription JSON. The result supplies the
        // initial title and is passed into every dialog.
        mProgramData = new Gson().fromJson(getIntent().getStringExtra("program_info"), ProgramDescription.class);
        
        galleryAdapter = new Adapter(this,imgs);
        
        // This title is replaced at the end of onCreate by moment_shots_title, so only that string
        // is shown.
        getSupportActionBar().setTitle(mProgramData.getTitle());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setIcon(android.R.color.transparent);
        
        viewPager = (ViewPager) findViewById(R.id.momentShotViewPager);
        viewPager.setClipToPadding(false);
        // setPageMargin takes pixels, so the gap between pages is 12 px whatever the density.
        viewPager.setPageMargin(12);
        viewPager.setAdapter(galleryAdapter);
        // Falls back to the first page when no "position" extra is given.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        
        getSupportActionBar().setTitle(getResources().getString(R.string.moment_shots_title));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true but adds no menu items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
		   	// Up closes the activity and returns to the caller.
		   	finish();
		   	return true;
	    }

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds one page per URL in mItems; the page count equals the array length.
	 */
	class Adapter extends PagerAdapter {

		private LayoutInflater inflater;
		private String[] mItems;
		

		public Adapter(Context context, String[] items) {
			inflater = LayoutInflater.from(context);
			mItems = items;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LayoutInflater inflater =  LayoutInflater.from(MomentShotPlayerActivity.this);
			View layout = null;
			// Picks the tablet or phone page layout; both need a pictureImageView.
			if(UtilsMethods.isTablet())
				layout = inflater.inflate(R.layout.item_horisontal_tablet_moment_shot, null);
			else
				layout = inflater.inflate(R.layout.item_horizontal_gallery_small_layout, null);
			
			// position is final so each page's listener opens the dialog for its own URL.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new MomentShotDialog(MomentShotPlayerActivity.this, mProgramData, mItems[position]).show();
				}
			});
			// This reassigns the activity-wide aq field to the newly created page.
			aq = new AQuery(layout);
			layout.setBackgroundResource(R.color.shadow_program_item_description_icon );
			// AQuery's flags here skip the memory cache and use the file cache.
			aq.id(R.id.pictureImageView).image(mItems[position], false, true);
			(container).addView(layout, 0 );
			
			return layout;
		}
		
		@Override
		public float getPageWidth(int position) {
			// Each page takes 95% of the width, so the next page peeks in.
			return 0.95f;
		}
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page.
		    return POSITION_NONE;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View) object;
			
		container.removeView(v);
		}
		@Override
		public int getCount() {
			return mItems.length;
		}
		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// Pages are their own key objects, returned by instantiateItem, so identity comparison
			// is enough.
			return obj == v;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
			
	}

}
