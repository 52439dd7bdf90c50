/*
 * Shows the user's channels in a draggable list, where each row has a check toggle, and stores the
 * checked ones through SettingsHelper. The host activity must implement OnArrayChannelsLoaded and
 * OnChannelClicked, and it must pass the channel list with setChanals before the fragment resumes.
 * Each onResume merges that list with the saved records via restore, builds MyChanalsArrayAdapter
 * over the result and reports the result to the activity. onPause writes the checked rows back in
 * their current list order. Check clicks are passed on to the activity, which can push changes
 * back through updateListViewAdapter.
 */
package com.galvadex.telefm.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.customviews.DynamicListView;
import com.galvadex.telefm.search.SearchProgressAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class SettingsMyChanalsListFragment extends Fragment {
    private AQuery aq;
    private DynamicListView mListView;
    private MyChanalsArrayAdapter mAdapter;

    /**
     * Full channel list from the host; initFragment reads it, and updateListViewAdapter inserts
     * into it.
     */
    ArrayList<DragChanal> chanals;
    OnArrayChannelsLoaded onLoadCallback;
    private String url = "http://api.example:80/searchcontent/get_channel_info.php?i=-6&city=" + TeleFMPreferences.getSelectedCityIndex();

    private OnChannelClicked onCheckCallback;

    public SettingsMyChanalsListFragment() {

    }

    public void setChanals(ArrayList<DragChanal> chanals) {
        this.chanals = chanals;
    }

    /**
     * For a channel already in chanals (by DragChanal.equals), its isSelected is copied into that
     * list and into the equal adapter items, which are separate objects when the adapter holds the
     * restored list; this needs an adapter to exist. An unknown channel is put first, and the
     * adapter is rebuilt over chanals.
     */
    public void updateListViewAdapter(DragChanal chanal) {
        if (chanals.contains(chanal)) {
            chanals.get(chanals.indexOf(chanal)).isSelected = chanal.isSelected;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mAdapter.getItem(i).equals(chanal)) mAdapter.getItem(i).isSelected = chanal.isSelected;
            }
            mAdapter.notifyDataSetChanged();
        } else {
            chanals.add(0, chanal);
            mAdapter = new MyChanalsArrayAdapter(getActivity(), chanals);
            mListView.setCheeseList(chanals);
            mListView.setAdapter(mAdapter);
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_settings_my_chanals_layout, container, false);
        aq = new AQuery(v);
        // The title view is hidden on phones.
        if (!UtilsMethods.isTablet()) aq.id(R.id.title).gone();
        mListView = (DynamicListView) aq.id(R.id.dataDynamicListView).getView();
        // A type 0 progress adapter fills the list until onResume builds the real adapter.
        SearchProgressAdapter adapter = new SearchProgressAdapter(getActivity());
        adapter.setType(0);
        mListView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        initFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the activity lacks either interface.
        onLoadCallback = (OnArrayChannelsLoaded) activity;
        onCheckCallback = (OnChannelClicked) activity;
    }

    private void initFragment() {


        // restore returns the saved order, so a dragged order survives; the activity receives the
        // same list object that the adapter shows.
        if (chanals.size() > 0) {
            final ArrayList<DragChanal> restoredDragChanals = restore(chanals);
            mAdapter = new MyChanalsArrayAdapter(getActivity(), restoredDragChanals);
            onLoadCallback.onArrayLoaded(restoredDragChanals);
            mListView.setCheeseList(restoredDragChanals);
            mListView.setAdapter(mAdapter);
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        } else {
            // An empty channel list shows a type 1 progress adapter instead.
            SearchProgressAdapter adapter = new SearchProgressAdapter(getActivity());
            adapter.setType(1);
            mListView.setAdapter(adapter);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        save();
    }

    private void save() {
        // Only checked rows are saved, in adapter order. If none are checked, an empty string is
        // stored, which restore treats as nothing saved and replaces with every channel, all of
        // them checked.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            ArrayList<DragChanal> chanals = new ArrayList<>();
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                if (mAdapter.getItem(i).isSelected)
                    chanals.add(mAdapter.getItem(i));
            }

            SettingsHelper.saveChanals(getActivity(), chanals);
        }
    }

    /**
     * When nothing is saved yet, all given channels are saved and read back, so every one starts
     * checked. Each saved entry takes its image and name from the current channel with the same
     * id, and entries whose name is empty afterwards are dropped. Channels missing from the saved
     * records do not appear in the result.
     */
    private ArrayList<DragChanal> restore(ArrayList<DragChanal> items) {
        ArrayList<DragChanal> saved = SettingsHelper.getSavedDragChanals(getActivity());

        if (saved.size() < 1) {
            SettingsHelper.saveChanals(getActivity(), items);
            saved = SettingsHelper.getSavedDragChanals(getActivity());
        }
        for (DragChanal ch1 : saved) {
            for (DragChanal ch2 : items) {
                if (ch2.id == ch1.id) {
                    ch1.image = ch2.image;
                    ch1.name = ch2.name;
                }
            }
        }
        // Iterates backwards so that removals do not shift the indexes still to be visited.
        for (int i = saved.size() - 1; i >= 0; i--) {
            if (saved.get(i).name.equals("")) saved.remove(i);
        }
        return saved;
    }

    /**
     * Looks up a row's views once and keeps an AQuery bound to the row for image loading.
     */
    private static class ViewHolder {
        AQuery aq;
        ImageView logo;
        TextView title;
        CheckedTextView checkedTextView;
        LinearLayout childItem;

        public ViewHolder(View v) {
            aq = new AQuery(v);
            checkedTextView = (CheckedTextView) aq.id(R.id.checkedChannelCheckBox).getView();
            logo = aq.id(R.id.logoImageView).getImageView();
            title = aq.id(R.id.titleTextView).getTextView();
            childItem = (LinearLayout) aq.id(R.id.childItem).getView();
        }
    }

    /**
     * Adapter with stable ids for the drag list: each item's id is its index in the list passed to
     * the constructor, as kept in dragChanalHashMap.
     */
    private class MyChanalsArrayAdapter extends ArrayAdapter<DragChanal> {

        final int INVALID_ID = -1;
        HashMap<DragChanal, Integer> dragChanalHashMap = new HashMap<>();
        private LayoutInflater inflater;

        public MyChanalsArrayAdapter(Context context, List<DragChanal> objects) {
            super(context, 0, objects);
            inflater = LayoutInflater.from(context);
            for (int i = 0; i < objects.size(); i++) {
                dragChanalHashMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            // Positions outside the size recorded at construction return INVALID_ID.
            if (position < 0 || position >= dragChanalHashMap.size()) {
                return INVALID_ID;
            }
            DragChanal item = getItem(position);
            return dragChanalHashMap.get(item);
        }

        /**
         * If an item with the same id is already present, it only takes over the new isSelected,
         * so no duplicate row is added.
         */
        @Override
        public void add(DragChanal object) {
            boolean isAdded = false;
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).id == object.id) {
                    getItem(i).isSelected = object.isSelected;
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                super.add(object);
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DragChanal item = getItem(position);
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.settings_chanal_item_layout, parent, false);
                holder = new ViewHolder(convertView);

                // Set once per inflated row; it reads the position from the tag that each bind
                // sets, so a recycled row toggles the item it currently shows. The toggle is
                // stored on the item and handed to the activity, and the row is not redrawn here.
                holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        DragChanal th = getItem(position);
                        th.isSelected = !th.isSelected;
                        onCheckCallback.isChannelClicked(th);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(item.name);
            // AQuery loads the logo with memory and file caching and uses the i022_2_circle
            // drawable as fallback; the callback puts the bitmap into the view.
            holder.aq.id(holder.logo).image(item.image, true, true, 0, R.drawable.i022_2_circle, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    iv.setImageBitmap(bm);
                }
            });

            // Refreshed on every bind for the click listener above.
            holder.checkedTextView.setTag(position);
            holder.checkedTextView.setChecked(item.isSelected);

            return convertView;
        }
    }

    /**
     * Implemented by the host activity, which receives the restored list each time onResume builds
     * the adapter.
     */
    public interface OnArrayChannelsLoaded {
        public void onArrayLoaded(ArrayList<DragChanal> chanals);
    }
}
