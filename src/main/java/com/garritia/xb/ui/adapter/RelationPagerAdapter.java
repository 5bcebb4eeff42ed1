/*
 * Backs a pager with exactly one fragment chosen in the constructor. With isMine true, it is
 * MyFavouriteUserFragment when pageType is "user" and FansFragment otherwise; with isMine false,
 * it is FocuseFragment. A MyFavouriteUserFragment's page-selection callback is forwarded to the
 * PageSelectListener.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritia.xb.ui.fragment.FansFragment;
import com.garritia.xb.ui.fragment.FocuseFragment;
import com.garritia.xb.ui.fragment.MyFavouriteUserFragment;

import java.util.ArrayList;
import java.util.List;

public class RelationPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public RelationPagerAdapter(FragmentManager fm, Context context, boolean isMine, String pageType) {
        super(fm);
        if (isMine) {
            // pageType is only read when isMine is true, and then must not be null.
            if (pageType.equals("user")) {
                fragments.add(new MyFavouriteUserFragment());
            } else {
                fragments.add(new FansFragment());
            }
        } else {
            fragments.add(new FocuseFragment());
        }

        if (fragments.get(0) instanceof MyFavouriteUserFragment) {
            ((MyFavouriteUserFragment) fragments.get(0)).setOnSelectPageListener(new MyFavouriteUserFragment.OnSelectPageListener() {
                @Override
                public void onSelectPage(int index) {
                    // The listener field is read when the fragment calls back, not at
                    // construction, so setListener may come later but must come before the first
                    // callback.
                    listener.selectPage(index);
                }
            });
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    PageSelectListener listener;

    public void setListener(PageSelectListener listener) {
        this.listener = listener;
    }

    public interface PageSelectListener {
        public void selectPage(int index);
    }
}
