/*
 * Keeps the state of a filter button and its container: the checked flag, a set of caller tags
 * wanting the container shown, and view ids that setup resolves against an activity. Parcelling
 * stores the ids, the checked flag and the tags. The views and the click callback are not written,
 * so after restoring, setup and setClickCallback must run again. The listener is attached by
 * whichever of those two runs second. setVisible acts like a set of reasons to show: the container
 * is visible while at least one tag is held and hidden when the last is removed.
 */
package com.galvadex.telefm.ui.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvadex.telefm.util.widget.FilterButtonLayout;

import java.util.ArrayList;
import java.util.List;

public class FilterButtonManager implements Parcelable {

	private int idFilterContainerLayout;
	private int idFilterButtonLayout;
	private View filterContainerLayout;
	private FilterButtonLayout filterButtonLayout;
	private ClickCallback clickCallback;
	private List<String> tags;
	/**
	 * Stored even while no button view is bound, and returned by getChecked.
	 */
	private boolean check = false;

	public interface ClickCallback {
		void onClick(View v);
	}

	public FilterButtonManager(int idFilterButtonLayout, int idFilterContainerLayout) {
		this.idFilterButtonLayout = idFilterButtonLayout;
        this.idFilterContainerLayout = idFilterContainerLayout;
		tags = new ArrayList<>();
	}

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        setupClickCallback();
    }

	/**
	 * A null title keeps the button's current text. The state is recorded even before setup binds
	 * the views.
	 */
	public void setFilter(boolean state, String title) {
		check = state;
		if (filterButtonLayout != null) {
			filterButtonLayout.setButtonCheck(state, null);
			if (title != null)
				filterButtonLayout.setText(title);
		}
	}

	public boolean getChecked() {
		return check;
	}

    private void setupClickCallback() {
        // Needs both the view and the callback, so an earlier call that found either missing
        // leaves no listener.
        if (filterButtonLayout != null && clickCallback != null)
            filterButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallback.onClick(v);
                }
            });
    }

	/**
	 * The container starts hidden here unless tags are held.
	 */
	public void setup(AppCompatActivity activity) {
		// findViewById can return null when the layout lacks these ids. Later view calls check for
		// null.
		filterContainerLayout = activity.findViewById(idFilterContainerLayout);
		filterButtonLayout = (FilterButtonLayout) activity.findViewById(idFilterButtonLayout);
        setupClickCallback();
        if(filterContainerLayout != null)
		    filterContainerLayout.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
	}



	public void setVisible(boolean state, String tag) {
		// A null or empty tag is ignored, so it can neither show nor hide the container.
		if (tag == null || tag.isEmpty()) {
			return;
		}

		if (state) {
			// Each tag is held once. Showing "a" twice and then hiding "a" once hides the
			// container when no other tag is held. With "a" and "b" held, hiding "a" keeps it
			// visible.
			if (!tags.contains(tag)) {
				setViewsVisible();
				tags.add(tag);
			}
		} else {
			if (tags.contains(tag)) {
				tags.remove(tag);
				if (tags.isEmpty()) {
					setViewsInvisible();
				}
			}
		}
	}

	private void setViewsVisible() {
		if (filterContainerLayout != null) {
			filterContainerLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setViewsInvisible() {
		if (filterContainerLayout != null) {
			filterContainerLayout.setVisibility(View.GONE);
		}
	}

	// Parcelable
	public static final Parcelable.Creator<FilterButtonManager> CREATOR = new Parcelable.Creator<FilterButtonManager>() {
		public FilterButtonManager createFromParcel(Parcel in) {
			return new FilterButtonManager(in);
		}

		public FilterButtonManager[] newArray(int size) {
			return new FilterButtonManager[size];
		}
	};

	/**
	 * Fields must be read in the order writeToParcel writes them: button id, container id, checked
	 * flag as int, tags.
	 */
	private FilterButtonManager(Parcel in) {
		this.idFilterButtonLayout = in.readInt();
		this.idFilterContainerLayout = in.readInt();
		this.check = (in.readInt() == 1);
		tags = new ArrayList<>();
		in.readStringList(tags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(idFilterButtonLayout);
		out.writeInt(idFilterContainerLayout);
		// The boolean is written as 1 or 0 to match the readInt comparison in the parcel
		// constructor.
		out.writeInt(check ? 1 : 0);
		out.writeStringList(tags);
	}
}
