/*
 * Supplies a fixed set of fragment pages to a pager. The pages are built once in the constructor
 * and served by position.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritia.xb.ui.fragment.MyFarouriteLawyerFragment;
import com.garritia.xb.ui.fragment.MyFavouriteUserFragment;

import java.util.ArrayList;
import java.util.List;

public class FavouritePagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments = new ArrayList<>();

    public FavouritePagerAdapter(FragmentManager fm, Context context, boolean isCheckUser) {
        super(fm);
        // When isCheckUser is true there are two pages, MyFavouriteUserFragment at 0 and
        // MyFarouriteLawyerFragment at 1; otherwise there is only the latter, at 0.
        if(isCheckUser) {
            fragments.add(new MyFavouriteUserFragment());
            fragments.add(new MyFarouriteLawyerFragment());
        } else {
            fragments.add(new MyFarouriteLawyerFragment());
        }

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance made in the constructor, so position must be below getCount().
        return fragments.get(position);
    }
}
