/*
 * Dialog fragment base that turns the receiver's full city map into a list sorted by name and
 * reads the chosen city from preferences. onCreateView starts an async load when the map is null
 * or empty; otherwise it builds the list at once through onChooseCityFull, which then tells the
 * main settings fragment to refresh. Subclasses read the list through getCities and the choice
 * through getSelectedCity, getSelectedCityId and getSelectedCityName.
 */
package com.galvadex.telefm.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvadex.telefm.BaseFragmentActivity;
import com.galvadex.telefm.TeleFMPreferences;
import com.galvadex.telefm.model.CityInfo;
import com.galvadex.telefm.receiver.TeleFMReceiver;
import com.galvadex.telefm.settings.SettingsCitiesFragment.CityInfoExtended;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SettingsBaseFragment extends DialogFragment {

	/**
	 * Null until onChooseCityFull first runs; later calls clear and refill the same list object.
	 */
	protected ArrayList<CityInfoExtended> mCities;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Map<?, ?> cities = TeleFMReceiver.getCityFullList();
		if (cities == null || cities.isEmpty()) {
			TeleFMReceiver.getCityFullListAsync();
		} else {
			onChooseCityFull();
		}
		// Subclasses call this only to start the city load and inflate their own layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onChooseCityFull() {

		// Precondition: the full city map is already loaded, since its key set is read without a
		// null check.
		Map<Integer, CityInfo> cities = TeleFMReceiver.getCityFullList();

		if (mCities == null)
			mCities = new ArrayList<CityInfoExtended>();
		else
			mCities.clear();
		Set<Integer> keys = cities.keySet();
		// Each map entry becomes a CityInfoExtended, so the map key travels with the city as its
		// id.
		for (Integer key : keys) {
			CityInfoExtended info = new CityInfoExtended();
			CityInfo item = cities.get(key);
			info.id = key;
			info.cityName = item.cityName;
			info.cityPopulation = item.cityPopulation;
			mCities.add(info);
		}
		// String.compareTo is case-sensitive, so a name starting with "B" sorts before one
		// starting with "a".
		Collections.sort(mCities, new Comparator<CityInfoExtended>() {

			@Override
			public int compare(CityInfoExtended lhs, CityInfoExtended rhs) {
				return lhs.cityName.compareTo(rhs.cityName);

			}
		});
		// Assumes the host is a BaseFragmentActivity that holds a SettingsMainFragment instance,
		// which redraws from the new list.
		SettingsMainFragment fragment = (SettingsMainFragment) ((BaseFragmentActivity) getActivity())
				.getFragmentInstance(SettingsMainFragment.class.getName());
		fragment.update();

	}

	protected ArrayList<CityInfoExtended> getCities() {
		return mCities;
	}

	protected CityInfo getSelectedCity() {
		// Once the list exists, returns the entry whose id equals the stored index, or null when
		// none matches. Before that, returns a placeholder that carries only the stored name.
		if (mCities != null) {
			int id = TeleFMPreferences.getSelectedCityIndex();
			for (CityInfoExtended item : mCities) {
				if (item.id == id) {
					return item;
				}
			}
		} else {
			CityInfo info = new CityInfo();
			info.cityName = getSelectedCityName();
			return info;
		}
		return null;
	}

	protected int getSelectedCityId() {
		return TeleFMPreferences.getSelectedCityIndex();
	}

	protected String getSelectedCityName() {
		return TeleFMPreferences.getSelectedCityName();
	}

}
