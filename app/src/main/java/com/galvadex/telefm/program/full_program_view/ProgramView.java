/*
 * Lays out a scrollable TV programme grid in which each channel is a row made of a channel view on
 * the left followed by up to childsPerRow programme views, all created and bound by the adapter. A
 * vertical drag or fling moves every row through mScrollY and rebuilds the attached rows with
 * initCategories. A horizontal drag moves only the touched row through mScrollX; once
 * HorizontalScroller settles, it shifts that row's entry in positions and resets the grid time to
 * the programme now shown. positions holds, per channel, the index of the first programme shown,
 * derived from currentTime. setChanals or setAdapter must run before layout or touch handling,
 * because those read mChanals, mAdapter and positions.
 */
package com.galvadex.telefm.program.full_program_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Scroller;

import com.androidquery.util.AQUtility;
import com.galvadex.telefm.R;
import com.galvadex.telefm.program.view.OnDelayChangedListener;
import com.galvadex.telefm.program.view.OnProgramClickListener;
import com.galvadex.telefm.program.view.OnTimeChangedListener;
import com.galvadex.telefm.util.date.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Stack;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;
import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

/**
 * Implements OnTimeChangedListener so a clock source can push a new time straight into the grid
 * through onTimeChanged.
 */
public class ProgramView<AD extends Adapter> extends ViewGroup implements OnTimeChangedListener {
    public static final String PROGRAM_VIEW_TAG = "program_view_tag";
    /**
     * Values returned by the data set observer's getScrollState: idle, finger dragging, or
     * vertical fling running.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    private ProgramView<AD>.VerticalScroller verticalScroller;
    private ProgramView<AD>.HorizontalScroller horizontalScroller;

    /**
     * Width of the channel column at the left of every row; the default row height is twice this
     * value.
     */
    private final int categoryWidth;

    /**
     * Vertical offset of row 0's top edge. It is 0 at the top and goes negative as the user
     * scrolls down, with a lower bound of -(maxScrollY - height); values outside that range occur
     * only while over-scrolling during a drag.
     */
    private float mScrollY = 0;
    /**
     * Total content height, set in setAdapter as group count times (childHeight + dividerSize).
     */
    private int maxScrollY = 0;
    /**
     * Horizontal offset added only to the programme views of scrollingRow while a horizontal drag
     * or snap runs; it returns to 0 when the snap finishes.
     */
    private float mScrollX = 0;
    /**
     * Row currently scrolled horizontally, or -1 when there is none.
     */
    private int scrollingRow = -1;

    /**
     * Holders of removed views: removeView and removeViewAt push onto these stacks, and
     * getChildViewHolder and getGroupViewHolder pop from them before asking the adapter to create
     * a new one.
     */
    private Stack<ViewHolder> childViewsRecycled;
    private Stack<ViewHolder> groupViewsRecycled;

    /**
     * Fraction of the free width one programme takes: 0.6 on tablets, 1 otherwise.
     */
    private float itemsPerScreen = UtilsMethods.isTablet() ? 0.6f : 1;

    /**
     * Rounds 1/itemsPerScreen: on a tablet 1/0.6 is 1.67, plus 0.5 gives 2.17, so 2 programmes per
     * row; on a phone 1 + 0.5 truncates to 1.
     */
    private int childsPerRow = (int) (1f / itemsPerScreen + 0.5);
    /**
     * Stays -1 until the first onLayout, when the view's width is known and initChildSize can run.
     */
    private int childWidth = -1;

    private int childHeight;
    private int dividerSize;
    /**
     * When false, the next onRestoreInstanceState ignores the saved bundle once and sets the flag
     * back to true.
     */
    public boolean needRestoreState = true;

    /**
     * Alarm arrays are kept here so that an adapter set later still receives them in setAdapter.
     */
    private int[] ids;
    private int[] ppids;
    private int[] excluded;
    private int[] eids;

    private int idSelectedChannel = -1;

    private OnTimeChangedListener mOnTimeChangedListener;
    private OnDelayChangedListener mOnDelayChangedListener;
    private OnProgramClickListener mOnProgramClickListener;

    /**
     * Per channel index, the index of the first programme shown in that row; setAdapter sizes it
     * to the channel count.
     */
    private int[] positions;

    private ArrayList<Chanal> mChanals;
    /**
     * Channel count read from saved state; setChanals keeps the restored mScrollY only when the
     * new list has this many channels.
     */
    private int restoredChannelsCount = 0;
    private AD mAdapter;

    /**
     * The touch distance a finger must travel before a gesture counts as a scroll and children
     * stop getting events.
     */
    private int mTouchSlop;
    private PointF lastTouchPoint = new PointF();
    private PointF firstTouchPoint = new PointF();

    private boolean isScrolling = false;
    private VelocityTracker mVelocityTracker;
    /**
     * Units passed to computeCurrentVelocity, so velocity is pixels per 450 ms, which ACTION_UP
     * then uses directly as the fling distance.
     */
    private static final int VELOCITY_SPEED = 450;

