/*
 * Supplies the channel list's layout manager, adapter and item decorations, built from state
 * handed to the constructor and from screen size and orientation. The entries list is held by
 * reference, so the decorations read whatever it contains at layout time and match items by
 * adapter position. The layout manager chooses the column count. In the two-column layouts, the
 * decorations use the position's parity to pick side margins.
 */
package com.galvadex.telefm.ui.channel.browse;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.base.list.entry.Entry;
import com.galvadex.telefm.ui.channel.browse.entry.DoAllEntry;
import com.galvadex.telefm.ui.navigation.NavigationController;
import com.galvadex.telefm.util.environment.EnvUtils;
import com.galvadex.telefm.util.view.recycler.OnChildClickListener;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

@dagger.Module
public class ChannelBrowseModule {

	private static final int GRID_CELL_SPACE = R.dimen.layout_padding;
	private static final int GRID_CELL_HALF_SPACE = R.dimen.layout_padding_half;
	private static final int GRID_CELL_QUART_SPACE = R.dimen.layout_padding_quarter;
	public static final int TABLET_PORT_COL_COUNT = 2;
	public static final int TABLET_LAND_COL_COUNT = 3;
	public static final int PHONE_LAND_COL_COUNT = 2;

	private List<Entry> entries;
	private boolean isTutorial;
	private OnChildClickListener onAddClickListener;
	private OnChildClickListener onAddAllChannelsListener;

	/**
	 * isTutorial and both listeners go straight to the adapter; entries is kept only for the
	 * decorations.
	 */
	public ChannelBrowseModule(List<Entry> appList, boolean isTutorial,
							   OnChildClickListener onAddClickListener, OnChildClickListener onAddAllChannelsListener) {
		this.entries = appList;
		this.isTutorial = isTutorial;
		this.onAddClickListener = onAddClickListener;
		this.onAddAllChannelsListener = onAddAllChannelsListener;
	}

	@Provides
	@Named("channel_browse_layout_manager")
	RecyclerView.LayoutManager provideLayoutManager(Activity activity, @Named("is_landscape") boolean isLandscaspe) {
		// Ten-inch tablets get a grid of 3 columns in landscape or 2 in portrait, other landscape
		// screens a 2-column grid, and portrait phones a single-column list.
		if (EnvUtils.is10InchTablet()) {
			return new GridLayoutManager(activity, isLandscaspe ? TABLET_LAND_COL_COUNT : TABLET_PORT_COL_COUNT);
		} else if (isLandscaspe) {
			return new GridLayoutManager(activity, PHONE_LAND_COL_COUNT);
		} else {
			return new LinearLayoutManager(activity);
		}
	}

	@Provides
	@Named("channel_browse_adapter")
	ChannelListAdapter provideAdapter(Activity activity, NavigationController navigationController) {
		return new ChannelListAdapter(activity, navigationController, isTutorial, onAddClickListener, onAddAllChannelsListener);
	}

	@Provides
	@Named("channel_browse_decorators")
	List<RecyclerView.ItemDecoration> provideDecorators(@Named("is_tablet") final boolean isTablet, final @Named("is_landscape") boolean isLandscape, Resources res) {
		// Dimension resources are turned into whole pixel offsets once per call and captured by
		// the decoration built below.
		final int gridCellSpace = res.getDimensionPixelOffset(GRID_CELL_SPACE);
		final int gridCellHalfSpace = res.getDimensionPixelOffset(GRID_CELL_HALF_SPACE);
		final int gridCellQuartSpace = res.getDimensionPixelOffset(GRID_CELL_QUART_SPACE);

		List<RecyclerView.ItemDecoration> decorators = new ArrayList<>();
		if (EnvUtils.is10InchTablet()) {
			decorators.add(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					int position = parent.getChildAdapterPosition(view);
					// Positions outside the entries list, such as the -1 reported for a view no
					// longer in the adapter, keep the offsets left by the superclass.
					if (position >= 0 && position < entries.size()) {
						// A DoAllEntry gets a full cell space below it; other entries get half a
						// space above and below.
						if (entries.get(position) instanceof DoAllEntry) {
							outRect.top += gridCellHalfSpace;
							outRect.bottom = gridCellSpace;
						} else {
							outRect.bottom = gridCellHalfSpace;
							outRect.top = gridCellHalfSpace;
						}
						if (!isLandscape) {
							// In the two-column portrait grid, an even position is treated as the
							// left column. For example, with a 16-pixel space and a 4-pixel
							// quarter, position 2 gets 32 on the left and 4 on the right, and
							// position 3 the mirror image.
							outRect.left = (position) % 2 == 0 ? gridCellSpace * 2 : gridCellQuartSpace;
							outRect.right = (position) % 2 == 0 ? gridCellQuartSpace : gridCellSpace * 2;
						} else {
							outRect.left = gridCellHalfSpace;
							outRect.right = gridCellHalfSpace;
						}
					}
				}
			});
		} else {
			decorators.add(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					int position = parent.getChildAdapterPosition(view);
					if (position >= 0 && position < entries.size()) {
						if (entries.get(position) instanceof DoAllEntry) {
							outRect.top = gridCellHalfSpace;
							outRect.bottom = gridCellSpace;
						} else {
							// On phones, entries other than DoAllEntry get only a quarter space on
							// top. In portrait, the last item also gets a full space at the bottom
							// to pad the end of the list.
							outRect.top = gridCellQuartSpace;
							if (!isLandscape && position == entries.size() - 1)
								outRect.bottom = gridCellSpace;
						}
						if (!isLandscape) {
							outRect.left = gridCellHalfSpace;
							outRect.right = gridCellHalfSpace;
						} else {
							// Phone landscape is a two-column grid, so parity again picks the wide
							// outer side, here twice the half space.
							outRect.left = (position) % 2 == 0 ? gridCellHalfSpace * 2 : gridCellQuartSpace;
							outRect.right = (position) % 2 == 0 ? gridCellQuartSpace : gridCellHalfSpace * 2;
						}
					}
				}
			});
		}
		return decorators;
	}

}
