/*
 * Holds ProgramInfoActivity's main-dialog flag true while the fragment is started, setting it true
 * in onStart and false in onStop. Other host activities are left untouched.
 */
package com.galvadex.telefm.customviews;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.galvadex.telefm.program.ProgramInfoActivity;

public class SingleDialogFragment extends DialogFragment {

	@Override
	public void onStart() {
		super.onStart();
		setShown(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		setShown(false);
	}
	
	private void setShown(boolean isShown){
		try{
			// getActivity can be null after detaching, in which case isInstance returns false and
			// nothing changes.
			Context context = SingleDialogFragment.this.getActivity();
			if (ProgramInfoActivity.class.isInstance(context)) {
				ProgramInfoActivity activity = (ProgramInfoActivity) context;
				activity.setIsMainDialogShown(isShown);
			}
		} catch(Exception e){
		}
	}
}
