/*
 * Shows the partner packages for one channel. The channel id from the CHANNEL_ID_KEY intent extra,
 * -1 when absent, drives both a PackagesForChannelFragment in the content frame and a lookup that
 * puts the channel's logo in the header. Exception handling follows the partner info screen: a
 * dialog handler whose state is saved, and an ExceptionManager that onDestroy releases and
 * unsubscribes.
 */
package com.galvadex.telefm.ui.partners;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvadex.telefm.R;
import com.galvadex.telefm.model.ChannelModel;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.ui.base.ActivityModelBase;
import com.galvadex.telefm.ui.base.exception.DialogWithSettingsExceptionHandler;
import com.galvadex.telefm.ui.base.exception.ExceptionLayout;
import com.galvadex.telefm.ui.base.exception.ExceptionManager;
import com.galvadex.telefm.ui.base.exception.LayoutMessageHandler;
import com.galvadex.telefm.ui.partners.packagesforchannel.PackagesForChannelFragment;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PartnerPackagesForChannelActivity extends ActivityModelBase {

	public static final String TAG = "PartnerPackagesForChannelActivity";
	public static final String CHANNEL_ID_KEY = "channel_id_key";

	private DialogWithSettingsExceptionHandler dialogWithSettingsExceptionHandler;
	private ImageView channelLogo;

	@Inject ExceptionManager exceptionManager;
	@Inject ChannelModel channelModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivityComponent().inject(this);
		setContentView(R.layout.activity_partner_packages_for_channel);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.mi_subscription);

		dialogWithSettingsExceptionHandler = new DialogWithSettingsExceptionHandler(this, savedInstanceState);
		exceptionManager.addHandler(dialogWithSettingsExceptionHandler);
		exceptionManager.addHandler(new LayoutMessageHandler(findViewById(R.id.content_frame), (ExceptionLayout) findViewById(R.id.exception)));
		exceptionManager.subscribe();

		channelLogo = (ImageView) findViewById(R.id.channel_logo);

		// The fragment is added only on first creation, because the FragmentManager restores it
		// afterwards. The logo lookup below runs on every onCreate, since a recreated activity has
		// a new ImageView.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
							PackagesForChannelFragment.newInstance(getIntent().getIntExtra(CHANNEL_ID_KEY, -1))).commit();
		}

		// The lookup runs on an io thread and delivers on the main thread so Glide can load into
		// the view. A null channel is filtered out and leaves the logo empty, and errors are only
		// logged under TAG.
		channelModel.getChannelById(getIntent().getIntExtra(CHANNEL_ID_KEY, -1))
						.filter((channel) -> channel != null)
						.compose(bindToLifecycle())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe((Channel channel) -> Glide.with(this).load(channel.getThemedLogo()).into(channelLogo),
								(Throwable throwable) -> Log.w(TAG, "Channel lookup failed", throwable));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Only the home arrow is handled, and it acts as back; other items return false.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				handled = true;
				break;
		}
		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		dialogWithSettingsExceptionHandler.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		exceptionManager.release();
		exceptionManager.unsubscribe();
	}
}
