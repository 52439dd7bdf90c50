/*
 * Wraps the superslim LayoutManager so it can report the first and last fully visible positions
 * through LayoutManagerItemGetterCallback. On restore it accepts only superslim's own SavedState.
 * TvizRVLMSavedState parcels an anchor position and offset, writing and reading them in the same
 * order.
 */
package com.galvadex.telefm.ui.schedule;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tonicartos.superslim.LayoutManager;

public class TvizRecyclerViewLayoutManager extends LayoutManager implements LayoutManagerItemGetterCallback {
    public String internalTag;

    public TvizRecyclerViewLayoutManager(Context context) {
        super(context);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable result = super.onSaveInstanceState();

        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other Parcelable is ignored, so a state of an unknown type leaves the default layout
        // instead of reaching the superclass.
        if (state instanceof LayoutManager.SavedState)
            super.onRestoreInstanceState(state);
    }

    public int getFirstItemId() {
        return findFirstCompletelyVisibleItemPosition();
    }

    public int getLastItemId() {
        // This returns 0 instead of a position when getChildAt finds no view at the last child
        // index.
        return getChildAt((getChildCount()-1)) == null ? 0 : findLastCompletelyVisibleItemPosition();
    }

    public static class TvizRVLMSavedState implements Parcelable {

        /**
         * The CREATOR rebuilds instances through the Parcel constructor, so its field read order
         * must match writeToParcel.
         */
        public static final Creator<TvizRVLMSavedState> CREATOR = new Creator<TvizRVLMSavedState>() {
            @Override
            public TvizRVLMSavedState createFromParcel(Parcel in) {
                return new TvizRVLMSavedState(in);
            }

            @Override
            public TvizRVLMSavedState[] newArray(int size) {
                return new TvizRVLMSavedState[size];
            }
        };
        public int anchorOffset;
        public int anchorPosition;


        protected TvizRVLMSavedState() {
        }
        protected TvizRVLMSavedState(Parcel in) {
            // The position is read before the offset, the same order writeToParcel uses. Reversing
            // either side would swap the two values.
            anchorPosition = in.readInt();
            anchorOffset = in.readInt();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This writes the fields in the order the Parcel constructor reads them back.
            dest.writeInt(anchorPosition);
            dest.writeInt(anchorOffset);
        }


    }
}
