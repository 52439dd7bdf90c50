/*
 * Draws a floating action button as a pie-style progress dial showing how far the current time has
 * moved through a start–end span. Callers pass the span in seconds to setProgramDimens, which
 * works out a 0–100 percentage and stores it through setProgress. onDraw then paints a full
 * circle, a progress wedge from twelve o'clock, a white disc behind the icon once progress is
 * nonzero, and finally the centred icon. onDraw keeps invalidating itself, so the view redraws
 * continuously, and every 15 seconds it recomputes progress from the clock instead. Max and
 * progress can come from layout attributes and are kept across state save and restore through
 * SavedState.
 */
package com.galvadex.telefm.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMPreferences;
import com.melnykov.fab.FloatingActionButton;

public class FloatingActionButtonProgress extends FloatingActionButton {

	private Paint mCirclePaint;
	private Paint mIconPaint;
	private Paint mProgressPaint;
	private Paint mProgressTextPaint;

	/**
	 * Divisor for the sweep angle in onDraw, so it must be nonzero there; it defaults to 100.
	 */
	private int mMax;
	private int mProgress;

	/**
	 * Span bounds in seconds, as given to setProgramDimens; updateProgress scales both by 1000 to
	 * compare them with millisecond clock readings.
	 */
	private long mStartTime;
	private long mEndTime;
	/**
	 * Clock time in ms of the last progress recompute; onDraw compares against it to decide when
	 * 15 seconds have passed.
	 */
	private long mLastTimeDraw;
	
	private Rect mTempRect = new Rect();
	private RectF mTempRectF = new RectF();

	public FloatingActionButtonProgress(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FloatingActionButtonProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FloatingActionButtonProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private Rect clip;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mTempRect.set(0, 0, getMeasuredHeight(), getMeasuredWidth());
		mTempRect.offset(getWidth() / 2, getHeight() / 2);
		
		// The dial fits the shorter side and is inset by layout_padding on all four edges.
		int dimen = Math.min(getMeasuredHeight(), getMeasuredWidth());
		int padding = (int) (getContext().getResources().getDimension(R.dimen.layout_padding));

		mTempRectF.set(padding, padding, dimen - padding, dimen - padding);
		
		canvas.getClipBounds(clip);
	
        canvas.drawArc(mTempRectF, 0, 360, true, mCirclePaint);
        // The wedge sweeps clockwise from the top (-90 degrees) using integer math, e.g. progress
        // 25 of max 100 gives 25*360/100 = 90 degrees, a quarter wedge ending at three o'clock.
        canvas.drawArc(mTempRectF, -90, mProgress * 360 / mMax, true, mProgressPaint);
        
        // Half the icon's larger intrinsic side; the white disc below is inset by this much, so on
        // a 56px view with a 24px icon it spans 12..44px and the progress wedge shows only as a
        // ring around it.
        int radius = Math.max(getDrawable().getIntrinsicHeight() / 2, getDrawable().getIntrinsicWidth() / 2);
        if (mProgress != 0) {
	        mTempRectF.set(0, 0, dimen, dimen);
	        int paddingmin = 0;
	        mTempRectF.set(radius - paddingmin, radius - paddingmin, getWidth() - radius + paddingmin, getHeight() - radius + paddingmin);
	
	        canvas.drawArc(mTempRectF, 0, 360, true, mIconPaint);
        }

		// calculation offsets
		int dx = (getWidth() - getDrawable().getIntrinsicWidth()) / 2;
		// Centres the icon, e.g. a 24px icon on a 56px view is shifted by (56-24)/2 = 16px on that
		// axis.
		int dy = (getHeight() - getDrawable().getIntrinsicHeight()) / 2;
		canvas.translate(dx, dy);
		getDrawable().draw(canvas);
		
		// recalculate progress every 15 sec, otherwise keep redrawing
		if (System.currentTimeMillis() - mLastTimeDraw > 15 * 1000) {
			updateProgress();
		} else {
			invalidate();
		}
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		// Make sure onDraw is called
		setWillNotDraw(false);

		mMax = 100;
		mProgress = 0;

		Resources res = getResources();

		int circleColor = res.getColor(R.color.pin_progress_default_circle_color);
		int progressColor = res.getColor(R.color.pin_progress_default_progress_color);

		if (attrs != null) {
			// Indices read from the PinProgressButton styleable: 2 is max, 1 is progress, 3 is
			// circle color and 4 is progress color; attributes absent from the layout keep the
			// defaults set above.
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinProgressButton, defStyle, 0);
			
			mMax = a.getInteger(2, mMax);
			mProgress = a.getInteger(1, mProgress);
			
			circleColor = a.getColor(3, circleColor);
			progressColor = a.getColor(4, progressColor);
			
			// The TypedArray must be recycled after use so the framework can reuse it.
			a.recycle();
		}

