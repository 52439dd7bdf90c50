package com.galvadex.telefm.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A ListView whose rows can be dragged to a new place. A long press picks a row up, a copy of it
 * follows the finger, and each time the finger passes onto another row the dragged row moves to that
 * place, shifting the rows between, in the
 * list given by setCheeseList, which must be the adapter's own list, so the adapter shows the new
 * order at once.
 */
public class DynamicListView extends ListView {

    private ArrayList<?> cheeseList;
    /** Position of the row being dragged, or INVALID_POSITION. */
    private int draggedPosition = INVALID_POSITION;
    private Bitmap hoverCell;
    private int hoverLeft;
    /** Distance from the row's top to the finger when the row was picked up. */
    private int fingerOffset;
    private int fingerY;
    private final Paint hoverPaint = new Paint();

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        hoverPaint.setAlpha(200);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (cheeseList == null || position >= cheeseList.size()) return false;
                draggedPosition = position;
                hoverLeft = view.getLeft();
                fingerOffset = fingerY - view.getTop();
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    hoverCell = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(hoverCell));
                }
                view.setVisibility(INVISIBLE);
                invalidate();
                return true;
            }
        });
    }

    public void setCheeseList(ArrayList<?> cheeseList) {
        this.cheeseList = cheeseList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerY = (int) event.getY();
        if (draggedPosition == INVALID_POSITION) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), fingerY);
                if (position != INVALID_POSITION && position != draggedPosition && position < cheeseList.size()) {
                    if (position > draggedPosition) {
                        Collections.rotate(cheeseList.subList(draggedPosition, position + 1), -1);
                    } else {
                        Collections.rotate(cheeseList.subList(position, draggedPosition + 1), 1);
                    }
                    draggedPosition = position;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedPosition = INVALID_POSITION;
                hoverCell = null;
                requestLayout();
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // The dragged row's place stays empty wherever its row now lies.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == draggedPosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            canvas.drawBitmap(hoverCell, hoverLeft, fingerY - fingerOffset, hoverPaint);
        }
    }
}
