/*
 * Fragment that only inflates the fragment_my_channels layout, adding no state or behaviour of its
 * own.
 */
package com.galvadex.telefm.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;

public class MyChannelsFragment extends Fragment {
	
	public MyChannelsFragment()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_channels, container, false);
	}

}
