/*
 * Shows the user's channel list as checkable rows that can be reordered by dragging a handle.
 * setChanals must be called before the fragment resumes, because initFragment reads chanals on
 * every resume. initFragment merges those channels with the list saved through SettingsHelper,
 * puts the merged list into a new adapter and hands it to the host activity. The activity can
 * later push a toggled or new channel through updateListViewAdapter. save writes back only the
 * checked rows, in their on-screen order. The host activity must implement OnArrayChannelsLoaded
 * and OnChannelClicked, and on phones it is cast to SettingsMyChannalsActivity to hide or show its
 * toolbar while the list scrolls.
 */
package com.galvadex.telefm.settings.settings_chanals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.utils.DragSortRecycler;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SettingsMyChanalsListFragment extends Fragment {

    private AQuery aq;
    private RecyclerView mRecyclerView;
    /**
     * Built once when the fragment is created, so the city index is the one selected at that
     * moment; a later city change does not reach this instance.
     */
    private String url = "http://content.tvguide.example/get_channel_info.php?i=-6&city=" + TeleFMPreferences.getSelectedCityIndex();

    private MyChannelsAdapter mAdapter;

    public SettingsMyChanalsListFragment() {
    }

    /**
     * Holds the reference given to setChanals, not a copy; a checkbox tap replaces it with the
     * adapter's own list.
     */
    ArrayList<DragChanal> chanals;

    public void setChanals(ArrayList<DragChanal> chanals) {
        this.chanals = chanals;
    }

    /**
     * Если массив выбранных каналов содержит канал, который нужно добавить - тогда мы его только перекрашиваем, ставим ему уже чекед тру или фолс
     * Если массив не содержит такого канала - мы его добавляем в массив, пересоздаём адаптер и прокручиваем список к последнему айтему
     */
    public void updateListViewAdapter(final DragChanal chanal) {
        // contains and indexOf go through equals, so the incoming object may be a different
        // instance; only its isSelected flag is copied onto the stored entry.
        if (chanals.contains(chanal)) {
            chanals.get(chanals.indexOf(chanal)).isSelected = chanal.isSelected;
            // After restore the adapter can hold a different list than chanals, so the flag is
            // also set on the adapter's instance; -1 means the adapter has no such channel.
            int adapterIndex = mAdapter.items.indexOf(chanal);
            if (adapterIndex >= 0) {
                mAdapter.getItem(adapterIndex).isSelected = chanal.isSelected;
            }
            mAdapter.notifyDataSetChanged();
        } else {
            chanals.add(chanal);
            // A new channel rebuilds the adapter over chanals itself, so from here on the adapter
            // and chanals share one list.
            mAdapter = new MyChannelsAdapter(getActivity(), chanals);
            mRecyclerView.setAdapter(mAdapter);
            // Posting lets the RecyclerView lay out the new adapter before the smooth scroll to
            // the last row starts.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                }
            });
            aq.id(R.id.empty_layout).gone();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_my_chanals_layout, container, false);
        aq = new AQuery(v);

        mRecyclerView = (RecyclerView) aq.id(R.id.recyclerView).getView();
        if (!UtilsMethods.isTablet()) {
            aq.id(R.id.title).visibility(View.GONE);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, the full notifyDataSetChanged calls made on drags and taps redraw
        // rows without animating them.
        mRecyclerView.setItemAnimator(null);

        // One helper serves as item decoration, touch listener and scroll listener; a row can only
        // be dragged by its view with id reorderView.
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        dragSortRecycler.setViewHandleId(R.id.reorderView);
        dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {

            @Override
            public void onItemMoved(int from, int to) {
                mAdapter.switchItem(from, to);
            }

        });
        mRecyclerView.addItemDecoration(dragSortRecycler);
        mRecyclerView.addOnItemTouchListener(dragSortRecycler);
        // setOnScrollListener keeps a single listener, so the toolbar logic below is given to the
        // drag helper rather than to the RecyclerView.
        mRecyclerView.setOnScrollListener(dragSortRecycler.getScrollListener());

        dragSortRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The child at index 0 is the topmost attached row, and its position counts as the
                // first visible item; the other onScroll arguments are passed as 0 and are not
                // used.
                int firstPos = recyclerView.getChildViewHolder(recyclerView.getChildAt(0)).getPosition();
                onScroll(recyclerView, firstPos, 0, 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            public void onScroll(RecyclerView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!UtilsMethods.isTablet()) {
                    // Compares against the previous first row: going from 3 to 4 hides the
                    // toolbar, from 4 to 2 shows it, and an unchanged value leaves it as it is.
                    if ( firstVisibleItem > mLastFirstVisibleItem ) {
                        ((SettingsMyChannalsActivity) getActivity()).hideToolbar();
                    } else if (firstVisibleItem < mLastFirstVisibleItem) {
                        ((SettingsMyChannalsActivity) getActivity()).showToolbar();
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the adapter is rebuilt from the saved list each time the screen
        // comes back.
        initFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the activity does not implement these interfaces.
        onLoadCallback = (OnArrayChannelsLoaded) activity;
        onCheckCallback = (OnChannelClicked) activity;
    }

    OnArrayChannelsLoaded onLoadCallback;
    private OnChannelClicked onCheckCallback;

    private void initFragment() {
        // With an empty list only the empty layout is shown; the adapter and padding are left
        // unchanged.
        if (chanals.size() > 0) {

            aq.id(R.id.empty_layout).gone();
            ArrayList<DragChanal> restoredDragChanals = restore(chanals);
            mAdapter = new MyChannelsAdapter(getActivity(), restoredDragChanals);

            // The host gets the same list object the adapter holds, so later reorders and toggles
            // are visible to it.
            onLoadCallback.onArrayLoaded(restoredDragChanals);

            mRecyclerView.setAdapter(mAdapter);

            if (!UtilsMethods.isTablet()) {
                // On phones the toolbar and tabs lie over the list, so the top padding is their
                // heights plus the layout padding; for example 56 + 48 + 16 gives 120.
                int paddingTop = (int)  (UtilsMethods.getToolbarHeight(getActivity()) + UtilsMethods.getTabsHeight(getActivity()) + getResources().getDimension(R.dimen.layout_padding));
                mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), paddingTop, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
            }
        } else {
            aq.id(R.id.empty_layout).visible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Collects checked rows in adapter order, which reflects drags. Nothing is written if the
     * adapter is null or empty, and an empty list is saved if there are rows but none is checked.
     */
    public void save() {
        if (mAdapter != null) {
            if (mAdapter.getItemCount() > 0) {
                ArrayList<DragChanal> chanals = new ArrayList<>();
                int count = mAdapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    if (mAdapter.getItem(i).isSelected) {
                        chanals.add(mAdapter.getItem(i));
                    }
                }
                SettingsHelper.saveChanals(getActivity(), chanals);
            }
        }
    }

    /**
     * Saved entries give the order and selection, and the matching entries in items give the logo
     * and name. If nothing was ever saved, it requests the server channel list, keeping entries
     * with ctp equal to 1 whose cc is among the saved categories, sorted with
     * DragChanalIdComparator.
     */
    private ArrayList<DragChanal> restore(final ArrayList<DragChanal> items) {

        ArrayList<DragChanal> saved = SettingsHelper.getSavedDragChanals(getActivity());
        final ArrayList<DragChanal> chanalArrayList = new ArrayList<>();
        if (saved == null) {
            saved = new ArrayList<>();
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object == null) {
                        return;
                    }
                    Iterator<?> iterator = object.keys();

                    int[] mCategories = SettingsHelper.getChanalCategories(getActivity());

                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        try {
                            JSONObject value = object.getJSONObject(key);
                            // Arrays.binarySearch needs mCategories sorted ascending; a result of
                            // zero or more means cc was found.
                            boolean matchesCategory = Arrays.binarySearch(mCategories, value.optInt("cc")) >= 0;
                            if ((value.optInt("ctp") == 1) && matchesCategory) {
                                DragChanal chanal = new DragChanal(value);
                                chanalArrayList.add(chanal);
                            }

                        } catch (JSONException e) {
                            // A key whose value is not a JSON object is skipped, and the loop goes
                            // on with the rest.
                            e.printStackTrace();
                        }
                    }
                    if (chanalArrayList.size() > 0) {
                        Collections.sort(chanalArrayList, new DragChanalIdComparator());
                    }
                }

            });
            saved.addAll(chanalArrayList);
        }


        // If still empty, the incoming items are saved as they are and read back, so the result
        // takes the saved form of items.
        if (saved.size() < 1) {
            SettingsHelper.saveChanals(getActivity(), items);
            saved = SettingsHelper.getSavedDragChanals(getActivity());
        }

        // Matches by id; an item with no saved counterpart adds nothing here.
        for (DragChanal chanal : saved) {
            for (DragChanal item : items) {
                if (item.id == chanal.id) {
                    chanal.image = item.image;
                    chanal.image_white = item.image_white;
                    chanal.name = item.name;
                }
            }
        }

        // Drops entries left with an empty name. After a removal the next entry shifts to index i,
        // so i-- makes the loop check that index again; for example in [A, "", B] the removal at 1
        // moves B to 1, and B is then checked.
        for (int i = 0; i < saved.size(); i ++) {
            if (saved.get(i).name.equals("")) {
                saved.remove(i);
                i--;
            }
        }

        return saved;
    }

    /**
     * Holds Views of RecyclerView
     */

    private class ViewHolder extends RecyclerView.ViewHolder {
        AQuery aq;
        CheckBox checkBox;
        TextView title;
        ImageView logo;
        LinearLayout childItem;

        /**
         * The click listener is set once per holder and reads the channel from the checkbox tag at
         * click time, so a recycled holder always acts on the item bound to it last.
         */
        public ViewHolder(View v) {
            super(v);
            aq = new AQuery(v);
            checkBox = (CheckBox) aq.id(R.id.checkedChannelCheckBox).getView();
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DragChanal channel = (DragChanal) view.getTag(R.id.tag_object);
                    // Toggles the model first, then redraws and points chanals at the adapter's
                    // list, so later updateListViewAdapter calls see the same list before the
                    // activity is told.
                    channel.isSelected = !channel.isSelected;
                    mAdapter.notifyDataSetChanged();
                    chanals = mAdapter.items;

                    onCheckCallback.isChannelClicked(channel);

                }
            });
            logo = aq.id(R.id.logoImageView).getImageView();
            title = aq.id(R.id.titleTextView).getTextView();
            childItem = (LinearLayout) aq.id(R.id.childItem).getView();
        }


    }

    /**
     * Adapter of the channels list, supports reordering items by dragging
     */

    private class MyChannelsAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater inflater;
        /**
         * Stored as given, so reorders made by switchItem change the caller's list.
         */
        private ArrayList<DragChanal> items;

        public MyChannelsAdapter(Context context, ArrayList<DragChanal> channels) {
            inflater = LayoutInflater.from(context);
            items = channels;
        }

        @Override
        public SettingsMyChanalsListFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.settings_chanal_item_layout, parent, false);
            return new SettingsMyChanalsListFragment.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SettingsMyChanalsListFragment.ViewHolder holder, int position) {
            DragChanal item = getItem(position);
            holder.title.setText(item.name);
            // AQuery loads the logo with memory and file caching, no target width, and
            // i022_2_circle as the fallback; the callback sets whatever bitmap it receives.
            holder.aq.id(holder.logo).image(item.image, true, true, 0, R.drawable.i022_2_circle, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    iv.setImageBitmap(bm);
                }
            });
            // Links the checkbox to its item so the holder's click listener can find the channel.
            holder.checkBox.setTag(R.id.tag_object, item);
            holder.checkBox.setChecked(item.isSelected);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public DragChanal getItem(final int position) {
            return items.get(position);
        }

        /**
         * Removes and then inserts: moving from 1 to 3 in [A, B, C, D] gives [A, C, D] and then
         * [A, C, D, B].
         */
        public void switchItem(int from, int to) {
            DragChanal channel = items.remove(from);
            items.add(to, channel);
            notifyDataSetChanged();
        }
    }

    /**
     * First visible position from the last scroll event; starts at 0 and is only updated on
     * phones.
     */
    private int mLastFirstVisibleItem = 0;

}
