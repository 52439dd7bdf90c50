/*
 * Hosts a TvizPlayerFragmentV2 as a child fragment and reacts to its list. On tablets the scroll
 * position fades a title, and on phones it hides or shows the activity toolbar. Item-count
 * callbacks switch the empty state and play a sound. The player is set through
 * setTvizPlayerFragment, which can run before or after onCreateView: it is attached there if this
 * fragment is visible, and otherwise when the view is created. Program and channel ids come from
 * the arguments in onCreate, along with a Tag list cache from UserDBManager that onPause writes
 * back.
 */
package com.galvadex.telefm.program;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.galvadex.telefm.R;
import com.galvadex.telefm.database.UserDBManager;
import com.galvadex.telefm.json.Tag;
import com.galvadex.telefm.util.sound.SoundUtils;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.core.OnItemAddListener;
import ru.zaldavan.tvizlib.core.TvAirItem;
import ru.zaldavan.tvizlib.core.TvizPlayerFragmentV2;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class TvProgramTvizFragment extends SupportBaseFragment {
    /**
     * Per instance, read from the arguments in onCreate.
     */
    private int mProgramId = -1;

    private AQuery aq;
    private ArrayList<Tag> tmpList;


    /**
     * First visible position from the previous scroll event; on phones, comparing it with the new
     * one gives the scroll direction.
     */
    int mLastFirstVisibleItem = 0;
    private int mChannelId = -1;

    /**
     * Root view used by showTvizFragment for its delayed check; null until onCreateView runs.
     */
    private View theRoot = null;

    private TvizPlayerFragmentV2 mTvizPlayerFragment = null;

    /**
     * Item count from the previous onItemAdd call, so the sound plays only when the count grows.
     */
    private int prevLenght = 0;
    /**
     * Counts growth events: events 0, 15, 30 and so on play the full sound, and the others play
     * the reduced-volume one.
     */
    private int counter = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_program_item_tviz_layout, container, false);
        v.findViewById(R.id.rootLayout).setOnClickListener(null);
        aq = new AQuery(v);

        theRoot = v;
        if (UtilsMethods.isTablet()) {
            // On tablets the title starts fully opaque white; scrolling later changes its alpha.
            aq.id(R.id.fragment_second_screen_title).getTextView().setTextColor(Color.argb(255, 255, 255, 255));

        } else {
            // On phones the empty and progress layouts are pushed below the overlaid toolbar and
            // tabs.
            final int paddingTop = UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity());
            View emptyLayout = aq.id(R.id.tviz_empty_layout).getView();
            View progressLayout = aq.id(R.id.progress_layout).getView();

            emptyLayout.setPadding(emptyLayout.getPaddingLeft(), paddingTop, emptyLayout.getPaddingRight(), emptyLayout.getPaddingBottom());
            progressLayout.setPadding(progressLayout.getPaddingLeft(), paddingTop, progressLayout.getPaddingRight(), progressLayout.getPaddingBottom());

        }
        displayData();
        // A player set before the view existed is attached here.
        if (mTvizPlayerFragment != null) {
            showTvizFragment();
        }

        return v;
    }


    @Override
    public void onProgramDetailLoaded() {
        displayData();
    }

    private void displayData() {
        if (mProgramId == -1 || mChannelId == -1 || getActivity() == null) {
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Keys must match the ones the caller used; mProgramId also keys the cache read here and
        // written in onPause.
        mChannelId = getArguments().getInt("com.galvadex.tviz.MainActivity.ARG_CHANNEL_ID");
        mProgramId = getArguments().getInt("com.galvadex.tviz.MainActivtiy.ARG_PROGRAM_ID");
        tmpList = UserDBManager.getProgramInfoCache(getActivity(), mProgramId);
    }

    private void playSound() {
        // The reduced-volume sound plays only while the screen is on.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()){
            SoundUtils.playSoundTenPercents(getActivity(), R.raw.unwatched);
        }
    }


    public void setVideoTags(ArrayList<TvAirItem> videoItems) {


    }

    /**
     * The player calls this with its current item count. The work is posted to a view, so the UI
     * changes run on the main thread.
     */
    private OnItemAddListener mOnItemAddListener = new OnItemAddListener() {
        @Override
        public void onItemAdd(final int lenght) {
            aq.id(R.id.tviz_empty_layout).getView().post(new Runnable() {
                @Override
                public void run() {
                    // Growth to more than one item hides the empty and progress views and plays a
                    // sound. Counts arriving as 2 then 3 give counter 0 (full volume) and then 1
                    // (reduced).
                    if (lenght > 1 && prevLenght < lenght) {
                        aq.id(R.id.tviz_empty_layout).visibility(View.GONE);
                        aq.id(R.id.progress).visibility(View.GONE);
                        if (counter %15 == 0){
                            SoundUtils.playSound(getActivity(), R.raw.tviz);
                        }else{
                            SoundUtils.playSoundTenPercents(getActivity(), R.raw.tviz);
                        }
                        counter++;
                    } else if (lenght == 0 ||lenght == 1) {
                        aq.id(R.id.tviz_empty_layout).visibility(View.VISIBLE);

                        aq.id(R.id.progress).visibility(View.GONE);
                        if (!UtilsMethods.isTablet()){
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(aq.id(R.id.tviz_empty_layout).getView().getLayoutParams());
                            params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                            aq.id(R.id.tviz_empty_layout).getView().setLayoutParams(params);
                        }
                        else{
                            aq.id(R.id.iconNoItemsImageView).getImageView().setPadding(0, (int) getResources().getDimension(R.dimen.padding_top), 0, 0);
                        }
                    }
                    // Updated in every case, a drop included, so a later rise plays the sound
                    // again.
                    prevLenght = lenght;
                }
            });

        }
    };


    /**
     * Installs a scroll listener and the item-add listener on the player. It attaches the player
     * now only if this fragment is visible, and otherwise onCreateView attaches it.
     */
    public void setTvizPlayerFragment(TvizPlayerFragmentV2 tvizPlayerFragment) {
        this.mTvizPlayerFragment = tvizPlayerFragment;
        mTvizPlayerFragment.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // An empty list has no first child to measure.
                if (recyclerView.getChildAt(0) == null) {
                    return;
                }
                // Adapter position of the first laid-out child, used as the first visible item.
                int firstPos = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getPosition();

                onScroll(recyclerView, firstPos, 0, 0);
                // State 0 is RecyclerView's idle state; when scrolling stops at the top on a
                // tablet, onScroll runs again for position 0.
                if (newState == 0) {
                    if (firstPos == 0) {
                        if (UtilsMethods.isTablet()) {
                            onScroll(recyclerView, 0, 0, 0);
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getChildAt(0) == null) {
                    return;
                }
                int firstPos = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getPosition();

                onScroll(recyclerView, firstPos, 0, 0);

            }

            // Only the view and the first visible position are used; the two counts are passed as
            // 0.
            public void onScroll(RecyclerView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (view.getChildAt(0) != null) {
                    int top = view.getChildAt(0).getTop();
                    if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                        aq.id(R.id.new_screen_items_textView).gone();
                    }
                    if (firstVisibleItem == 0) {
                        // Alpha falls as the first row scrolls up: with button_size at 48 px and
                        // top at 24, alpha is 24*255/48 = 127. Once top goes negative the result
                        // is negative and the title is hidden.
                        int alphaInt = top * 255 / (int) getResources().getDimension(R.dimen.button_size);
                        if (alphaInt >= 0) {
                            if (UtilsMethods.isTablet()) {
                                aq.id(R.id.fragment_second_screen_title).getTextView().setTextColor(Color.argb(alphaInt, 255, 255, 255));
                                aq.id(R.id.fragment_second_screen_title).visible();
                            }

                        } else {
                            if (UtilsMethods.isTablet()) {
                                aq.id(R.id.fragment_second_screen_title).getTextView().setTextColor(Color.argb(0, 255, 255, 255));
                                aq.id(R.id.fragment_second_screen_title).gone();
                            }
                        }
                    } else {
                        aq.id(R.id.fragment_second_screen_title).getTextView().setTextColor(Color.argb(0, 255, 255, 255));
                        aq.id(R.id.fragment_second_screen_title).gone();
                    }
                }
                if (!UtilsMethods.isTablet()) {

                    // On phones, a higher first position hides the toolbar, a lower one shows it,
                    // and an equal one leaves it.
                    if (firstVisibleItem > mLastFirstVisibleItem) {
                        ((ProgramInfoActivity) getActivity()).hideToolbar();
                    } else if (firstVisibleItem < mLastFirstVisibleItem) {
                        ((ProgramInfoActivity) getActivity()).showToolbar();
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            }

        });
        this.mTvizPlayerFragment.setOnItemAddListener(mOnItemAddListener);
        if (this.isVisible()){
            showTvizFragment();
        }
    }

    private void showTvizFragment(){
        // Checks once, a second after attaching, whether the player holds more than one item, and
        // hides the empty layout if so.
        theRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvizPlayerFragment.getTvizCount() > 1) {
                    theRoot.findViewById(R.id.tviz_empty_layout).setVisibility(View.GONE);
                }
            }
        }, 1000);

        // replace puts the player into tvizRelativeLayout in place of anything already attached
        // there, so calling this again does not stack copies.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.tvizRelativeLayout, mTvizPlayerFragment);
        ft.commit();

    }


    @Override
    public void onPause() {
        super.onPause();
        // Writes the cached Tag list back under the same program id each time the fragment pauses.
        UserDBManager.addProgramInfoCache(getActivity(), mProgramId, tmpList);
    }

    /**
     * Passes the change on to the player; it does nothing while no player has been set.
     */
    public void notifyDataSetChanged() {
        if (mTvizPlayerFragment != null) {
            mTvizPlayerFragment.notifyDataSetChanged();
        }
    }
}
