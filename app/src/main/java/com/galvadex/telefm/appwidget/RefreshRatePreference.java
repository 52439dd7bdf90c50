/*
 * Dialog preference that lets the user pick a widget refresh rate between 1 and 18000 by holding
 * plus and minus buttons. Pressing a button starts a worker thread that posts step messages to a
 * Handler at a shrinking interval. The Handler changes mRefreshRate and redraws the text on its
 * own thread. The value is loaded from WidgetsDBManager when the dialog view is bound, for the
 * widget ID read from AppwidgetPreferenceActivity. It is written back only when the dialog closes
 * with OK, and the widget row is created first if it is missing.
 */
package com.galvadex.telefm.appwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvadex.telefm.R;

public class RefreshRatePreference extends DialogPreference {
    /**
     * Used both as the starting in-memory value and as the fallback in onGetDefaultValue; it
     * equals the refresh rate that createWidgetEntry writes for a new row.
     */
    private static final int DEFAULT_VALUE = 15; // Default value for dialog
    private static final int MIN_VALUE = 1;
    private static final int MAX_VALUE = 18000;

    /**
     * Hold-to-repeat timing in milliseconds: the first pause is 400 and each later pause is 40
     * shorter while still above 45, so the pauses run 400, 360, ... 80 and then stay at 40; after
     * about 2.2 s of holding (400+360+...+80 = 2160 ms) the value moves by about 25 steps per
     * second.
     */
    private static final long BASE_SPAN = 400;
    private static final long LIM_SPAN = 45;
    private static final long ACCELERATION = 40;

    private TextView mRefreshRateTextView; // Field in dialog containing refresh rate
    private int mRefreshRate = DEFAULT_VALUE; // Current refresh rate
    /**
     * Stays -1 until onBindDialogView reads the ID of the widget being configured.
     */
    private int mWidgetId = -1; // Current widget ID
    private Context mContext; // Application's context for string obtaining
    private String mPostfix = ""; // Postfix string for refresh rate
    private WidgetsDBManager mDBWidgets;

    // Private class for handling refresh rate decreasing/increasing messages
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created this preference, so the worker threads
        // never touch the TextView themselves. The bounds check lives here rather than in the
        // threads, so a held button keeps sending messages at the limit while the value stays at 1
        // or 18000.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // Increase value
                    if (mRefreshRate + 1 <= MAX_VALUE) {
                        mRefreshRate++;
                        mRefreshRateTextView.setText(String.valueOf(mRefreshRate) + mPostfix);
                    }
                    break;
                case 1: // Decrease value
                    if (mRefreshRate - 1 >= MIN_VALUE) {
                        mRefreshRate--;
                        mRefreshRateTextView.setText(String.valueOf(mRefreshRate) + mPostfix);
                    }
                    break;
            }
        }
    };

    /**
     * Message codes matched by the case labels 0 and 1 in handleMessage.
     */
    private static final int MSG_INCREASE = 0;
    private static final int MSG_DECREASE = 1;
    /**
     * Latest repeat thread for each button; ACTION_DOWN replaces it, and ACTION_UP or
     * ACTION_CANCEL stops it through this reference.
     */
    private IncThread mIncThread = null;
    private DecThread mDecThread = null;

    public RefreshRatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.refresh_rate_picker_dialog);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        setDialogIcon(null);

        mContext = context;
        mPostfix = mContext.getResources().getString(R.string.appwidget_pref_refresh_rate_postfix);
    }

    @Override
    protected void onBindDialogView(View view) {
        // The stored rate is loaded only when a row for this widget exists; otherwise the field
        // shows whatever mRefreshRate already holds, which is 15 on first use.
        mWidgetId = AppwidgetPreferenceActivity.getWidgetId();
        mDBWidgets = WidgetsDBManager.getInstance(mContext.getApplicationContext());
        if (mDBWidgets.widgetEntryExists(mWidgetId)) {
            mRefreshRate = mDBWidgets.getRefreshRate(mWidgetId);
        }

        // Obtaining mRefreshRateTextView and displaying current refresh rate
        mRefreshRateTextView = (TextView) view.findViewById(R.id.refreshRateField);
        mRefreshRateTextView.setText(String.valueOf(mRefreshRate) + mPostfix);

        // Adding listener for increase button
        Button incBtn = (Button) view.findViewById(R.id.increaseButton);
        // A touch listener is used so that the press and release events can start and stop
        // repetition. Returning false also leaves the event to the button's own handling.
        incBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starting new thread that will increase refresh rate with increasing speed
                        mIncThread = new IncThread();
                        mIncThread.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Stopping thread
                        if (mIncThread != null) {
                            mIncThread.stopThisThread();
                        }
                        break;
                }
                return false;
            }
        });

        // Adding listener for decrease button
        Button decBtn = (Button) view.findViewById(R.id.decreaseButton);
        decBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starting new thread that will decrease refresh rate with increasing speed
                        mDecThread = new DecThread();
                        mDecThread.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Stopping thread
                        if (mDecThread != null) {
                            mDecThread.stopThisThread();
                        }
                        break;
                }
                return false;
            }
        });

        super.onBindView(view);
    }

    /**
     * Cancel writes nothing. On OK a missing row is created first, because updateRefreshRate only
     * changes rows that already match the widget ID.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            if (!mDBWidgets.widgetEntryExists(mWidgetId)) {
                mDBWidgets.createWidgetEntry(mWidgetId);
            }
            mDBWidgets.updateRefreshRate(mWidgetId, mRefreshRate);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int index) {
        // Reads the default value attribute as an integer and falls back to 15 when the attribute
        // is not set.
        return typedArray.getInteger(index, DEFAULT_VALUE);
    }

    // Private thread class needed to continuously send message to increase refresh rate
    private class IncThread extends Thread {
        /**
         * Volatile, so the flag set from the touch listener is seen by the loop in run without
         * locking.
         */
        private volatile boolean mustStop = false;
        private long period = BASE_SPAN;

        public void run() {
            while (!mustStop) {
                // The first message is sent before any pause, so a press changes the value at
                // once; a stop request takes effect when the current pause ends, and no further
                // message is sent after that.
                mHandler.obtainMessage(MSG_INCREASE).sendToTarget();
                try {
                    Thread.sleep(period);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (period > LIM_SPAN) {
                    period -= ACCELERATION;
                }
            }
        }

        public synchronized void stopThisThread() {
            mustStop = true;
        }
    };
    // Private thread class needed to continuously send message to decrease refresh rate
    private class DecThread extends Thread {
        private volatile boolean mustStop = false;
        private long period = BASE_SPAN;

        /**
         * Same timing as IncThread, but posts MSG_DECREASE.
         */
        public void run() {
            while (!mustStop) {
                mHandler.obtainMessage(MSG_DECREASE).sendToTarget();
                try {
                    Thread.sleep(period);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (period > LIM_SPAN) {
                    period -= ACCELERATION;
                }
            }
        }

        public synchronized void stopThisThread() {
            mustStop = true;
        }
    }
}
