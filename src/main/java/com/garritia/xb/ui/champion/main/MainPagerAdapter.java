/*
 * Serves the main list's tab pager: each position returns the fragment and title at the same index
 * of the given lists. The page count comes from titles alone, so fragments must hold at least as
 * many entries as titles, or getItem will throw.
 */
package com.garritia.xb.ui.champion.main;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garritia.xb.ui.fragment.MainPageFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private List<MainPageFragment> fragments;

    private List<String> titles;

    public MainPagerAdapter(FragmentManager fm, List<String> titles, List<MainPageFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
