/*
 * Shows a ranking screen for the tag passed in the intent under "championTag", with one tab per
 * sub-tag. The title starts as the intent tag's name, then loadClassifyTags asks the server for
 * that tag's classify data. The first main-page entry of the response replaces the title, and each
 * of its sub-tags becomes a tab whose ChampionListFragment is built from the current filter
 * conditions plus that sub-tag's id. Confirming the filter panel swaps in new conditions and runs
 * the same load again, which rebuilds every tab. If there are no sub-tags, the second-code layout
 * is shown instead of the pager.
 */
package com.garritia.xb.ui.acty.championlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.championlist.ChampionConditionInfo;
import com.garritia.xb.bean.tag.ChampionBaseSecondTag;
import com.garritia.xb.bean.tag.ChampionBaseTag;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.fragment.championlist.ChampionListFragment;
import com.garritia.xb.view.FilterChampionView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FileName: ChampionListActy
 * Description: 榜单列表
 */
public class ChampionListActy extends BaseFormActivity implements  View.OnClickListener {

    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout rightLayout;
    private TextView rightText;
    private ImageView filterArrow;
    private FilterChampionView filterView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout secondCodeLayout;
    private LinearLayout viewPagerLayout;

    /**
     * Tab titles; the adapter holds this same list, so index i here always matches index i in
     * fragments.
     */
    List<ChampionTag> tagList;
    List<ChampionTag> allTagList;
    private ChampionPagerAdapter pagerAdapter;
    private ArrayList<ChampionListFragment> fragments;
    /**
     * Filter conditions sent to every tab; one object is reused, and only its classifyTagId
     * changes per tab while the tabs are built.
     */
    private ChampionConditionInfo conditionInfo;
    private ChampionTag championTag;
    private String tagName;
    private int tagId;
    User user;

    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /**
     * The tag id is sent as text, e.g. 7 becomes "tagId" = "7"; the reply drives both the title
     * and the set of tabs.
     */
    private void loadClassifyTags(int tag) {
        Map<String, String> params = new HashMap<>();
        params.put("tagId", tag + "");
        ApiClient.request(ApiUrls.classifyTagListUrl, params, new ResponseCallback<AbsResponse<ChampionBaseTag>>() {
            @Override
            public void onResponse(AbsResponse<ChampionBaseTag> response) {
                // Only the first main-page entry is used, and only if it has a classifyTag; a
                // null, failed or empty reply leaves the screen exactly as it was.
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getClassifyTagMainPageList() != null
                        && response.getData().getClassifyTagMainPageList().size() > 0 && response.getData().getClassifyTagMainPageList().get(0).getClassifyTag() != null) {
                    tagName = response.getData().getClassifyTagMainPageList().get(0).getClassifyTag().getTagName();
                    titleText.setText(tagName);
                    if (response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList() != null && response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().size() > 0) {
                        secondCodeLayout.setVisibility(View.GONE);
                        viewPagerLayout.setVisibility(View.VISIBLE);
                        // Clearing both lists makes a reload after filtering replace the tabs
                        // instead of appending to them.
                        tagList.clear();
                        fragments.clear();
                        for (int i = 0; i < response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().size(); i++) {
                            tagList.add(response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().get(i));
                            // The id is set before each conversion, so every fragment's argument
                            // carries its own sub-tag id even though one conditionInfo object is
                            // shared.
                            conditionInfo.setClassifyTagId(
                                    response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().get(i).getTagId()
                            );
                            fragments.add(ChampionListFragment.newInstance(JsonUtils.toJson(conditionInfo)));
                        }
                        // A fresh adapter is attached on every successful load, and the tab strip
                        // is rebound to the pager and its first tab highlighted.
                        pagerAdapter = new ChampionPagerAdapter(getSupportFragmentManager(), tagList, fragments);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setViewPager(viewPager);
                        tabLayout.updateTabSelection(0);
                    } else {
                        // No sub-tags: the pager area is hidden and the second-code layout shown;
                        // the previous lists are left untouched.
                        secondCodeLayout.setVisibility(View.VISIBLE);
                        viewPagerLayout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                // Any request error only shows a toast, so the title keeps the name from the
                // intent.
                ToastUtil.show(ChampionListActy.this, "加载失败，请稍后重试");
            }
        });

    }

    /**
     * Pages come from prebuilt fragments, so tags and fragments must have the same length; both
     * are filled in the same loop.
     */
    public class ChampionPagerAdapter extends FragmentStatePagerAdapter {

        private List<ChampionTag> tags;
        private List<ChampionListFragment> fragments;

        public ChampionPagerAdapter(FragmentManager fm, List<ChampionTag> tags, List<ChampionListFragment> fragments) {
            super(fm);
            this.tags = tags;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and recreate every page whenever the
            // data set changes.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getTagName();
        }
    }


    private void findViews() {
        filterView = (FilterChampionView) findViewById(R.id.filter_view);
        tabLayout = (SlidingTabLayout) findViewById(R.id.detail_tablayout);
        viewPager = (ViewPager) findViewById(R.id.detail_viewpager);
        secondCodeLayout = (LinearLayout) findViewById(R.id.second_code_ll);
        viewPagerLayout = (LinearLayout) findViewById(R.id.viewpager_ll);
    }

    /**
     * Defaults are "0" for paper type and subject and 0 for verified type and gender. The intent
     * must carry a ChampionTag under "championTag", or getTagId is called on null.
     */
    private void initData() {
        conditionInfo = new ChampionConditionInfo();
        conditionInfo.setPaperType("0");
        conditionInfo.setVerifiedType(0);
        conditionInfo.setGender(0);
        conditionInfo.setSubject("0");
        fragments = new ArrayList<>();
        tagList = new ArrayList<>();
        allTagList = new ArrayList<>();
        championTag = (ChampionTag)getIntent().getSerializableExtra("championTag");
        tagId = championTag.getTagId();
        tagName = championTag.getTagName();
        rightText.setVisibility(View.VISIBLE);
        titleText.setText(tagName);
        loadClassifyTags(tagId);

        // A confirmed filter replaces conditionInfo, resets the arrow to the down icon, and
        // reloads with the same tagId.
        filterView.setOnDetermineClickListener(new FilterChampionView.ConditionSureListener() {
            @Override
            public void onConditionSure(ChampionConditionInfo conditionInfo) {
                ChampionListActy.this.conditionInfo = conditionInfo;
                filterArrow.setImageResource(R.drawable.pull_down);
               loadClassifyTags(tagId);
            }
        });

    }

    /**
     * mImmersionBar comes from the base class; status bar text is set dark and titleBar is handed
     * to ImmersionBar to fit under the status bar.
     */
    private void initTitleBar(){
        titleBar = (RelativeLayout) findViewById(R.id.bar);
        backButton = (ImageView) findViewById(R.id.tb_left);
        titleText = (TextView) findViewById(R.id.tb_tv);
        rightLayout = (LinearLayout) findViewById(R.id.tb_right_ll);
        rightText = (TextView) findViewById(R.id.tb_right);
        filterArrow = (ImageView) findViewById(R.id.tb_right_img);
        mImmersionBar
                .statusBarDarkFont(true)
                .init();
        ImmersionBar.setTitleBar(this, titleBar);    }

    /**
     * Order matters: initTitleBar and findViews must fill the view fields before initData uses
     * titleText, rightText and filterView, and bindListeners needs backButton and rightLayout set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_champion_list);
        user = UserManager.getInstance().getUser();
        initTitleBar();
        findViews();
        initData();
        bindListeners();
        mSlideBackLayout.lock(true);

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()){
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            // The arrow is chosen after toggling, so it shows up while the filter panel is open
            // and down once it is closed.
            case R.id.tb_right_ll:
                filterView.toggle();
                if (filterView.isShowing()){
                    filterArrow.setImageResource(R.drawable.pull_up);
                }else{
                    filterArrow.setImageResource(R.drawable.pull_down);
                }
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
