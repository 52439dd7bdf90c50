/*
 * Inflates fragment_channels_list and returns it. It holds no state and registers no callbacks, so
 * everything shown comes from that layout.
 */
package com.galvadex.telefm.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.R;

public class ChannelsListFragment extends Fragment {
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
  // Inflate the layout for this fragment
  View rootView = inflater.inflate(
    R.layout.fragment_channels_list, container, false);

  return rootView;
 }
}
