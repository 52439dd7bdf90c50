/*
 * Settings list of audio options, each row ticked on or off by tapping it. The ticks of the first
 * two rows are packed into one int stored through SettingsHelper. The value is read back in
 * onResume and written in onPause, so taps in between only change the adapter's array.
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

public class SettingsAudioFragment extends Fragment implements AdapterView.OnItemClickListener {
	private AudioAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings_audio_layout, container, false);
		ListView mListView = (ListView) v.findViewById(R.id.dataListView);		
		
		mAdapter = new AudioAdapter(getActivity(), getResources().getStringArray(R.array.settings_audio_titles));		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mAdapter.setSelected(getSelectionFromSettings());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.setSelected(position);		
	}

	/**
	 * Decodes the stored value with the first row worth 2 and the second worth 1, e.g. 2 gives [1,
	 * 0]; any value outside 0 to 3 leaves both rows unticked. The returned array always has two
	 * entries and replaces the adapter's array.
	 */
	private int[] getSelectionFromSettings() {
		int value = SettingsHelper.getAudioSettings(getActivity());
		
		int[] selection = new int[2];
		
		switch(value) {
		case 0:
			selection[0]=0; selection[1]=0; break;
		case 1:
			selection[0]=0; selection[1]=1; break;
		case 2:
			selection[0]=1; selection[1]=0; break;
		case 3:
			selection[0]=1; selection[1]=1; break;
		default:
			break;
		}
		return selection;
	}
	
	private void saveSelectionToSettings(int[] selection) {
		
		// Inverse of getSelectionFromSettings: first entry times 2 plus second entry, e.g. [0, 1]
		// gives 1. Only the first two entries are read, and any other combination saves 0.
		int value = 0;
		if(selection[0]==1 && selection[1]==1) {
			value = 3;
		} else if (selection[0] == 1 && selection[1] == 0) {
			value = 2;
		} else if (selection[0] == 0 && selection[1] == 1) {
			value = 1;
		}
		SettingsHelper.saveAudioSettings(getActivity(), value);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		saveSelectionToSettings(mAdapter.getSelected());
	}

	private class AudioAdapter extends ArrayAdapter<String> {
		private int[] selectedPositions;
		
    	public AudioAdapter(Context context, String[] objects) {
			super(context, R.layout.settings_categories_item_layout, R.id.titleTextView, objects);
			// Starts with no row ticked, one entry per title.
			setSelected(new int[objects.length]);
		}

		public int[] getSelected() {
    		return this.selectedPositions;
    	}
    	
    	public void setSelected(int position) {
    		int current = this.selectedPositions[position];
    		// Toggles: 0 becomes 1, and any positive value becomes 0.
    		this.selectedPositions[position] = 0 < current ? 0 : 1;
    		this.notifyDataSetChanged();
    	}
    	
    	public void setSelected(int[] selectedPositions) {
    		this.selectedPositions = selectedPositions;
    		this.notifyDataSetChanged();
    	}
    	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			ImageView iv = (ImageView)v.findViewById(R.id.checkedChannelCheckBox);
			if (0 < this.selectedPositions[position]) {
				iv.setVisibility(View.VISIBLE);
			} else {				
				// INVISIBLE rather than GONE keeps the row layout the same whether or not it is
				// ticked.
				iv.setVisibility(View.INVISIBLE);
			}			
			v.setBackgroundResource(R.color.color_white);			
			return v;
		} 
    }
}
