/*
 * A channel program list that owns its FullProgramsAdapter. It remembers listeners, alarms and the
 * selected channel so each new adapter gets them again. setChanals builds a new adapter only when
 * the channel list differs in size, id order or user titles. ListView normally holds one scroll
 * listener; here the constructor installs a fan-out that relays events to every listener added
 * through setOnScrollListener, so the adapter's own listener coexists with others. setAdapter also
 * widens the touch slop before attaching.
 */
package com.galvadex.telefm.program.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.androidquery.util.AQUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ru.zaldavan.tvizlib.core.apiclasses.Chanal;

public class ProgramView extends ListView implements OnTimeChangedListener {

    private FullProgramsAdapter mAdapter;
    /**
     * Kept here so setChanals can reapply them to a newly built adapter.
     */
    private int[] alarms;
    private OnTimeChangedListener mOnTimeChangedListener;
    private OnDelayChangedListener mOnDelayChangedListener;
    private ArrayList<Chanal> mChanals;
	private OnProgramClickListener mOnProgramClickListener;
    private int idSelectedChannel = -1;

	public ProgramView(Context context) {
		this(context, null);
	}

	public ProgramView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public ProgramView(Context context, AttributeSet attrs, int   defStyle) {
        super(context, attrs, defStyle);
        // Goes through the private super call, because the overridden setOnScrollListener would
        // only add to the fan-out list.
        setScrollListener(mOnScrollListenerProvider);
    }

    /**
     * Keeps the current adapter when both lists have the same size, the same ids in the same
     * order, and user titles equal per position, with null and empty titles counted as equal.
     * Example: old ids [1,2], new ids [1,2], titles "A" and null both times, so nothing is
     * rebuilt, even if the new Chanal objects differ.
     */
    public void setChanals(ArrayList<Chanal> chanals) {
        boolean needNewAdapter = true;
        if (this.mChanals != null && chanals != null && this.mChanals.size() == chanals.size()) {
            needNewAdapter = false;
            int size = this.mChanals.size();
            for (int i = 0; i < size; i++) {
                Chanal chanalInAdapter =  this.mChanals.get(i);
                Chanal newChanal =  chanals.get(i);
                String chanalInAdapterUserTitle = chanalInAdapter.userTitle;
                String newChanalUserTitle = newChanal.userTitle;

                if (newChanal.id == chanalInAdapter.id) {
                    if (!TextUtils.isEmpty(newChanalUserTitle)) {
                        if (TextUtils.isEmpty(chanalInAdapterUserTitle)) {
                            needNewAdapter = true;
                            break;
                        } else if (!newChanalUserTitle.equals(chanalInAdapterUserTitle)) {
                            needNewAdapter = true;
                            break;
                        }
                    } else {
                        if (!TextUtils.isEmpty(chanalInAdapterUserTitle)) {
                            needNewAdapter = true;
                            break;
                        }
                    }
                } else {
                    needNewAdapter = true;
                    break;
                }
            }
        }

        // The old adapter's pager cache is cleared, and the new adapter receives every stored
        // setting before it is attached.
        if (needNewAdapter) {
            mChanals = null;
            this.mChanals = chanals;
            if (mAdapter != null) {
                mAdapter.adapters.clear();
            }
            mAdapter = null;
            mAdapter = new FullProgramsAdapter(getContext(), mChanals, this);
            if (mOnTimeChangedListener != null) {
                mAdapter.setOnTimeChangedListener(mOnTimeChangedListener);
            }
            if (alarms != null) {
                mAdapter.setAlarms(alarms);
            }
            if (mOnDelayChangedListener != null) {
                mAdapter.setOnDelayChangedListener(mOnDelayChangedListener);
            }
			if (mOnProgramClickListener != null) {
				mAdapter.setOnProgramClickListener(mOnProgramClickListener);
			}
            // -1 means no selection has been set, so nothing is applied.
            if(idSelectedChannel > -1) {
                mAdapter.setSelectedChanal(idSelectedChannel);
            }
            setAdapter(mAdapter);
        }
    }

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The slop becomes the system value plus 60dp in pixels, e.g. 16px + 120px = 136px at
		// density 2. Vertical scrolling then starts only after a longer drag, leaving shorter
		// horizontal swipes to the row pagers.
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		Integer result = vc.getScaledTouchSlop() + AQUtility.dip2pixel(getContext(), 60);

		// Enlarge the list's touch slop through reflection
		try {
			Field f = AbsListView.class.getDeclaredField("mTouchSlop");
			f.setAccessible(true);
			f.set(this, result);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		super.setAdapter(adapter);
	}

	/**
	 * Forwards an external time change to the adapter, which moves the rows.
	 */
	@Override
    public void onTimeChanged(long mils) {
        if (mAdapter != null) {
            mAdapter.onTimeChanged(mils);
        }
    }

    public void setOnTimeChangedListener(final OnTimeChangedListener mOnTimeChangedListener) {
        this.mOnTimeChangedListener = mOnTimeChangedListener;
        if (mAdapter != null) {
            mAdapter.setOnTimeChangedListener(mOnTimeChangedListener);
        }
    }

    public void setAlarmPrograms(final int[] alarms) {
        this.alarms = alarms;
        if (mAdapter != null) {
            mAdapter.setAlarms(alarms);
        }
    }

    public void setOnDelayChangedListener(
            final OnDelayChangedListener mOnDelayChangedListener) {
        this.mOnDelayChangedListener = mOnDelayChangedListener;
        if (mAdapter != null) {
            mAdapter.setOnDelayChangedListener(mOnDelayChangedListener);
        }
    }

	public void setOnProgramClickListener(final OnProgramClickListener onProgramClickListener) {
		mOnProgramClickListener = onProgramClickListener;
		if (mAdapter != null) {
			mAdapter.setOnProgramClickListener(mOnProgramClickListener);
		}
	}

    /**
     * Forces the rows to rebind, for example after outside state they show has changed.
     */
    public void notifyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedChanal(final int id) {
        idSelectedChannel = id;
        if(mAdapter != null) {
            mAdapter.setSelectedChanal(idSelectedChannel);
        }
    }

    /**
     * Listeners added through setOnScrollListener or addOnScrollListener, relayed in insertion
     * order.
     */
    private ArrayList<OnScrollListener> mOnScrollListeners = new ArrayList<OnScrollListener>();

    // Forwards scroll events to every registered listener
    private OnScrollListener mOnScrollListenerProvider = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            for (int i = 0; i < mOnScrollListeners.size(); i++) {
                mOnScrollListeners.get(i).onScrollStateChanged(absListView, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
            for (int i = 0; i < mOnScrollListeners.size(); i++) {
                mOnScrollListeners.get(i).onScroll(absListView, firstVisible, visibleCount, totalCount);
            }
        }
    };

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        addOnScrollListener(l);
    }

    private void setScrollListener(OnScrollListener l) {
        super.setOnScrollListener(l);
    }

    public void addOnScrollListener(OnScrollListener l) {
        if (!mOnScrollListeners.contains(l)) {
            mOnScrollListeners.add(l);
        }
    }
}
