/*
 * Supplies three tab pages through FragmentPagerAdapter: HomeFragment at position 0,
 * PopularFragment at 1 and WalletFragment at 2. getItem builds a new fragment on each call and
 * stores it in the matching field, replacing any earlier instance there.
 */
package com.dalnoria.earndailyapp.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalnoria.earndailyapp.history.HomeFragment;
import com.dalnoria.earndailyapp.history.PopularFragment;
import com.dalnoria.earndailyapp.history.WalletFragment;

public final class MainPagerAdapter extends FragmentPagerAdapter {

    // set number of tabs
    private int pageCount = 3;

    HomeFragment firstFragment;
    PopularFragment secondFragment;
    WalletFragment thirdFragment;

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        // Returns 3 from pageCount, so the pager asks getItem only for positions 0, 1 and 2.
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                firstFragment = new HomeFragment();
                return firstFragment;

            case 1:
                secondFragment = new PopularFragment();
                return secondFragment;

            case 2:
                thirdFragment = new WalletFragment();
                return thirdFragment;
        }

        // Reached only for a position outside 0 to 2, which the count of 3 keeps the pager from
        // requesting.
        return null;
    }

}