    /**
     * Axis the current gesture is locked to, read by onLayout and both scrollers.
     */
    private volatile ScrollDestination scrollDestination = ScrollDestination.none;
    /**
     * Set once a drag starts and cleared on the next ACTION_DOWN, so children get no events after
     * the synthetic cancel.
     */
    private boolean eatMotionEvent = false;

    /**
     * Reference time in milliseconds against which programme start and end seconds are compared.
     */
    private long currentTime;

    private boolean isDirty = false;

    /**
     * Observer the adapter notifies. Both callbacks post their work to the view's message queue.
     * They skip rebuilding rows while a drag or vertical fling runs, because those rebuild rows
     * themselves as they move.
     */
    private ProgramDataSetObserver mDataSetObserver = new ProgramDataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d("ProgramView", "ProgramView onChanged");
                    // Positions are refreshed even when the rebuild is skipped, so the next
                    // rebuild by a scroller uses current indexes.
                    initPositions();
                    if (!isScrolling && !verticalScroller.isFlinging()) {
                        initCategories(true);
                        requestLayout();
                    }
                }
            });
        }

        @Override
        public int getScrollState() {
            int out = SCROLL_STATE_IDLE;
            if (isScrolling) out = SCROLL_STATE_SCROLL;
            // A running vertical fling overrides the drag state.
            if (verticalScroller.isFlinging()) out = SCROLL_STATE_FLING;
            return out;
        }

        @Override
        public void onChannelChanged(final int channelId) {
            post(new Runnable() {
                @Override
                public void run() {
                    int firstVisiblePosition = findFirstVisibleCategory();
                    // Visible row count rounded up: height 1000 with rows of 200 gives 5.0 + 0.99,
                    // which truncates to 5.
                    int childsPerScreen = (int) ((float)getHeight() / (childHeight + dividerSize) + 0.99F);
                    if (mChanals != null) {
                        final int length = mChanals.size();
                        boolean needRedraw = false;
                        for (int i = 0; i < length; i++) {
                            Chanal chanal = mChanals.get(i);
                            if (channelId == chanal.id) {
                                initPositionsInChannel(chanal, i);
                                // Redraws only if the changed channel's row lies in the visible
                                // range [first, first + childsPerScreen).
                                if (firstVisiblePosition <= i && i < firstVisiblePosition + childsPerScreen) {
                                    needRedraw = true;
                                }
                                break;
                            }
                        }
                        if (needRedraw && !isScrolling && !verticalScroller.isFlinging()) {
                            initCategories(true);
                            requestLayout();
                        }
                    }
                }
            });
        }
    };

    public ProgramView(Context context) {
        this(context, null);
    }

    public ProgramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        categoryWidth = getResources().getDimensionPixelSize(R.dimen.ruller_width);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The system slop plus 60 dp, so a gesture must travel farther before it is taken as a
        // scroll.
        mTouchSlop = configuration.getScaledTouchSlop() + AQUtility.dip2pixel(getContext(), 60f);

        dividerSize = getResources().getDimensionPixelSize(R.dimen.layout_padding);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgramView);
        try {
            // Index 0 is the first attribute of the ProgramView styleable; without it, rows are
            // twice the channel column width high.
            childHeight = typedArray.getDimensionPixelSize(0, categoryWidth * 2);
        } finally {
            typedArray.recycle();
        }

        setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        verticalScroller = new VerticalScroller();
        horizontalScroller = new HorizontalScroller();

        // One tracker is kept for the view's lifetime and cleared on each ACTION_DOWN.
        mVelocityTracker = VelocityTracker.obtain();
        currentTime = DateUtils.getCurrentTimeGMT();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // childWidth depends on the laid-out width, so it is computed on the first layout.
        if (childWidth == -1) initChildSize();

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            int left = 0;
            int right = 0;

            ViewHolder item = getChild(i);
            ViewGroup.LayoutParams params = item.itemView.getLayoutParams();

            // Layout params carry the row in height and the programme index in width, not real
            // sizes.
            int group = params.height;
            int pos = params.width;

            // view type 0 is a channel (group) view, 1 is a program item view
            if (item.viewType == 0) {
                right = categoryWidth;
            } else if (item.viewType == 1) {
                // Only the row being dragged or snapped gets mScrollX added; every other row sits
                // at rest.
                if (scrollDestination == ScrollDestination.horizontal && group == scrollingRow) {
                    // With categoryWidth 100, divider 10, childWidth 300 and positions[group] 4:
                    // pos 5 gives left 110 + 310 = 420, pos 3 gives 110 − 310 = −200 (off the left
                    // edge), and pos 4 gives 110.
                    if (positions[group] > pos) {
                        int posCount = positions[group] - pos;
                        left = categoryWidth + dividerSize - (childWidth + dividerSize) * posCount + (int) mScrollX;
                    } else {
                        int posCount = pos - positions[group];
                        left = categoryWidth + dividerSize + (childWidth + dividerSize) * posCount + (int) mScrollX;
                    }
                } else {
                    if (positions[group] > pos) {
                        int posCount = positions[group] - pos;
                        left = categoryWidth + dividerSize - (childWidth + dividerSize) * posCount;
                    } else {
                        int posCount = pos - positions[group];
                        left = categoryWidth + dividerSize + (childWidth + dividerSize) * posCount;
                    }
                }
                right = left + childWidth;
            }
            // With mScrollY −450 and rows of 200, group 2 gets top −50 and group 3 gets top 150.
            int top = (int) (mScrollY + (childHeight + dividerSize) * group);
            int bottom = top + childHeight;
            item.itemView.layout(left, top, right, bottom);
            item.itemView.postInvalidate();
        }
    }

    private void setCurrentScrollY(float scrollY) {
        mScrollY = scrollY;
    }

    private void initChildSize() {
        // With width 1080, categoryWidth 100, no padding, divider 10 and itemsPerScreen 1,
        // childWidth is 980 − 20 = 960.
        childWidth = (int) ((getWidth() - (categoryWidth + getPaddingLeft() + getPaddingRight())) * itemsPerScreen) - 2 * dividerSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes whatever size the parent offers, and each child is measured exactly:
        // group views at categoryWidth, programme views at childWidth, both at childHeight.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight,
                MeasureSpec.EXACTLY);
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
                MeasureSpec.EXACTLY);
        int categoryWidthMeasureSpec = MeasureSpec.makeMeasureSpec(categoryWidth,
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); ++i) {
            ViewHolder holder = getChild(i);
            // Every attached view must carry its ViewHolder as its tag, which getChild reads.
            if (holder == null) throw new NullPointerException("wtf?");
            if (holder.viewType == 0) {
                holder.itemView.measure(categoryWidthMeasureSpec, childHeightMeasureSpec);
            } else if (holder.viewType == 1) {
                holder.itemView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    private ViewHolder getChild(int position) {
        View v = getChildAt(position);
        return v == null ? null : (ViewHolder) v.getTag();
    }

    public void setAdapter(AD adapter) {
        if (adapter != null) {
            // Recycled holders are kept only when an adapter is already set and the new one is an
            // instance of its class; otherwise the stacks are replaced, so holders from another
            // adapter class are not reused.
            boolean needDeleteRecycledViews = true;
            if (mAdapter != null) {
                if (!mAdapter.getClass().isInstance(adapter)) {
                    needDeleteRecycledViews = true;
                } else {
                    needDeleteRecycledViews = false;
                }
            }
            mAdapter = adapter;
            // Listeners, alarms and selection stored before an adapter existed are pushed into the
            // new adapter here.
            if (mOnProgramClickListener != null) mAdapter.setOnProgramClickListener(mOnProgramClickListener);
            if (mOnDelayChangedListener != null) mAdapter.setOnDelayChangedListener(mOnDelayChangedListener);
            mAdapter.setAlarms(ids, ppids, excluded, eids);
            mAdapter.setSelectedChanal(idSelectedChannel);

            initAdapter();

            if (needDeleteRecycledViews) {
                groupViewsRecycled = new Stack();
                childViewsRecycled = new Stack();
            }

            maxScrollY = adapter.getGroupCount() * (childHeight + dividerSize);
            // Sized from mChanals, so the channel list must be set before this call.
            positions = new int[mChanals.size()];

            initPositions();
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Every event is fed to the tracker before the switch, so the velocity read on ACTION_UP
        // includes the last moves.
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eatMotionEvent = false;
                firstTouchPoint.set(ev.getX(), ev.getY());
                isScrolling = false;

                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:

                if (!isScrolling) {

                    // Until the finger moves mTouchSlop on either axis, events keep reaching the
                    // children.
                    if (Math.abs(firstTouchPoint.x - ev.getX()) < mTouchSlop
                            && Math.abs(firstTouchPoint.y - ev.getY()) < mTouchSlop) {
                        break;
                    } else {
                        // The dominant axis decides the direction; during a vertical fling, the
                        // gesture is always treated as vertical.
                        if (Math.abs(firstTouchPoint.x - ev.getX()) > Math.abs(firstTouchPoint.y - ev.getY())
                                && !verticalScroller.isFlinging()) {
                            scrollDestination = ScrollDestination.horizontal;
                            int newScrollingRow = findScrollingRow();
                            // On the same row, the snap is stopped but mScrollX is kept, so the
                            // drag continues from the current offset; a new row starts from 0.
                            if (newScrollingRow == scrollingRow) {
                                horizontalScroller.stopFling();
                            } else {
                                horizontalScroller.stopFling();
                                scrollingRow = newScrollingRow;
                                mScrollX  = 0;
                            }
                        } else {
                            scrollDestination = ScrollDestination.vertical;
                            // Image loads with this tag pause during vertical motion and resume
                            // when VerticalScroller finishes.
                            Picasso.with(getContext()).pauseTag(PROGRAM_VIEW_TAG);
                        }
                    }
                    lastTouchPoint.set(ev.getX(), ev.getY());
                    isScrolling = true;
                    // A copy of the event sent as ACTION_CANCEL makes children drop any press
                    // state before further events are withheld.
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    eatMotionEvent = true;
                    requestLayout();
                }
                if (scrollDestination == ScrollDestination.vertical) {
                    int dy = (int) (lastTouchPoint.y - ev.getY());
                    float lastScrollY = mScrollY;

                    float scrollY = mScrollY - dy;
                    // Past either bound, the drag moves at a fifth of finger speed: a 50 px move
                    // beyond the top shifts the grid by 10 px.
                    if (scrollY > 0) {
                        scrollY = mScrollY - (float) dy / 5f;
                    } else if (scrollY < -(maxScrollY - getHeight())) {
                        scrollY = mScrollY - (float) dy / 5f;
                    }
                    setCurrentScrollY(scrollY);

                    // Same count as getChildsPerScreen(true), but for the previous offset. Rows
                    // are rebuilt only when the first visible row or the row count changes;
                    // smaller moves just relayout.
                    int lastChildsPerScreen = (int) ((float)getHeight() / (childHeight + dividerSize) + 0.99F) + (Math.abs(lastScrollY % (childHeight + dividerSize)) > 0 ? 1 : 0);
                    int childsPerScreen = getChildsPerScreen(true);

                    int lastFirstVisibleCategory = findFirstVisibleCategoryByScroll(lastScrollY);
                    int firstVisibleCategory = findFirstVisibleCategory();

                    if (lastFirstVisibleCategory != firstVisibleCategory || lastChildsPerScreen != childsPerScreen) {
                        initCategories(true);
                        requestLayout();
                    }
                } else if (scrollDestination == ScrollDestination.horizontal) {
                    int dx = (int) (lastTouchPoint.x - ev.getX());

                    mScrollX -= dx;
                    // A row showing its first programme cannot reveal an earlier one. A row at or
                    // past its second-to-last index cannot move further left: with 10 programmes,
                    // position 8 stops there.
                    if (positions[scrollingRow] == 0 && mScrollX > 0) mScrollX = 0;
                    else if (positions[scrollingRow] >= mAdapter.getChildCount(scrollingRow) - 2 && mScrollX < 0) mScrollX = 0;
                    // Attaches the programme view that the drag is bringing into view.
                    initChildsInCategory();
                }
                requestLayout();
                lastTouchPoint.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (scrollDestination == ScrollDestination.vertical) {
                    // Released above the top: the grid animates back to offset 0.
                    if (mScrollY > 0) {
                        verticalScroller.scrollBy((int) -mScrollY, true);
                    } else if (mScrollY < -(maxScrollY - getHeight())) {
                        int childsPerScreen = getChildsPerScreen(false);
                        // If fewer channels exist than fit on screen (for example 3 rows where 5
                        // fit), the bottom bound does not apply, so the grid returns to the top
                        // instead.
                        if (childsPerScreen <= mChanals.size()) {
                            verticalScroller.scrollBy(-(maxScrollY - getHeight() + (int) mScrollY), true);
                        } else {
                            verticalScroller.scrollBy(-(int) mScrollY, true);
                        }
                    } else {
                        // Inside the bounds, the velocity becomes the fling distance, and scrollBy
                        // clamps the result to the scroll range.
                        mVelocityTracker.computeCurrentVelocity(VELOCITY_SPEED);
                        verticalScroller.scrollBy((int) mVelocityTracker.getYVelocity(), false);
                    }
                    scrollDestination = ScrollDestination.none;
                } else if (scrollDestination == ScrollDestination.horizontal) {
                    int scrollArea = 0;
                    // A snap always completes a full step in the drag direction. With childWidth
                    // 300, divider 10 and mScrollX 100, dx is 210, so the offset reaches 310 and
                    // the row moves back one programme. With mScrollX −40, dx is −270, reaching
                    // −310, and the row advances one. An offset of 0 gives dx 0.
                    if (mScrollX > 0) scrollArea = (childWidth + dividerSize) - (int) mScrollX;
                    else if (mScrollX < 0) scrollArea = (-childWidth - dividerSize) - (int) mScrollX;

                    horizontalScroller.scrollBy(scrollArea);
                }
                requestLayout();
                isScrolling = false;
                break;
        }

        if (!eatMotionEvent) {
            super.dispatchTouchEvent(ev);
        }
        // Every event is consumed, whether or not it reached the children.
        return true;
    }

    /**
     * Adds the single programme view revealed by a horizontal drag. A row's programme views sit
     * before its group view in child order, because initCategories adds programmes first. The scan
     * finds the group view's index and the row's lowest programme index, and returns if the needed
     * programme is already attached. Otherwise it inserts the new view so indexes stay ascending
     * within the row.
     */
    private void initChildsInCategory() {
        int firstChildInGroupPosition = -1;
        int groupChildPosition = -1;
        int childInPosition = -1;
        int addChildPosition = -1;

        if (mScrollX < 0) {
            // A negative offset reveals the programme just after the window and a positive offset
            // the one just before it; at position 0 a positive offset yields −1, and nothing is
            // added.
            childInPosition = positions[scrollingRow] + childsPerRow;
        } else if (mScrollX > 0) {
            childInPosition = positions[scrollingRow] - 1;
        }
        if (childInPosition == -1) return;

        for (int i = getChildCount() - 1; i >= 0; i--) {
            ViewHolder vh = getChild(i);
            ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();

            if (params.height == scrollingRow) {
                if (params.width == -1) {
                    groupChildPosition = i;
                } else {
                    if (childInPosition == params.width) return;
                    firstChildInGroupPosition = i;
                }
            }
        }
        if (groupChildPosition < 0) throw new NullPointerException("Группа не выведена на экран");
        // A row with no programme views gets the new one inserted just before its group view.
        if (firstChildInGroupPosition < 0) {
            firstChildInGroupPosition = groupChildPosition;
            addChildPosition = groupChildPosition;
        }
        int lastChildPosition = -1;
        for (int i = firstChildInGroupPosition; i < groupChildPosition; i++) {
            ViewHolder child = getChild(i);
            int position = child.itemView.getLayoutParams().width;
            // The insertion point is the first view whose index passes the needed one after a view
            // whose index was below it.
            if (lastChildPosition < childInPosition && position > childInPosition) {
                addChildPosition = i;
            }
            lastChildPosition = position;
        }
        // If no such view was found, the new view goes at the group view's index, right after the
        // row's last programme.
        if (addChildPosition == -1) addChildPosition = groupChildPosition;
        addChildToGroup(scrollingRow, childInPosition, addChildPosition);
    }

    /**
     * Removes programme views outside their row's window [positions[row], positions[row] +
     * childsPerRow − 1], and any whose row index is beyond positions; group views stay attached.
     */
    private void clearChildsInCategories() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ViewHolder vh = getChild(i);
            if (vh.viewType == 1) {
                ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
                if (positions == null || positions.length <= params.height) {
                    removeView(vh.itemView);
                    continue;
                }
                int selectedChild = positions[params.height];
                if (params.width < selectedChild || params.width > selectedChild + childsPerRow - 1) {
                    removeView(vh.itemView);
                }
            }
        }
    }

    private int findScrollingRow() {
        // Row under the touch-down point: with mScrollY −450, y 130 and rows of 200, (450 + 130) /
        // 200 gives row 2; the result is capped at the last channel.
        int scrollingRow = (int) (Math.abs(mScrollY) + firstTouchPoint.y) / (childHeight + dividerSize);
        if (scrollingRow >= mChanals.size()) scrollingRow = mChanals.size() - 1;

        return scrollingRow;
    }

    private void initAdapter() {
        // Called on every setAdapter call, including repeated calls with the same adapter.
        mAdapter.registerDataSetObserver(mDataSetObserver);
    }

    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
        postInvalidate();
    }

    public void setAlarmPrograms(int[] ids, int[] ppids, int[] excluded, int[] eids) {
        this.ids = ids;
        this.ppids = ppids;
        this.excluded = excluded;
        this.eids = eids;
        if (mAdapter != null) mAdapter.setAlarms(ids, ppids, excluded, eids);
    }

    @Override
    public void onTimeChanged(long mils) {
        // With an adapter, the whole grid is realigned; without one, only the time is stored, and
        // the next setAdapter uses it when computing positions.
        if (mAdapter != null) {
            setCurrentTime(mils);
        } else {
            currentTime = mils;
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.mOnTimeChangedListener = onTimeChangedListener;
    }

    public void setOnDelayChangedListener(OnDelayChangedListener mOnDelayChangedListener) {
        this.mOnDelayChangedListener = mOnDelayChangedListener;
        if (this.mOnDelayChangedListener != null && mAdapter != null) {
            mAdapter.setOnDelayChangedListener(this.mOnDelayChangedListener);
        }
    }

    public void setOnProgramClickListener(OnProgramClickListener onProgramClickListener) {
        mOnProgramClickListener = onProgramClickListener;
        if (mAdapter != null) {
            mAdapter.setOnProgramClickListener(mOnProgramClickListener);
        }
    }

    /**
     * Same-size lists are compared index by index; a rebuild is needed if any id differs or if the
     * user titles differ, with null and empty titles counted as equal. A null list on either side
     * always leads to a rebuild.
     */
    public void setChanals(ArrayList<Chanal> chanals) {
        boolean needNewAdapter = true;
        if (mChanals != null && chanals != null && mChanals.size() == chanals.size()) {
            needNewAdapter = false;
            int size = mChanals.size();
            for (int i = 0; i < size; i++) {
                Chanal chanalInAdapter = mChanals.get(i);
                Chanal newChanal = chanals.get(i);
                final String chanalInAdapterUserTitle = chanalInAdapter.userTitle;
                final String newChanalUserTitle = newChanal.userTitle;
                if (newChanal.id != chanalInAdapter.id) {
                    needNewAdapter = true;
                    break;
                }
                if (!TextUtils.isEmpty(newChanalUserTitle)) {
                    if (TextUtils.isEmpty(chanalInAdapterUserTitle)) {
                        needNewAdapter = true;
                        break;
                    } else if (!newChanalUserTitle.equals(chanalInAdapterUserTitle)) {
                        needNewAdapter = true;
                        break;
                    }
                } else if (!TextUtils.isEmpty(chanalInAdapterUserTitle)) {
                    needNewAdapter = true;
                    break;
                }
            }
        }
        if (needNewAdapter) {
            mChanals = null;
            mChanals = chanals;
            mAdapter = null;
            // The restored vertical offset survives only if the channel count matches the saved
            // one.
            final int newCount = mChanals == null ? 0 : mChanals.size();
            if (restoredChannelsCount != newCount) {
                mScrollY = 0;
            }

            // A ProgramAdapter is always created here and cast to AD.
            ProgramAdapter adapter = new ProgramAdapter(getContext(), mChanals);
            setAdapter((AD)adapter);
            // The rows are rebuilt again one second later from the then-current offset.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCategories(false);
                }
            }, 1000);
            // The second call passes the same adapter, so its class matches and the recycled
            // stacks are kept; listeners and positions are applied again.
            setAdapter(mAdapter);
        }
    }

    /**
     * With no attached views, the visible rows are built from scratch. Otherwise, rows that
     * scrolled out are removed, missing rows are added and the remaining ones are rebound. When
     * rebindViews is false, programme views already bound to the right row and index are left
     * alone.
     */
    private void initCategories(boolean rebindViews) {
        if (mChanals == null || mChanals.size() < 1) return;

        int firstVisiblePosition = findFirstVisibleCategory();

        if (getChildCount() == 0) {
            int childsPerScreen = getChildsPerScreen(false);
            if (childsPerScreen > mChanals.size()) childsPerScreen = mChanals.size();
            // A restored offset pointing past the last channel resets the grid to the top.
            if (firstVisiblePosition >= mChanals.size()) {
                mScrollY = 0;
                firstVisiblePosition = findFirstVisibleCategory();
            }
            // For each row, the programme views are added before its group view, giving the child
            // order that initChildsInCategory and the scan below rely on; indexes beyond the row's
            // programme count are skipped.
            for (int i = firstVisiblePosition; i < firstVisiblePosition + childsPerScreen && i < mChanals.size(); i++) {
                for (int j = 0; j < childsPerRow; j++) {
                    int pos = positions[i] + j;
                    if (pos < mAdapter.getChildCount(i)) {
                        addChildToGroup(i, pos, -1);
                    }
                }
                addGroup(i);
            }
        } else {
            int childsPerScreen = getChildsPerScreen(true);
            if (childsPerScreen > mChanals.size()) childsPerScreen = mChanals.size();

            int to = firstVisiblePosition + childsPerScreen;
            if (to > mAdapter.getGroupCount()) to = mAdapter.getGroupCount();

            int childCount = getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                ViewHolder vh = getChild(i);
                int groupPos = vh.itemView.getLayoutParams().height;
                // Removes both group and programme views whose row falls outside [first, to).
                if (firstVisiblePosition > groupPos || groupPos >= to) {
                    removeView(vh.itemView);
                }
            }
            if (firstVisiblePosition < 0) firstVisiblePosition = 0;
            for (int i = firstVisiblePosition; i < to; i++) {
                int firstChildInGroupPosition = -1;
                int groupChildPosition = -1;

                // Finds this row's group view and its lowest programme view index.
                for (int j = getChildCount() - 1; j >= 0; j--) {
                    ViewHolder vh = getChild(j);
                    ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();

                    if (params.height == i) {
                        if (params.width == -1) {
                            groupChildPosition = j;
                        }
                        else firstChildInGroupPosition = j;
                    }
                }
                // A row that is not attached at all gets its programmes and group view added.
                if (groupChildPosition == -1) {
                    for (int j = 0; j < childsPerRow; j++) {
                        int pos = positions[i] + j;
                        if (pos < mAdapter.getChildCount(i)) {
                            addChildToGroup(i, pos, -1);
                        }
                    }
                    addGroup(i);
                } else {
                    // A row with its group view but no programmes gets only the programmes added.
                    if (firstChildInGroupPosition == -1) {
                        for (int j = 0; j < childsPerRow; j++) {
                            int pos = positions[i] + j;
                            if (pos < mAdapter.getChildCount(i)) {
                                addChildToGroup(i, pos, -1);
                            }
                        }
                    } else {
                        // Attached programme views are rebound in order: with positions[i] 4 and
                        // two views, they get indexes 4 and 5.
                        for (int j = firstChildInGroupPosition; j < groupChildPosition; j++) {
                            int pos = positions[i] + j - firstChildInGroupPosition;
                            if (pos < mAdapter.getChildCount(i)) {
                                ViewHolder holder = getChild(j);
                                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

                                if (!rebindViews && params.height == i && params.width == pos) continue;

                                bindChild(getChild(j), i, pos, false);
                            }
                        }
                    }
                    bindGroup(getChild(groupChildPosition), i);
                }
            }
        }
    }

    private int getChildsPerScreen(boolean withScroll) {
        // With rows of 200 and mScrollY −450, the remainder 50 marks a partly shown row: height
        // 1000 gives 5 rows, plus 1 when withScroll is true.
        final int partial = Math.abs(mScrollY % (childHeight + dividerSize)) > 0 ? 1 : 0;

        final int result = (int) ((float)getHeight() / (childHeight + dividerSize) + 0.99F) // visible childs
                + (withScroll ? partial : 0); // partial child
        return result;
    }

    private void clearDataSet() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            removeViewAt(i);
        }
    }

    /**
     * Removed holders are cleared and pushed onto the stack matching their view type, for reuse by
     * the getters.
     */
    @Override
    public void removeViewAt(int index) {
        ViewHolder holder = getChild(index);
        super.removeViewAt(index);

        holder.clear();

        if (holder.viewType == 0) {
            groupViewsRecycled.add(holder);
        } else if (holder.viewType == 1) {
            childViewsRecycled.add(holder);
        }
    }

    @Override
    public void removeView(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        super.removeView(view);

        holder.clear();

        if (holder.viewType == 0) {
            groupViewsRecycled.add(holder);
        } else if (holder.viewType == 1) {
            childViewsRecycled.add(holder);
        }
    }

    private void addGroup(int groupPos) {
        ViewHolder holder = getGroupViewHolder();

        bindGroup(holder, groupPos);

        addView(holder.itemView);
    }

    /**
     * Only the row index is stored, in height; lookups elsewhere treat a layout width of −1 as the
     * mark of a group view.
     */
    private void bindGroup(ViewHolder holder, int groupPos) {
        mAdapter.onBindViewHolder(holder, groupPos, -1, false);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = groupPos;
        holder.itemView.setLayoutParams(params);
    }

    private void addChildToGroup(int groupPos, int childPos, int addPos) {
        ViewHolder child = getChildViewHolder();
        // Params are set before attaching, so the view carries its row and index from the moment
        // it is added; an addPos of −1 appends.
        initChildLayoutParams(child, groupPos, childPos);

        if (addPos != -1){
            addView(child.itemView, addPos);
        }
        else {
            addView(child.itemView);
        }
        bindChild(child, groupPos, childPos, true);
    }

    private void bindChild(ViewHolder vh, int groupPos, int childPos, boolean animated) {
        mAdapter.onBindViewHolder(vh, groupPos, childPos, animated);
        // Params are written after binding too, so the row and index encoding holds whatever the
        // bind did to them.
        initChildLayoutParams(vh, groupPos, childPos);
    }

    // layout params carry the group index in height and the child index in width
    private void initChildLayoutParams(ViewHolder vh, int groupPos, int childPos) {
        ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
        params.height = groupPos;
        params.width = childPos;
        vh.itemView.setLayoutParams(params);
    }

    private ViewHolder getGroupViewHolder() {
        return !groupViewsRecycled.empty() ? groupViewsRecycled.pop() : mAdapter.onCreateViewHolder(this, 0);
    }

    private ViewHolder getChildViewHolder() {
        return !childViewsRecycled.empty() ? childViewsRecycled.pop() : mAdapter.onCreateViewHolder(this, 1);
    }

    private int findFirstVisibleCategory() {
        // Negative results (top over-scroll) clamp to 0; results beyond the channel count fall
        // back to the last screenful of rows.
        int firstVisibleCategory = findFirstVisibleCategoryByScroll(mScrollY);
        if (firstVisibleCategory < 0) {
            firstVisibleCategory = 0;
        } else if (firstVisibleCategory > mChanals.size()) {
            int childsPerScreen = (int) ((float)getHeight() / (childHeight + dividerSize) + 0.99F);
            firstVisibleCategory = mChanals.size() - childsPerScreen;
            if (firstVisibleCategory < 0) {
                firstVisibleCategory = 0;
            }
        }
        return firstVisibleCategory;
    }

    private int findFirstVisibleCategoryByScroll(float scrollY) {
        // mScrollY −450 with rows of 200 gives −(int)(−2.25) = 2; a positive offset of 250 gives
        // −1, which findFirstVisibleCategory clamps.
        return -(int) (scrollY / (childHeight + dividerSize));
    }

    public void setSelectedChanal(int id) {
        this.idSelectedChannel = id;
        if (mAdapter != null) mAdapter.setSelectedChanal(idSelectedChannel);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {

    }

    private float initScrollY(float scrollY) {
        // Limits an offset to [−(maxScrollY − height), 0]: with maxScrollY 2000 and height 1000,
        // the range is [−1000, 0].
        if (scrollY > 0) {
            scrollY = 0;
        } else if (scrollY < -(maxScrollY - getHeight())) {
            scrollY = -(maxScrollY - getHeight());
        }
        return scrollY;
    }

    private void setCurrentTime(long time) {
        currentTime = time;

        // Views outside the current windows are dropped first, then every row's position is
        // recomputed from the new time, and the remaining views are rebound to the new indexes.
        clearChildsInCategories();
        initPositions();
        if (mOnTimeChangedListener != null) mOnTimeChangedListener.onTimeChanged(time);
        initCategories(true);
    }

    public void notifyAdapter() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the channel count, time and offset are saved; the state returned by the superclass
        // is discarded.
        super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putInt("channelsCount", mChanals == null ? 0 : mChanals.size());
        bundle.putLong("currentTime", currentTime);
        bundle.putFloat("mScrollY", mScrollY);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // One restore is skipped when needRestoreState was cleared, and the flag is set back for
        // later restores.
        if (!needRestoreState) {
            needRestoreState = true;

            super.onRestoreInstanceState(null);
        } else {
            if (state instanceof Bundle) {
                Bundle bundle = (Bundle) state;

                mScrollY = bundle.getFloat("mScrollY", 0);
                long time = bundle.getLong("currentTime", currentTime);
                currentTime = time;
                restoredChannelsCount = bundle.getInt("channelsCount", 0);
            }

            super.onRestoreInstanceState(null);
        }
    }

    private void initPositions() {
        // Loops over the adapter's group count while reading mChanals and positions, so all three
        // must have the same length.
        final int length = mAdapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            Chanal chanal = mChanals.get(i);
            initPositionsInChannel(chanal, i);
        }
    }

    /**
     * Programme times are seconds and currentTime is milliseconds, hence the ×1000. A row starting
     * in the future begins at 0, a row whose last programme has already started ends at its last
     * index, and otherwise the programme covering currentTime is chosen. If no programme covers
     * it, or the channel has no items, the stored position stays unchanged.
     */
    private void initPositionsInChannel(Chanal chanal, int position) {
        final int itemsSize = chanal.items == null ? 0 : chanal.items.size();
        if (itemsSize < 1) return;
        if (chanal.items.get(0).dateStart * 1000L >= currentTime) {
            positions[position] = 0;
        } else if (chanal.items.get(itemsSize - 1).dateStart * 1000L > currentTime) {
            for (int j = 0; j < itemsSize; j++) {
                ProgramItem programItem = chanal.items.get(j);

                if (programItem.dateStart * 1000L <= currentTime
                        && programItem.dateEnd * 1000L > currentTime) {
                    positions[position] = j;
                    break;
                }
            }
        } else {
            positions[position] = itemsSize - 1;
        }
    }

    /**
     * Animates the dragged row's offset to a full programme step, then commits the shift into
     * positions.
     */
    private class HorizontalScroller implements Runnable {

        private Scroller mScroller;
        private int destination = 0;

        private HorizontalScroller() {
            mScroller = new Scroller(getContext(), AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_quint));
            mScroller.extendDuration(200);
        }

        public void scrollBy(int dx) {

            // A positive offset means the previous programme is coming into view, so the row's
            // position will drop by one; a negative offset raises it by one.
            if (mScrollX > 0) destination = -1;
            else if (mScrollX < 0) destination = 1;
            else destination = 0;

            mScroller.forceFinished(true);
            removeCallbacks(this);

            // The duration is |dx| / 1.5 ms: dx 210 takes 140 ms.
            mScroller.startScroll((int) mScrollX, 0, dx, 0, (int) Math.abs(dx / 1.5f));

            post(this);
        }

        public void stopFling() {
            if (!mScroller.isFinished()) {
                removeCallbacks(this);
                mScroller.forceFinished(true);
            }
        }

        @Override
        public void run() {
            mScroller.computeScrollOffset();

            mScrollX = mScroller.getCurrX();
            if (!mScroller.isFinished()) {
                requestLayout();
                post(this);
            } else {
                // After the animation, the offset collapses into the row's index. The grid time
                // then becomes the start of the programme now first in that row, so every channel
                // realigns to it through setCurrentTime.
                positions[scrollingRow] += destination;
                scrollDestination = ScrollDestination.none;
                mScrollX = 0;

                if (scrollingRow != -1 && mChanals != null && mChanals.get(scrollingRow).items != null) {
                    setCurrentTime(mChanals.get(scrollingRow).items.get(positions[scrollingRow]).getPostTimeStart());
                }
                scrollingRow = -1;
            }
        }
    }

    /**
     * Animates mScrollY after a release, both for flings and for returning from over-scroll, and
     * rebuilds rows on every frame.
     */
    private class VerticalScroller implements Runnable {

        private Scroller mScroller;
        private boolean isFlinging = false;

        public VerticalScroller() {
            mScroller = new Scroller(getContext(), AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_quint));
            mScroller.extendDuration(200);
        }

        private void scrollBy(int dy, boolean fromOverscroll) {
            mScroller.forceFinished(true);
            removeCallbacks(this);
            if (!fromOverscroll) {
                // A fling's target is clamped to the scroll range; an over-scroll return already
                // targets a bound.
                float finishY = initScrollY(mScrollY + dy);
                dy = (int) (finishY - mScrollY);
            }
            int delta = (int) Math.abs((dy / 1.5f));
            // Returns from over-scroll last at least 500 ms, even for short distances.
            if (fromOverscroll && delta < 500) delta = 500;
            mScroller.startScroll(0, (int) mScrollY, 0, dy, delta);
            isFlinging = true;
            Picasso.with(getContext()).pauseTag(PROGRAM_VIEW_TAG);
            post(this);
        }

        @Override
        public void run() {
            mScroller.computeScrollOffset();

            int curY = mScroller.getCurrY();
            setCurrentScrollY(curY);
            // Frames rebind only the views that moved into new rows or indexes; the final frame
            // rebinds everything after image loading resumes.
            initCategories(false);
            requestLayout();

            if (!mScroller.isFinished()) {
                post(this);
            } else {
                isFlinging = false;
                Picasso.with(getContext()).resumeTag(PROGRAM_VIEW_TAG);
                initCategories(true);
                requestLayout();
            }
        }

        public boolean isFlinging() {
            return isFlinging;
        }
    }

    private enum ScrollDestination {
        none,
        vertical,
        horizontal;
    }
}
