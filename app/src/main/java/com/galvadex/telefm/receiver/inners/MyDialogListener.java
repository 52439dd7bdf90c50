/*
 * Abstract dialog click listener that records the index of the last clicked item, while subclasses
 * supply start, stop and cancel hooks; the selection is -1 until a click or setter changes it.
 */
package com.galvadex.telefm.receiver.inners;

import android.app.AlertDialog;
import android.content.DialogInterface;

public abstract class MyDialogListener implements DialogInterface.OnClickListener {
	private int selectedItem = -1;
	abstract public void onStartDialog(AlertDialog dialog);
	abstract public void onStopDialog();
	abstract public void onCancel();
	public void onClick(DialogInterface dialog, int which){
		selectedItem = which;
	}
	public int getSelectedItem() {
		return selectedItem;
	}
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
}
