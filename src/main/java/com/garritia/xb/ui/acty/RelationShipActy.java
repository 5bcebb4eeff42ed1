/*
 * Shows a users, fans or following list in a pager. The title and the adapter depend on the type
 * in the intent data. The adapter can ask the activity to switch pages through its listener.
 */
package com.garritia.xb.ui.acty;

import android.support.v4.view.ViewPager;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.ui.adapter.RelationPagerAdapter;

/**
 * 我的用户 / 我的粉丝 / 我的关注。string_data 为"类型,uId,关注数,粉丝数", 类型是 user、fans 或 focus
 */
public class RelationShipActy extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acty_relationship;
    }

    @Override
    protected void initView() {
        // The type is field 0. fans reads field 3, and any type other than user or fans reads
        // field 2. For example "fans,12,5,8" gives the fans title with (8).
        String[] data = getIntentData(getIntent()).split(",");
        String type = data[0];
        String title;
        if ("user".equals(type)) {
            title = getString(R.string.uses);
        } else if ("fans".equals(type)) {
            title = getString(R.string.mine_fans) + "(" + data[3] + ")";
        } else {
            title = getString(R.string.mine_attention) + "(" + data[2] + ")";
        }
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, title);
        final ViewPager pager = (ViewPager) findViewById(R.id.relation_pager);
        // The third argument is false only when the type is focus.
        RelationPagerAdapter adapter = new RelationPagerAdapter(getSupportFragmentManager(), this, !"focus".equals(type), type);
        adapter.setListener(new RelationPagerAdapter.PageSelectListener() {
            @Override
            public void selectPage(int index) {
                pager.setCurrentItem(index);
            }
        });
        pager.setAdapter(adapter);
    }
}
