/*
 * Backs a ViewPager with three fixed tab titles and a caller-supplied list of fragments in tab
 * order. FragmentStatePagerAdapter may destroy off-screen pages and restore their saved state.
 */
package com.galvadex.telefm.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ChannelsPagerAdapter extends FragmentStatePagerAdapter {
 ArrayList<String> TABS = new ArrayList<String>();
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
  // The page count comes from the titles, so the fragments list needs at least three entries,
  // ordered like the tabs.
  return TABS.size();
 }

 @Override
 public String getPageTitle(int position) {
  return TABS.get(position);
 }
}
