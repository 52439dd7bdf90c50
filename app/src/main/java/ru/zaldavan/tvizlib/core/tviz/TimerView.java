/*
 * Text view that counts down a millisecond budget in one-second steps and shows the remainder
 * through a SimpleDateFormat pattern. A single-thread scheduled executor runs the tick task, which
 * decrements the shared timeForTick and posts a message to a Handler that formats the text.
 * Reaching zero cancels the schedule and fires the end listener. Detaching or being hidden stops
 * the timer and shuts the executor down, and a later setTimeForTick starts a fresh one.
 */
package ru.zaldavan.tvizlib.core.tviz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galvadex.telefm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerView extends TextView {

	/**
	 * timeForTick is the remaining time in ms; duration is the tick period in ms and the unit for
	 * the format threshold.
	 */
	private long timeForTick = 0, duration = 1000;
	private TimeTickTask timeTickTask;
	private ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> scheduledFuture;
	private OnTimerEndListener mOnTimerEndListener;

	public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public TimerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimerView(Context context) {
		this(context, null);
	}

	private void initView() {
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setTextColor(getResources().getColor(R.color.text_color_black));
	}

	/**
	 * Restarts the countdown from the given value, replacing any running one. For example, 3500
	 * shows 2500, 1500 and 500 on ticks at 0, 1 and 2 s, then 0 at 3 s, when the end listener
	 * fires.
	 */
	public void setTimeForTick(long milleseconds) {
		this.timeForTick = milleseconds;
		startTick();
	}

	private void startTick() {
		if (worker == null || worker.isShutdown()) {
			worker = Executors.newSingleThreadScheduledExecutor();
		}
		// Cancelling the old future first keeps two tick tasks from decrementing the same counter.
		if (scheduledFuture != null) {
			scheduledFuture.cancel(true);
		}
		timeTickTask = new TimeTickTask();
		// A zero initial delay makes the first decrement happen immediately.
		scheduledFuture = worker.scheduleAtFixedRate(timeTickTask, 0, duration, TimeUnit.MILLISECONDS);
	}

	private void stopTick() {
		// the timer may never have been started
		if (scheduledFuture != null) {
			scheduledFuture.cancel(true);
		}
		// When reached from the tick task, this runs on the worker thread.
		if (mOnTimerEndListener != null) {
			mOnTimerEndListener.onTimerEnd();
		}
	}

	private class TimeTickTask implements Runnable {

		@Override
		public void run() {
			// A remainder of one period or less is not counted down step by step but drops
			// straight to 0.
			if (timeForTick - duration > 0)
				timeForTick -= duration;
			else {
				timeForTick = 0;
				stopTick();
			}
			// The text is updated through the Handler, which runs on the thread that created the
			// view, since the tick runs on the worker.
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	public void setOnTimerEndListener(OnTimerEndListener onTimerEndListener) {
		mOnTimerEndListener = onTimerEndListener;
	}

	@Override
	public void setTextSize(int unit, float size) {
		// Shrinks every requested size by three times the display density in the given unit; with
		// density 2, a size of 20 becomes 14. TextView's one-argument setTextSize also passes
		// through here.
		float nededSize = size - (getResources().getDisplayMetrics().density * 3);
		super.setTextSize(unit,nededSize);
	}

	private void stop() {
		// Clearing the listener first keeps stopTick from reporting an end when the timer is
		// stopped early.
		mOnTimerEndListener = null;
		stopTick();
		// After shutdown, startTick builds a new executor on the next setTimeForTick.
		worker.shutdown();
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// A hidden view stops the countdown instead of updating, and the end listener is not
			// called.
			if (isShown()) {
				String secondFormat;
				// From 60 whole seconds minutes are shown too; otherwise only seconds.
				if (timeForTick / duration >= 60) {
					secondFormat = "m:ss";
				} else {
					secondFormat = "ss";
				}

				SimpleDateFormat sdf = new SimpleDateFormat(secondFormat);
				TimerView.this.setText(sdf.format(new Date(timeForTick)));
			} else {
				stop();
			}
			return true;
		}
	});

}
