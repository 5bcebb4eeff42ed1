/*
 * Shows the lawyers of one category by hosting ChampionListFragment, which receives a
 * ChampionConditionInfo that carries the tag id, serialized to JSON.
 */
package com.garritia.xb.ui.acty;

import android.os.Bundle;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.championlist.ChampionConditionInfo;
import com.garritia.xb.ui.fragment.championlist.ChampionListFragment;

/**
 * 分类详情: 该分类(tag_id, 标题 tag_name)下的律师
 */
public class MainTagDetailActy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_main_tag_detail);
        initTitleBar(R.id.tag_detail_bar, R.drawable.back_icon, 0, getIntent().getStringExtra("tag_name"));
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            ChampionConditionInfo condition = new ChampionConditionInfo();
            // A missing tag_id becomes 0.
            condition.setClassifyTagId(getIntent().getIntExtra("tag_id", 0));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tag_detail_content, ChampionListFragment.newInstance(JsonUtils.toJson(condition)))
                    .commit();
        }
    }
}
