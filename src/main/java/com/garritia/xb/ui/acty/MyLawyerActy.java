/*
 * Shows the user's favourite lawyers in a pager. The title bar is set, and the relation pager gets
 * a FavouritePagerAdapter built from the fragment manager and a checked flag.
 */
package com.garritia.xb.ui.acty;

import android.support.v4.view.ViewPager;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.adapter.FavouritePagerAdapter;

/**
 * 我的专属律师: 收藏的律师; 认证用户另有一页收藏了自己的用户
 */
public class MyLawyerActy extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acty_relationship;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getString(R.string.mine_exclusive));
        // With no signed-in user the flag is false, so getUser is never dereferenced when it is
        // null.
        boolean checked = UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().isChecked();
        ((ViewPager) findViewById(R.id.relation_pager)).setAdapter(
                new FavouritePagerAdapter(getSupportFragmentManager(), this, checked));
    }
}
