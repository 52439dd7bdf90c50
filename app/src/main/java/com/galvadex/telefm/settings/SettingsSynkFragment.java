/*
 * Shows sync option titles as single-choice rows marked with a check image, loading the stored
 * choice on resume and saving it on pause. The stored setting is a boolean that is true only when
 * the first row is checked, and clicking a row moves the check to it.
 */
package com.galvadex.telefm.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvadex.telefm.R;

public class SettingsSynkFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreateView, which runs before onResume and onPause use it.
     */
    private SynkAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_synk_layout, container, false);
        ListView mListView = (ListView) v.findViewById(R.id.dataListView);
        mAdapter = new SynkAdapter(getActivity(), getResources().getStringArray(R.array.settings_synk_titles));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored flag into the rows each time the fragment resumes.
        mAdapter.setSelected(SettingsHelper.getSynkSettings(getActivity()));
    }

    @Override
    public void onItemClick(final AdapterView<?> av, final View view, final int position, final long id) {
        mAdapter.setSelected(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves whether row 0 is checked; a check on any other row saves false.
        SettingsHelper.saveSynkSettings(getActivity(), mAdapter.isSelected());
    }

    private class SynkAdapter extends ArrayAdapter<String> {
        /**
         * One flag per title, 1 for checked and 0 for unchecked; all start at 0 until a
         * setSelected call.
         */
        private int[] selectedPositions;

        public SynkAdapter(final Context context, final String[] objects) {
            super(context, R.layout.settings_categories_item_layout, R.id.titleTextView, objects);

            selectedPositions = new int[objects.length];
        }

        public boolean isSelected() {
            return selectedPositions[0] > 0;
        }

        /**
         * Clicking the checked row only refreshes the view; clicking another row clears all flags
         * and checks it, so [1,0] with position 1 becomes [0,1].
         */
        public void setSelected(final int position) {
            final int current = selectedPositions[position];
            if (current == 0) {
                for (int i = 0; i < selectedPositions.length; i++) {
                    selectedPositions[i] = 0;
                }
                selectedPositions[position] = 1;
            }
            notifyDataSetChanged();

        }

        /**
         * Writes only indexes 0 and 1, so the title array needs at least two entries.
         */
        public void setSelected(final boolean isSynk) {
            if (isSynk) {
                selectedPositions[0] = 1;
                selectedPositions[1] = 0;
            } else {
                selectedPositions[0] = 0;
                selectedPositions[1] = 1;
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final View v = super.getView(position, convertView, parent);

            final ImageView iv = (ImageView) v.findViewById(R.id.checkedChannelCheckBox);
            // INVISIBLE keeps the image's space, so checked and unchecked rows keep the same
            // layout.
            if (selectedPositions[position] > 0) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
            // Set on every bind, so recycled rows also get the white background.
            v.setBackgroundResource(R.color.color_white);

            return v;
        }
    }
}
