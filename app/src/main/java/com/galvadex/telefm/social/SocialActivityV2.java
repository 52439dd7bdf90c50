/*
 * Shows the activity_social_v2_layout screen; beyond the setup in super.onCreate it adds no
 * behaviour of its own.
 */
package com.galvadex.telefm.social;

import android.os.Bundle;

import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.R;

public class SocialActivityV2 extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_v2_layout);
	}

}
