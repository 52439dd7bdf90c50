/*
 * Controls drag reordering of the channel list. The header at position 0 cannot be dragged or used
 * as a drop target, and setDragEnabled can switch dragging off. During a drag, onMove records the
 * first source position and the latest target and forwards each step to Adapter.onMove. When the
 * drag ends, clearView emits one SwapData on getOnDrop and resets both markers.
 */
package com.galvadex.telefm.ui.channel.user;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import rx.Observable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class ItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
	public ItemTouchHelperCallback() {
		super( ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.UP | ItemTouchHelper.DOWN );
	}


	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		if(source.getAdapterPosition() == 0 || !isDragEnabled) {
			return false;
		}
		// mFrom is set only on the first step of a drag, so it keeps the starting position while
		// mTo follows each step.
		if( mFrom == -1 ) {
			mFrom = source.getAdapterPosition();
		}
		mTo = target.getAdapterPosition();
		if( mTo != 0 ) { //if target view is not header
			((Adapter)recyclerView.getAdapter()).onMove(source.getAdapterPosition(), target.getAdapterPosition());
		}
		return true;
	}

	private int mFrom = -1;
	private int mTo  = -1;

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
		return viewHolder.getAdapterPosition() == 0 || !isDragEnabled ? makeMovementFlags(0, 0) : makeMovementFlags(dragFlags, swipeFlags);
	}

	private boolean isDragEnabled = true;

	public void setDragEnabled(boolean isDragEnabled) {
		this.isDragEnabled = isDragEnabled;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		Timber.d("onSwiped");
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// If no move happened, both markers are still -1 and nothing is emitted.
		if( mFrom != -1 && mTo != -1 ) {
			// The end position is read from the released holder rather than from mTo.
			onDropSubject.onNext( new SwapData(mFrom, viewHolder.getPosition() ));
			mFrom = -1;
			mTo = -1;
		}
	}

	private PublishSubject<SwapData> onDropSubject = PublishSubject.create();

	public Observable<SwapData> getOnDrop() {
		return onDropSubject.asObservable();
	}

	public static class SwapData {
		public int from;
		public int to;

		public SwapData(int from, int to) {
			this.from = from;
			this.to = to;
		}
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}
}
