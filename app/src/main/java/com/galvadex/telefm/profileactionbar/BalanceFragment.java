/*
 * A profile tab that lists the signed user's credit history as cards, each showing an image,
 * title, description and points. setBalance runs from onCreateView and again on every onResume.
 * Each run rebuilds the adapter from the user's current history and hides the empty-state layout
 * when there are rows. On phones a header placeholder is added, and scrolls are reported with this
 * tab's index so a shared header can follow the list.
 */
package com.galvadex.telefm.profileactionbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.profile.ScrollTabHolderFragment;
import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.api.user.Credit;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class BalanceFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

	private static final String ARG_POSITION = "position";

	private int mPosition;

	AQuery aq;

	private ListView itemsListView;
	
	/**
	 * The user's credit history, or an empty list when the user has no credits object.
	 */
	private ArrayList<Credit> userCredits;

	private View view;
	
	@Override
	public void onResume() {
		super.onResume();
		setBalance();
	}

	private void setBalance(){
		if (TeleFMApplication.socialController.getSignedUser().getUserCredits() != null)
			userCredits = TeleFMApplication.socialController.getSignedUser().getUserCredits().getHistory();
		else
			userCredits = new ArrayList<Credit>();

		// A new adapter on every call resets lastPosition, so cards animate again after each
		// resume.
		itemsListView.setAdapter(new BalanceAdapter());
		// On phones the header placeholder counts as a row, so an empty list still has one
		if (itemsListView.getAdapter().getCount()!=(UtilsMethods.isTablet()?0:1)){
			// Nothing in this fragment makes the empty-state layout visible again once it is
			// hidden.
			view.findViewById(R.id.no_balance_layout).setVisibility(View.GONE);
		}
	}

	public static Fragment newInstance(int position) {
		BalanceFragment f = new BalanceFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_balance, container,
				false);

		aq = new AQuery(view);

		itemsListView = aq.id(R.id.balanceListView).getListView();
		if (!UtilsMethods.isTablet()){
			View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, itemsListView, false);
			itemsListView.addHeaderView(placeHolderView);
			// Pushes the empty-state layout down by the header height, so it starts below the
			// shared header on phones.
			view.findViewById(R.id.no_balance_layout).setPadding(0, (int)getResources().getDimension(R.dimen.header_height), 0, 0);
		}
		// Needs view and itemsListView assigned above. onResume then calls setBalance again right
		// after creation.
		setBalance();
		itemsListView.setOnScrollListener(this);

		return view;
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && itemsListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		itemsListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount, mPosition);
	}

	class BalanceAdapter extends BaseAdapter {
	    int lastPosition = -1;
		@Override
		public int getCount() {
			return userCredits == null?0:userCredits.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Recycled cards reuse the views cached in their holder. Only new cards are inflated
			// and looked up.
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.card_balance, null, true);
				// aq.id(holder.x) targets the held view directly, so it does not matter which card
				// aq was last built for.
				aq = new AQuery(convertView);
				ViewHolderBalance viewHolderBalance = new ViewHolderBalance();
				viewHolderBalance.image = aq.id(R.id.image).getImageView();
				viewHolderBalance.title = aq.id(R.id.title).getTextView();
				viewHolderBalance.description = aq.id(R.id.description).getTextView();
				viewHolderBalance.score = aq.id(R.id.score).getTextView();
				viewHolderBalance.animation = (AnimationSet)AnimationUtils.loadAnimation(getActivity(), R.anim.listview_card_animation);
				convertView.setTag(viewHolderBalance);
			}
			ViewHolderBalance holder = (ViewHolderBalance)convertView.getTag();
			Credit credit = userCredits.get(position);
			aq.id(holder.image).image(credit.getImage());
			aq.id(holder.title).text(credit.getTitle());
			aq.id(holder.description).text(credit.getDescription());
			// Points always get a "+" prefix, so 50 shows as "+50".
			aq.id(holder.score).text("+"+credit.getPoints());
			
            // A card animates only the first time its position is reached while scrolling down.
            if (position > lastPosition) {
                convertView.startAnimation(holder.animation);
                lastPosition = position;
            } 
			return convertView;
		}
		
	}
	/**
	 * Caches a card's subviews and its own animation instance, which is stored on the card as its
	 * tag.
	 */
	class ViewHolderBalance {
		ImageView image;
		TextView title;
		TextView score;
		TextView description;
		AnimationSet animation;
	}
}
