package com.galvadex.telefm.popular;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items, each header taking a whole row. setAdapter wraps
 * the given adapter in a HeaderViewGridAdapter, which getAdapter then returns.
 */
public class HeaderGridView extends GridView {

    private final ArrayList<View> mHeaderViews = new ArrayList<View>();
    // Set by setNumColumns, which GridView's constructor may call before this class's fields are
    // initialised: so no initialiser here. Measuring then sets it to the columns actually laid out.
    private int mColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        mHeaderViews.add(v);
        refresh();
    }

    public boolean removeHeaderView(View v) {
        boolean removed = mHeaderViews.remove(v);
        if (removed) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            refresh();
        }
        return removed;
    }

    /**
     * The first header view, or null when there is none.
     */
    public View getHeaderView() {
        return mHeaderViews.isEmpty() ? null : mHeaderViews.get(0);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderViewGridAdapter(adapter));
    }

    private void refresh() {
        if (getAdapter() instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The columns asked for are kept, so the header rows count right before the first layout.
     */
    @Override
    public void setNumColumns(int numColumns) {
        mColumns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
        refresh();
    }

    private int getColumns() {
        return mColumns > 0 ? mColumns : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = getNumColumns();
        if (columns > 0 && columns != mColumns) {
            mColumns = columns;
            refresh();
        }
    }

    /**
     * The grid's items with a row in front of them for each header: the header in the row's first
     * cell, stretched over the row, and empty cells of its height after it.
     */
    public class HeaderViewGridAdapter extends BaseAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                HeaderViewGridAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private int mObservers;

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (mObservers++ == 0) {
                mAdapter.registerDataSetObserver(mObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--mObservers == 0) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        private int getHeadersCount() {
            return mHeaderViews.size() * getColumns();
        }

        @Override
        public int getCount() {
            return getHeadersCount() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < getHeadersCount() ? null : mAdapter.getItem(position - getHeadersCount());
        }

        @Override
        public long getItemId(int position) {
            return position < getHeadersCount() ? -1 : mAdapter.getItemId(position - getHeadersCount());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < getHeadersCount() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getItemViewType(position - getHeadersCount());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= getHeadersCount() && mAdapter.isEnabled(position - getHeadersCount());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= getHeadersCount()) {
                return mAdapter.getView(position - getHeadersCount(), convertView, parent);
            }
            View header = mHeaderViews.get(position / getColumns());
            if (position % getColumns() != 0) {
                return new RowFiller(getContext(), header);
            }
            if (header.getParent() instanceof FullWidthLayout) {
                return (View) header.getParent();
            }
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FullWidthLayout container = new FullWidthLayout(getContext());
            container.addView(header);
            return container;
        }

        /**
         * Redraws the headers and the items; the wrapped adapter is told as well.
         */
        @Override
        public void notifyDataSetChanged() {
            if (mAdapter instanceof BaseAdapter) {
                ((BaseAdapter) mAdapter).notifyDataSetChanged();
            }
            super.notifyDataSetChanged();
        }
    }

    /**
     * The first cell of a header row, as wide as the grid's content.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell of a header row, as high as the header.
     */
    private static class RowFiller extends View {

        private final View mHeader;

        RowFiller(Context context, View header) {
            super(context);
            mHeader = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }
}