		// the circle
		mCirclePaint = new Paint();
		mCirclePaint.setColor(circleColor);
		mCirclePaint.setAntiAlias(true);
		// the icon background
		mIconPaint = new Paint();
		mIconPaint.setColor(res.getColor(android.R.color.white));
		mIconPaint.setAntiAlias(true);
		// the progress
		mProgressPaint = new Paint();
		mProgressPaint.setColor(progressColor);
		mProgressPaint.setAntiAlias(true);
		
		mProgressTextPaint = new Paint();
		mProgressTextPaint.setColor(res.getColor(android.R.color.black));
		mProgressTextPaint.setAntiAlias(true);
		mProgressTextPaint.setTextSize(12);
        clip = new Rect();
	}

	/**
	 * Returns the maximum progress value.
	 * 
	 * @return an integer
	 */
	public int getMax() {
		return mMax;
	}

	/**
	 * Set the maximum progress value.
	 * 
	 * @param max
	 *            the maximum value
	 */
	public void setMax(final int max) {
		this.mMax = max;
		invalidate();
	}

	/**
	 * Returns the amount of progress set on the progress bar.
	 * 
	 * @return an integer
	 */
	public int getProgress() {
		return mProgress;
	}
	
	/**
	 * Set start and end time and calculate progress
	 * @param startTime
	 * @param endTime
	 */
	public void setProgramDimens(long startTime, long endTime) {
		// Both values are taken as seconds since the epoch; progress is computed right away rather
		// than at the next 15-second tick in onDraw.
		mStartTime = startTime;
		mEndTime = endTime;
		
		updateProgress();
	}
	
	/**
	 * Turns elapsed time into a percentage, e.g. start 1000 s and end 4600 s give a length of
	 * 3,600,000 ms; a clock reading of 1,900,000 ms (current time plus the TeleFMPreferences
	 * offset) is 900,000 ms in, so 900000*100/3600000 = 25. A zero-length span leaves progress
	 * unchanged.
	 */
	private void updateProgress() {
		mLastTimeDraw = System.currentTimeMillis();
		long programLength = (mEndTime - mStartTime) * 1000;
		long programProgress = System.currentTimeMillis() + TeleFMPreferences.getExactGMTTimeOffset() - (mStartTime * 1000);
		if (programLength != 0) {
            int percents = (int) (programProgress * 100 / programLength);
            // Before the start the value clamps to 0 and after the end to 100; setEnabled(false)
            // runs only in the in-range branch.
            if (percents < 0) {
            	setProgress(0);
            } else if (percents > 100) {
            	setProgress(100);
            } else {
            	setProgress(percents);
            	setEnabled(false);
            }
		}
	}
	
	/**
	 * Set the amount of progress for the progress view.
	 * 
	 * @param progress
	 *            the progress value
	 */
	public void setProgress(final int progress) {
		// No range check here; updateProgress is the caller that keeps values within 0..100.
		this.mProgress = progress;
		invalidate();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Stores max and progress on top of the superclass state.
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState st = new SavedState(superState);
		
		st.mMax = this.mMax;
		st.mProgress = this.mProgress;

		return st;
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		// State not created by onSaveInstanceState goes straight to the superclass.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		
		final SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		
		this.mMax = ss.mMax;
		this.mProgress = ss.mProgress;
	}

	public static class SavedState extends View.BaseSavedState {
		int mMax;
		int mProgress;

		SavedState(final Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			
			// The write order must match the read order in the Parcel constructor: max first, then
			// progress.
			out.writeInt(this.mMax);
			out.writeInt(this.mProgress);
		}

		/**
		 * Android uses this CREATOR to rebuild SavedState from a Parcel during restore.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(final Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}
		};

		private SavedState(final Parcel in) {
			super(in);
			
			this.mMax = in.readInt();
			this.mProgress = in.readInt();
		}
	}
}
