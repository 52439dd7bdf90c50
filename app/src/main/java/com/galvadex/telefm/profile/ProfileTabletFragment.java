/*
 * Fragment that shows a profile header on tablets: name, points, favourites and subscription
 * counts, a circular avatar, a header background, and an embedded AboutMyselfFragment. setUser
 * must be called before the view is created, because onCreateView hands the user to the child
 * fragment and fills the header from it. onCreateView binds the AQuery helper to the inflated view
 * and reads isForeignProfile from the host ProfileActivity. onResume then uses both to choose the
 * background, so it relies on onCreateView having run first.
 */
package com.galvadex.telefm.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TVHistoryLog;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.TeleFMLogDB;
import com.galvadex.telefm.json.ProgramInfo;
import com.galvadex.telefm.model.api.user.SignedUser;
import com.galvadex.telefm.program.ProgramInfoActivity;
import com.galvadex.telefm.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ProfileTabletFragment extends ScrollTabHolderFragment{

	
	/**
	 * Bound to this fragment's inflated view in onCreateView, so every aq.id lookup finds views
	 * only after that point.
	 */
	AQuery aq;
	private Fragment fragmentAbout;

	

	SignedUser user;
	
	public void setUser(SignedUser user) {
	    this.user = user;
	}
	
	boolean isForeignProfile = false;
	

	private static final String ARG_POSITION = "position";

	
	/**
	 * The position goes into the arguments bundle, which the framework keeps when it recreates the
	 * fragment; the user set by setUser is kept only in a field.
	 */
	public static Fragment newInstance(int position) {
		ProfileTabletFragment f = new ProfileTabletFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	            
	    // init AQuery
	    View view = inflater.inflate(R.layout.fragment_profile_tablet, container, false);
            
        aq = new AQuery(view);
        
		fragmentAbout = AboutMyselfFragment.newInstance(0);
		((AboutMyselfFragment) fragmentAbout).setUser(user);

		// The host activity must be a ProfileActivity, or this cast throws ClassCastException.
		isForeignProfile = ((ProfileActivity)getActivity()).isForeignProfile;
		
		// commit() only schedules the transaction, so the child fragment is placed in
		// R.id.aboutMySelf after this method returns.
		getChildFragmentManager().beginTransaction().detach(fragmentAbout).replace(R.id.aboutMySelf, fragmentAbout).attach(fragmentAbout).commit();
		
		aq.id(R.id.header_picture).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This checks the signed-in user's background, not the displayed user. Only when
				// it is blank and no cached substrate image exists does a tap open
				// ProgramInfoActivity for the first entry of the local history log.
				if (TextUtils.isEmpty(TeleFMApplication.socialController.getSignedUser().getBackground().trim())) {
					File substrateFile = new File(getActivity().getExternalCacheDir().getAbsolutePath() + "/substrate_image.jpg");
					if (!substrateFile.exists()) {
						ArrayList<TVHistoryLog> history = TeleFMLogDB.getMessagesFromDB();
						if ((history != null) && (!history.isEmpty())) {
							TVHistoryLog program = history.get(0);
							Intent intent = new Intent(getActivity(), ProgramInfoActivity.class);
							// The extra keys are passed exactly as ProgramInfoActivity must read
							// them, spelling included.
							intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID", program.getmChanalId());
							intent.putExtra("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID",
									Integer.valueOf(program.getmProgramID()));
							intent.putExtra("com.galvadex.tviz.MainActivity.ARG_CHANAL_NAME", program.getMessage());
							startActivity(intent);
						}
					}
				}
			}
		});

	    setFragmentInformation(user, view);
	    return view;
	}

	@Override 
	public void onResume() {
		super.onResume();
		 // This runs on every resume, so a background uploaded or synced elsewhere is shown when
		 // the user returns.
		 setProfileBackground(user);
	}
	
	View mHeader;
	
	/**
	 * For the user's own profile the order is: a cached substrate image with no server background
	 * is uploaded, and the header is not set here; otherwise the server background URL; otherwise
	 * the last synced preview URL from preferences; otherwise the stub drawable. For example, a
	 * blank server background, no cached file and a stored preview loads the preview. A foreign
	 * profile only uses its server background or the stub.
	 */
	private void setProfileBackground(SignedUser user) {
		File substrateFile = new File(getActivity().getExternalCacheDir().getAbsolutePath() + "/substrate_image.jpg");
		String background = user.getBackground();
		SharedPreferences preferences = getActivity().getSharedPreferences(ProfileActivity.PROFILE_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String lastSyncBackground = preferences.getString(ProfileActivity.PREVIEW_BACKGROUND, "");
		if (!isForeignProfile) {
			if (substrateFile.exists() && TextUtils.isEmpty(background)) {
				((ProfileActivity) getActivity()).saveBackgroundToServer(substrateFile);
			} else if (!TextUtils.isEmpty(background)) {
				aq.id(R.id.header_picture).image(background);
			} else if (!TextUtils.isEmpty(lastSyncBackground)) {
				aq.id(R.id.header_picture).image(lastSyncBackground);
			} else {
				aq.id(R.id.header_picture).image(R.drawable.tviz_cap);
			}
		} else {
			if (!TextUtils.isEmpty(background)) {
				aq.id(R.id.header_picture).image(background);
			} else {
				aq.id(R.id.header_picture).image(R.drawable.tviz_cap);
			}
		}
	}
	
	private void setFragmentInformation(SignedUser user, View view) {
	    aq.id(R.id.userNameTextView).text(user.getName());
	    
	    // A null point count hides the balance view instead of showing "null баллов".
	    if (user.getCountPoints() != null) {
		    aq.id(R.id.balanceTextView).visible();
		    aq.id(R.id.balanceTextView).text(user.getCountPoints() + " баллов");
	    } else {
	    	aq.id(R.id.balanceTextView).gone();
	    }
	    
		// A count of zero or less shows the "no favourites" text.
		if (user.getCountFavourites() > 0) {
			aq.id(R.id.favoritesTextView).text("Избранных: " + user.getCountFavourites());
        } else {
        	aq.id(R.id.favoritesTextView).text("Нет избранных");
    	}
        
        ArrayList<ProgramInfo> infoArrayList = new ArrayList<ProgramInfo>();
        if (infoArrayList != null && infoArrayList.size() > 0) {
        	aq.id(R.id.alarmTextView).text("Подписок: " + infoArrayList.size());
        } else {
        	aq.id(R.id.alarmTextView).text("Нет подписок");
        }
        // invisible() keeps the view's space in the layout, unlike gone() used for the balance.
        if (isForeignProfile) {        	
        	aq.id(R.id.alarmTextView).invisible();
        }
        
		ImageView mHeaderLogo = (ImageView) view.findViewById(R.id.header_avatar);
		mHeader = view.findViewById(R.id.header);
	    
		String imageURL = user.getPhoto();
        if (TextUtils.isEmpty(imageURL)) {
        	aq.id(R.id.header_avatar).image(R.drawable.ic_avatar_stub);
        } else {
        	// The arguments are memory cache, file cache, target width 0 (no downsampling) and the
        	// stub as fallback. The callback replaces the default bitmap handling, so the loaded
        	// image is shown cropped to a circle.
        	aq.id(R.id.header_avatar).image(imageURL, true, true, 0, R.drawable.ic_avatar_stub, new BitmapAjaxCallback() {
	        	@Override
	        	public void callback(String url, ImageView iv, Bitmap bm,	AjaxStatus status) {
	        		
	        		iv.setImageBitmap(BitmapUtils.getCircleAvatar(bm));
	        	}
	         });
        }
        
		// Only tablets retitle the action bar with the user's name, and only when the activity has
		// one.
		if (UtilsMethods.isTablet()) {
			if (((ActionBarActivity) getActivity()).getSupportActionBar() != null) {
				((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(user.getName());
			}
		}
	      
        mHeaderLogo.postInvalidate();
	  
	}
	

	@Override
	public void adjustScroll(int scrollHeight) {
		
	}

}
