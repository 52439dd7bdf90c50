/*
 * Builds a yes/no confirmation dialog about clearing the cache, titled with the fifth entry of the
 * settings title array. Both buttons call the same listener, which can tell them apart by its
 * which argument.
 */
package com.galvadex.telefm.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galvadex.telefm.R;

public class SettingsClearCacheDialogFragment extends DialogFragment {

	private DialogInterface.OnClickListener mOnClickListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getStringArray(R.array.settings_main_titles)[4])
				.setPositiveButton(android.R.string.yes, mOnClickListener)
				.setNegativeButton(android.R.string.no, mOnClickListener)
				.setMessage(R.string.settings_clear_cache_warning_title);
		return adb.create();
	}

	/**
	 * Must be set before onCreateDialog runs. The builder receives the listener at that point, so
	 * a later call does not reach buttons already built.
	 */
	public void setOnClickListener(DialogInterface.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

}
