/*
 * Hosts the search fragments in one container. It starts with search history and swaps in combined
 * results when startSearch is called.
 */
package com.garritia.xb.ui.acty;

import android.os.Bundle;

import com.garritia.xb.R;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.fragment.search.SearchAllFragment;
import com.garritia.xb.ui.fragment.search.SearchHistoryFragment;

/**
 * 搜索页: 搜索框 search_et 和返回 left_image 在上面, fragment_container 里先是搜索历史和热门搜索,
 * 开始搜索后是搜索结果; 各个fragment读搜索框的文字, 也各自接管返回和搜索框的点击
 */
public class SearchActy extends BaseFormActivity {

    /**
     * 结果页自己换成了只有用户或只有问题的列表时为 true, 这时从那个列表返回就关闭搜索页
     */
    public static boolean singleResultMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_search);
        // The flag is static, so it is reset on each creation to drop a value left by an earlier
        // search page.
        singleResultMode = false;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SearchHistoryFragment()).commit();
    }

    /**
     * 按搜索框的文字搜索: 显示用户和问题的综合结果
     */
    public void startSearch() {
        // Replace removes the current fragment, so each call builds a fresh results fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SearchAllFragment()).commit();
    }
}
