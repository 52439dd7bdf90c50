package com.galvadex.telefm;

import android.os.Bundle;

/**
 * An empty screen that shows one fragment, named by class in the "fragmentName" extra, under the
 * title given in the "title" extra (the license agreement, "about" of the information screen).
 */
public class BlankFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank_fragment);
		setTitle(getIntent().getStringExtra("title"));
		if (savedInstanceState == null) {
			showFragment(getFragmentInstance(getIntent().getStringExtra("fragmentName")));
		}
	}
}
