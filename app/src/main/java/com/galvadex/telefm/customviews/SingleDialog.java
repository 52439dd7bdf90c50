/*
 * Lets a hosting ProgramInfoActivity track whether a main dialog is on screen: show marks it shown
 * before displaying, and onStop marks it hidden. The context is kept only for this check, and
 * other contexts are left alone.
 */
package com.galvadex.telefm.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galvadex.telefm.program.ProgramInfoActivity;

public class SingleDialog extends Dialog {

	private Context mContext;
	
	protected SingleDialog(Context context) {
		// The default is a cancelable dialog with no cancel listener.
		this(context, true);
	}

	protected SingleDialog(Context context, int theme) {
		super(context, theme);

		mContext = context;
	}

	protected SingleDialog(Context context, boolean cancelable) {
		this(context, cancelable, null);
	}

	protected SingleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		mContext = context;
	}

	@Override
	public void show() {
		// The flag is set before super.show, so it is already true while the dialog appears.
		setShown(true);
		super.show();
	}

	@Override
	protected void onStop() {
		setShown(false);
		super.onStop();
	}
	
	/**
	 * Errors from the activity call are swallowed, so this flag never stops the dialog from
	 * showing or stopping.
	 */
	private void setShown(boolean isShown){
		try{
			if (ProgramInfoActivity.class.isInstance(mContext)) {
				ProgramInfoActivity activity = (ProgramInfoActivity) mContext;
				activity.setIsMainDialogShown(isShown);
			}
		} catch(Exception e){
		}
	}
}
