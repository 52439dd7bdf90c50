/*
 * Supplies the profile tabs to a ViewPager. The own profile, meaning the same name as the
 * signed-in user, gets three titles, and any other profile gets four. getItem builds the fragment
 * for each position, hands it the user and wires it to the shared ScrollTabHolder, then keeps it
 * in mScrollTabHolders by position for getScrollTabHolders. On tablets the fragment order differs
 * from the phone order, and pages are narrowed so several show at once.
 */
package com.galvadex.telefm.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.galvadex.telefm.TeleFMApplication;
import com.galvadex.telefm.model.api.user.SignedUser;

import java.util.ArrayList;

import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class ProfilePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> TITLES = new ArrayList<>();
    private ScrollTabHolder mListener;
    private SignedUser user;

    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

    public ProfilePagerAdapter(FragmentManager fm, SignedUser u) {
        super(fm);
        this.user = u;
        // Ownership is decided only by comparing display names with the signed-in user's name.
        if(user.getName().equals(TeleFMApplication.socialController.getSignedUser().getName()))
            // Your profile
        {
            TITLES.add("История");
            TITLES.add("О себе");
            TITLES.add("Баллы");
        } else {
            // Other profile
            TITLES.add("История");
            TITLES.add("Информация");
            TITLES.add("Баллы");
            TITLES.add("Передачи");
        }
        mScrollTabHolders = new SparseArrayCompat<>();
    }

    /**
     * Must be set before pages are created, because getItem passes the listener to a new fragment
     * only when it is non-null.
     */
    public void setTabHolderScrollingContent(ScrollTabHolder listener) {
        mListener = listener;
    }

    @Override
    public CharSequence getPageTitle(int p) {
        return TITLES.get(p);
    }

    @Override
    public float getPageWidth(int position){
        // Tablets show several pages side by side: with four tabs each page takes 0.3 of the
        // width, and otherwise a third of the default width.
        if(UtilsMethods.isTablet()) return TITLES.size() == 4 ? 0.3f : super.getPageWidth(position) / 3f;

        return super.getPageWidth(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed, so notifyDataSetChanged
        // rebuilds all the fragments.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The count follows TITLES, so position 3 is requested only for another user's profile.
        return TITLES.size();
    }

    @Override
    public Fragment getItem(int position) {
        ScrollTabHolderFragment fragment = null;
        // On tablets, position 0 holds ProfileTabletFragment and the history fragment moves to
        // position 1. On phones, history comes first and position 1 is AboutMyselfFragment.
        if (UtilsMethods.isTablet()) {
            if (position == 0) {
                fragment = (ScrollTabHolderFragment) ProfileTabletFragment.newInstance(position);
                ((ProfileTabletFragment)fragment).setUser(user);
            }
            if (position == 1) {
                fragment = (ScrollTabHolderFragment) HistoryFragment.newInstance(position);
            }
            if (position == 2) {
                fragment = (ScrollTabHolderFragment) BalanceFragment.newInstance(position);
                ((BalanceFragment)fragment).setUser(user);
            }
            if (position == 3) {
                fragment = (ScrollTabHolderFragment) ProfileFavoritesFragment.newInstance(position);
                ((ProfileFavoritesFragment) fragment).setUser(user);
            }
        } else {
            if (position == 0) {
                fragment = (ScrollTabHolderFragment) HistoryFragment.newInstance(position);
            }
            if (position == 1) {
                fragment = (ScrollTabHolderFragment) AboutMyselfFragment.newInstance(position);
                ((AboutMyselfFragment)fragment).setUser(user);
            }
            if (position == 2) {
                fragment = (ScrollTabHolderFragment) BalanceFragment.newInstance(position);
                ((BalanceFragment)fragment).setUser(user);
            }
            if (position == 3) {
                fragment = (ScrollTabHolderFragment) ProfileFavoritesFragment.newInstance(position);
                ((ProfileFavoritesFragment) fragment).setUser(user);
            }
        }
        // Registers the fragment by position, replacing any earlier fragment at the same index.
        mScrollTabHolders.put(position, fragment);
        if (mListener != null) {
            assert fragment != null;
            fragment.setScrollTabHolder(mListener);
        }

        return fragment;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }
}
