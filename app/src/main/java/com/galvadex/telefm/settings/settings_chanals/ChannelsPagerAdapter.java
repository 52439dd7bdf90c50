/*
 * Supplies the three settings tabs to a view pager, pairing fixed titles with fragments given by
 * the caller. The tab count comes from the titles, so the fragments list needs at least three
 * entries, in the same order as the titles.
 */
package com.galvadex.telefm.settings.settings_chanals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ChannelsPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<String> TABS = new ArrayList<>();
	ArrayList<Fragment> fragments;

	public ChannelsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		TABS.add("Мои каналы");
		TABS.add("Категории");
		TABS.add("Все");
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return TABS.size();
	}

	@Override
	public String getPageTitle(int position) {
		return TABS.get(position);
	}
}
