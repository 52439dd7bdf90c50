/*
 * Keeps one floating header view per grid column above a schedule grid, driven by callbacks from
 * the grid's layout manager. The listener from getOnHeaderChange gets onHeader with an adapter
 * position and a column. It reuses that column's current header when the entry's view type
 * matches, and otherwise inflates a new one into the header container and positions it. It then
 * binds the header from the adapter's entry. onCloseHeader only hides a column's header, and
 * updateChannelName edits shown channel headers in place. init must run before any callback, and
 * setAdapter before onHeader, because both read the fields these set.
 */
package com.galvadex.telefm.ui.schedule.stickyheadersgrid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvadex.telefm.R;
import com.galvadex.telefm.ui.schedule.DayScheduleAdapter;
import com.galvadex.telefm.ui.schedule.EntryTypes;
import com.galvadex.telefm.ui.schedule.TvizGridRecyclerViewLayoutManager;
import com.galvadex.telefm.ui.schedule.entry.ScheduleChannelEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleEntry;
import com.galvadex.telefm.ui.schedule.entry.ScheduleNativeBannerHeaderEntry;
import com.galvadex.telefm.util.date.DateUtils;
import com.galvadex.telefm.util.view.ResUtils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class StickyGridHeaders {
    private LayoutInflater inflater;
    /**
     * Column index to the header view that column currently owns; init fills every column with
     * null, and a column gets a view only on its first onHeader.
     */
    private Map<Integer, View> gridStickyHeaders;
    private int spanCount;
    private OnHeaderChangeListener listener;
    private Activity activity;
    private DayScheduleAdapter adapter;

    /**
     * Maps an entry view type to the layout resource inflated for it; only the channel and native
     * banner types are registered.
     */
    private Map<Integer, Integer> entryTypeToRes;

    /**
     * Container found by id in the given layout; every header is added here as a child, and
     * inflateView casts the child's params to FrameLayout.LayoutParams, so this parent must
     * produce FrameLayout params.
     */
    private ViewGroup headersParent;

    /**
     * Pixel size of the layout_padding_quarter dimension, passed to each HeaderMargin to offset
     * headers.
     */
    private int layoutPaddingQuarter;

    public StickyGridHeaders(View layout, Activity activity, int headerContainerRes) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        headersParent = layout.findViewById(headerContainerRes);
        listener = new OnHeaderChangeListener();
    }

    public void setAdapter(DayScheduleAdapter adapter) {
        this.adapter = adapter;
    }

    public void init(int spanCount) {
        // spanCount must be set first, because initGridStickyHeaders loops up to it.
        this.spanCount = spanCount;
        initGridStickyHeaders();
        initEntryTypeToRes();
        layoutPaddingQuarter = activity.getResources().getDimensionPixelOffset(R.dimen.layout_padding_quarter);
    }

    public TvizGridRecyclerViewLayoutManager.OnHeaderChange getOnHeaderChange() {
        return listener;
    }

    private void initGridStickyHeaders() {
        gridStickyHeaders = new HashMap<>();
        // Puts an explicit null key for each column, so lookups for columns without a header
        // return null.
        for(int i = 0; i < spanCount; i++)
            gridStickyHeaders.put(i, null);
    }

    // view type 0 is a channel header, 10 is a native banner header
    private void initEntryTypeToRes() {
        entryTypeToRes = new HashMap<>();
        entryTypeToRes.put(EntryTypes.CHANNEL_ENTRY, R.layout.item_schedule_channel);
        entryTypeToRes.put(EntryTypes.NATIVE_BANNER_HEADER_ENTRY, R.layout.item_schedule_nativebanner_header);
    }

    /**
     * Walks every column and changes only headers whose tag is a channel entry with this id; the
     * name field gets channel.name and the formatted user title goes to the number field, matching
     * what setupView shows.
     */
    public void updateChannelName(int channel_id, String userTitle) {
        // update all headers with this channel_id
        for(int i = 0; i < spanCount; i++) {
            View v = gridStickyHeaders.get(i);
            if (v != null) {
                // The tag is the entry last bound to this header, set in inflateView or replaced
                // on reuse in onHeader.
                ScheduleEntry entry = (ScheduleEntry) v.getTag();
                if (entry.getViewType() == EntryTypes.CHANNEL_ENTRY) {
                    ScheduleChannelEntry value = (ScheduleChannelEntry)entry;
                    if (value.channel.id == channel_id) {
                        // This changes the shared channel object, and setUserTitle then rebuilds
                        // value.title; the header shows the same texts as setupView does.
                        value.channel.userTitle = userTitle;
                        value.setUserTitle();
                        setupNewChannelName(v, value.channel.name);
                        final TextView numberTextView = v.findViewById(R.id.number);
                        if (value.channel.hasUserTitle()) {
                            numberTextView.setVisibility(View.VISIBLE);
                            numberTextView.setText(value.getFormattedUserTitle());
                        } else {
                            numberTextView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private void setupNewChannelName(View view, String userTitle) {
        final TextView nameTextView = view.findViewById(R.id.name);
        nameTextView.setText(userTitle);
    }

    class OnHeaderChangeListener implements TvizGridRecyclerViewLayoutManager.OnHeaderChange {

        /**
         * Read once when the listener is built in the StickyGridHeaders constructor; while it is
         * 0, every channel header bound by setupView hides its play button.
         */
        private long serverDelta = DateUtils.getServerDeltaTime();

        public OnHeaderChangeListener() {}

        @Override
        public void onHeader(View view, int pos, int col, int dleft, int dright) {
            Timber.d("DBGHEADER onHeader pos "+pos+"; col "+col+"; dleft + "+dleft+"; dright "+dright);
            // The header this column showed before, or null if the column never had one.
            final View prevHeader = gridStickyHeaders.get(col);
            View header;
            final ScheduleEntry entry = adapter.getOneEntry(pos);
            if (prevHeader != null) {
                final int prevType = ((ScheduleEntry)prevHeader.getTag()).getViewType();
                // Same view type: keep the view and only swap its tag. Its layout params and
                // margins stay as first inflated, so a new dleft is not applied on reuse.
                if (prevType == entry.getViewType()) {
                    header = prevHeader;
                    header.setTag(entry);
                } else {
                    // entry types did not match. need to re-inflate.
                    headersParent.removeView(prevHeader);
                    header = inflateView(entry, view, entryTypeToRes.get(entry.getViewType()), new HeaderMargin(spanCount, col, dleft, layoutPaddingQuarter));
                    gridStickyHeaders.put(col, header);
                }
                // Makes the header visible again in case onCloseHeader hid it earlier.
                header.setVisibility(View.VISIBLE);
            } else {
                header = inflateView(entry, view, entryTypeToRes.get(entry.getViewType()), new HeaderMargin(spanCount, col, dleft, layoutPaddingQuarter));
                gridStickyHeaders.put(col, header);
            }
            // Bound on every call, reuse included, so click listeners capture the current entry
            // and adapter position.
            setupView(header, entry, pos);
        }

        @Override
        public void onCloseHeader(View v, int pos, int col) {
            // INVISIBLE keeps the view in the map and in the container, so a later onHeader for
            // this column can reuse it.
            if (gridStickyHeaders.get(col) != null)
                gridStickyHeaders.get(col).setVisibility(View.INVISIBLE);
        }

        private View inflateView(final ScheduleEntry entry, View anchorView, int viewRes, HeaderMargin headerMargin) {
            // Inflated with attachToRoot false so the params come from headersParent; the view is
            // then added by hand.
            final View header = inflater.inflate(viewRes, headersParent, false);
            header.setTag(entry);
            headersParent.addView(header);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)header.getLayoutParams();
            // Width is copied from the grid cell view; if that view is not laid out yet, this is
            // 0.
            lp.width = anchorView.getWidth();
            lp.setMargins(headerMargin.getLeft(), headerMargin.getTop(), headerMargin.getRight(), headerMargin.getBottom());
            header.setLayoutParams(lp);
            return header;
        }

        private void setupView(View view, ScheduleEntry entry, int adapterPosition) {
            if (entry.getViewType() == EntryTypes.CHANNEL_ENTRY) {
                final ScheduleChannelEntry value = (ScheduleChannelEntry)entry;
                final ImageView imageView = view.findViewById(R.id.image);
                final TextView nameTextView = view.findViewById(R.id.name);
                final TextView numberTextView = view.findViewById(R.id.number);
                final ImageView playVideo = view.findViewById(R.id.video_play);

                // When serverDelta is not 0, the first matching case wins: free broadcast, then
                // paid, then blocked, then disabled. Each case sets an icon and a click listener.
                if (serverDelta == 0) {
                    playVideo.setVisibility(View.GONE);
                } else {
                    View.OnClickListener vOnClickListener;
                    if (value.channel.hasFreeBroadcast()) {
                        playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, false));
                        playVideo.setVisibility(View.VISIBLE);
                        vOnClickListener =v -> {
                            adapter.getOnClickForBroadcastClickListener().onClick(value.channel.getBroadcastURL(),
                                    value.channel.getBroadcastHTML(),
                                    value.channel.name,
                                    null,
                                    value.channel.id, value.channel.packagePartnerType);
                        };
                    } else if (value.channel.hasPaidMiBroadcast()) {
                        playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(false, false));
                        playVideo.setVisibility(View.VISIBLE);
                        vOnClickListener = v -> {
                            adapter.getOnClickForPayVideoClickListener().onClick(value.channel.name, null, value.channel.id, value.channel.getMiNumber());
                        };
                    } else if (value.channel.hasBlockedBroadcast()) {
                        // Blocked channels get the blocked variant of the play icon, and a click
                        // goes to the buy-channels listener.
                        playVideo.setImageResource(ResUtils.getPlayIconDependsOnBlock(true, false));
                        playVideo.setVisibility(View.VISIBLE);
                        vOnClickListener = v -> {
                            adapter.getOnClickBuyChannelsClickListener().onClick(value.channel.name, null, value.channel.id, value.channel.getMiNumber());
                        };
                    } else {
                        playVideo.setImageResource(ResUtils.getDisablePlayIcon(false));
                        playVideo.setVisibility(View.VISIBLE);
                        vOnClickListener = v -> {
                            adapter.getOnClickForDisabledVideoClickListener().onClick(value.channel.name, value.channel.id);
                        };
                    }
                    playVideo.setOnClickListener(vOnClickListener);
                }
                // Loads the channel's themed logo with Glide, caching with DiskCacheStrategy.ALL.
                Glide.with(activity).load(value.channel.getThemedLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                nameTextView.setText(value.channel.name);

                if (value.channel.hasUserTitle()) {
                    numberTextView.setVisibility(View.VISIBLE);
                    numberTextView.setText(value.getFormattedUserTitle());
                } else {
                    numberTextView.setVisibility(View.GONE);
                }

                final View item_channel_header_layout = view.findViewById(R.id.channel_header);
                // The header row click and the context menu both report the adapter position
                // captured when this header was last bound.
                item_channel_header_layout.setOnClickListener(v -> adapter.getOnChannelClickListener().onClick(adapterPosition));

                final View moreView = view.findViewById(R.id.context_menu);
                moreView.setOnClickListener(v -> adapter.getOnChannelOptionsClickListener().onClick(adapterPosition, v, value));
            } else if (entry.getViewType() == EntryTypes.NATIVE_BANNER_HEADER_ENTRY) {
                // Native banner header: the logo and name come from the banner, and a click on the
                // whole view opens it.
                final ScheduleNativeBannerHeaderEntry value = (ScheduleNativeBannerHeaderEntry)entry;
                final ImageView imageView = view.findViewById(R.id.logo_image);
                final TextView nameTextView = view.findViewById(R.id.name);
                Glide.with(activity).load(value.banner.image_logo).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                nameTextView.setText(value.banner.name);
                view.setOnClickListener(v -> {
                    adapter.getOnClickNativeBanner().onClick((value.banner));
                });
                final View contextMenu = view.findViewById(R.id.context_menu);
                // The context menu passes the clicked view as well, unlike the plain banner click.
                contextMenu.setOnClickListener(v -> {
                    adapter.getOnClickNativeBannerWithView().onClick(value.banner, v);
                });

            }
        }
    }

    /**
     * Header margins from the column and padding: top is half the padding pulled upward, right and
     * bottom are 0, and left is dleft plus an amount that depends on the column.
     */
    private class HeaderMargin {
        private int span;
        private int col;
        private int left;
        private int paddingQuater;

        public HeaderMargin(int span, int col, int left, int paddingQuater) {
            this.span = span;
            this.col = col;
            this.left = left;
            this.paddingQuater = paddingQuater;
        }

        int getTop() {
            // Integer division: with paddingQuater 8 the top margin is -4; with 5 it is -2.
            return -paddingQuater/2;
        }

        int getBottom() {
            return 0;
        }

        int getLeft() {
            // Example with paddingQuater 8 and span 3: column 0 gets dleft+16, column 2 (last)
            // gets dleft+4, and column 1 gets dleft+8. With span 1, column 0 is also the last
            // column, but the first check wins, so it gets dleft+16.
            return left + (col == 0 ? 2*paddingQuater : (col == span - 1) ? paddingQuater/2 : paddingQuater);
        }

        int getRight() {
            return 0;
        }


    }

}
