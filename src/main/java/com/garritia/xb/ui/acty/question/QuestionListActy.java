/*
 * Lists questions under one tag as swipeable tabs, with a category panel for switching the tag. It
 * is started with a serialized Issue: the issue's second classify id becomes the selected tag, and
 * its first classify id is used to fetch the category choices. Both fetches hit classifyTagListUrl
 * with different tagId values. loadTags rebuilds every tab, one QuestionListFragment per sub-tag
 * plus a catch-all tag with id 0. The title toggles a grid of categories, and picking one changes
 * selectedTagId and reloads the tabs. onCreate must wire the title bar and views before initData,
 * which uses them.
 */
package com.garritia.xb.ui.acty.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.tag.ChampionBaseSecondTag;
import com.garritia.xb.bean.tag.ChampionBaseTag;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.PublishQuestionActy;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;
import com.garritia.xb.ui.adapter2.ChampionTagAdapter;
import com.garritia.xb.ui.fragment.question.QuestionListFragment;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答标签列表
 */
public class QuestionListActy extends BaseFormActivity implements View.OnClickListener, OnItemClickListener {
    /**
     * Read once in onCreate. Null means no user is signed in, and initData shows the publish
     * action in that case.
     */
    User user;

    /**
     * Tab tags, shared by reference with pagerAdapter and kept index-for-index with fragments.
     * handleTags clears both lists and refills them together.
     */
    List<ChampionTag> tags;

    /**
     * Category choices shared with categoryAdapter. handleCategories appends to this list rather
     * than replacing it.
     */
    List<ChampionTag> categoryTags;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private QuestionListActy.TagPagerAdapter pagerAdapter;
    private RelativeLayout titleBar;
    private ImageView backButton;
    private LinearLayout titleTextLayout;
    private ImageView arrowImage;
    private TextView titleText;
    private LinearLayout rightLayout;
    private Issue issue;
    /**
     * Starts as the issue's second classify id and changes when a category is tapped. It is the
     * tagId for loadTags and decides which entries are marked selected.
     */
    private int selectedTagId;
    private String title;
    private ArrayList<QuestionListFragment> fragments;

    private LinearLayout categoryLayout;
    private RecyclerView categoryRecycler;
    private ChampionTagAdapter categoryAdapter;

    private LinearLayout secondCodeLayout;
    private LinearLayout viewPagerLayout;
    /**
     * Index of the tab to show after a rebuild. handleTags resets it to 0 every time, so an index
     * from an earlier tag set is never reused.
     */
    private int selectedIndex = 0;

    private void initCategoryList() {
        // The adapter is built once, as a three-column grid. Later calls only hand it the list
        // again and redraw it.
        if (categoryAdapter == null) {
            categoryAdapter = new ChampionTagAdapter(this, categoryTags, R.layout.filter_category_item);
            categoryAdapter.setListener(this);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            categoryRecycler.setLayoutManager(layoutManager);
            categoryRecycler.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setTags(categoryTags);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    //加载左边标签信息
    private void loadCategories(int firstTagId) {
        Map<String, String> params = new HashMap<>();
        // The int id is turned into a string because request params are a String map.
        params.put("tagId", "" + firstTagId);
        ApiClient.request(ApiUrls.classifyTagListUrl, params, new ResponseCallback<AbsResponse<ChampionBaseTag>>() {
            @Override
            public void onResponse(AbsResponse<ChampionBaseTag> response) {
                handleCategories(response);
            }
            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    private void handleCategories(AbsResponse<ChampionBaseTag> response) {
        // Any missing level of the response ends processing silently. Only the first entry of the
        // main page list is ever used.
        if (response == null || !response.isSuccess() || response.getData() == null
                || response.getData().getClassifyTagMainPageList() == null || response.getData().getClassifyTagMainPageList().size() <= 0
                || response.getData().getClassifyTagMainPageList().get(0).getClassifyTag() == null
                || response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList() == null || response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().size() <= 0) {
            return;
        }

        // Marks every entry whose id equals selectedTagId. For example, if selectedTagId is 12,
        // the entry with tag id 12 is drawn as selected.
        for (int i = 0; i < response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().size(); i++) {
            if (response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().get(i).getTagId() == selectedTagId) {
                response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().get(i).setSelect(true);
            }
        }
        //添加到列表中
        categoryTags.addAll(response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList());
        //加载分类栏目信息
        initCategoryList();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        titleTextLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    //加载标签信息
    private void loadTags(final int selectedId) {
        Map<String, String> params = new HashMap<>();
        params.put("tagId", "" + selectedId);
        ApiClient.request(ApiUrls.classifyTagListUrl, params, new ResponseCallback<AbsResponse<ChampionBaseTag>>() {
            @Override
            public void onResponse(AbsResponse<ChampionBaseTag> response) {
                handleTags(response, selectedId);
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    private void handleTags(AbsResponse<ChampionBaseTag> response, int selectedId) {
        // Unlike handleCategories, this check does not require sub-tags, because an empty sub-tag
        // list is handled below with a single tab.
        if (response == null || !response.isSuccess() || response.getData() == null
                || response.getData().getClassifyTagMainPageList() == null || response.getData().getClassifyTagMainPageList().size() <= 0
                || response.getData().getClassifyTagMainPageList().get(0).getClassifyTag() == null) {
            return;
        }

        selectedIndex = 0;
        // The visible title always comes from the server's parent tag, replacing any title set
        // from a tapped category.
        title = response.getData().getClassifyTagMainPageList().get(0).getClassifyTag().getTagName();
        titleText.setText(title);

        // With no sub-tags, the screen shows one catch-all tab with id 0 and no second tag id.
        if (response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList() == null || response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().size() <= 0) {
            tags.clear();
            fragments.clear();
            ChampionTag championTag = new ChampionTag();
            championTag.setTagName("其他");
            championTag.setTagId(0);

            tags.add(championTag);
            fragments.add(QuestionListFragment.newInstance(JsonUtils.toJson(championTag)));

            pagerAdapter = new QuestionListActy.TagPagerAdapter(getSupportFragmentManager(), tags, fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            tabLayout.updateTabSelection(0);
        } else {
            tags.clear();
            fragments.clear();
            // In the other case, the catch-all tag carries the selected id as its second tag id.
            // It is added to the server's own list, so it becomes the last tab.
            ChampionTag championTag = new ChampionTag();
            championTag.setTagName("其他");
            championTag.setSecondTagId(selectedId);
            championTag.setTagId(0);

            // Adding it to the response list lets the loop below treat it like any other tag. For
            // example, 3 server tags give 4 tabs, with the catch-all at index 3.
            response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().add(championTag);

            for (int i = 0; i < response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().size(); i++) {
                if (selectedTagId == response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().get(i).getTagId()) {
                    response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().get(i).setSelect(true);
                }
                tags.add(response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().get(i));
                fragments.add(QuestionListFragment.newInstance(JsonUtils.toJson(response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().get(i))));
                // The tab whose id matches the issue's third classify id is shown first. If none
                // match, tab 0 is shown, and if several match, the last one wins. A third classify
                // id of 0 matches the catch-all tab.
                if (issue.getThirdClassifyId() == response.getData().getClassifyTagMainPageList().get(0).getClassifyTagList().get(i).getTagId()) {
                    selectedIndex = i;
                }
            }

            // A fresh adapter is built on each rebuild, and the tab strip is rebound to the pager
            // so its tabs follow the new pages.
            pagerAdapter = new QuestionListActy.TagPagerAdapter(getSupportFragmentManager(), tags, fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);

            // The pager and tab strip are both set to the same index so the highlighted tab
            // matches the visible page.
            viewPager.setCurrentItem(selectedIndex);
            tabLayout.updateTabSelection(selectedIndex);
        }
    }

    private void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.detail_tablayout);
        viewPager = (ViewPager) findViewById(R.id.detail_viewpager);
        categoryRecycler = (RecyclerView) findViewById(R.id.select_recyclerview);
        categoryLayout = (LinearLayout) findViewById(R.id.select_recyclerview_ll);
        secondCodeLayout = (LinearLayout) findViewById(R.id.second_code_ll);
        viewPagerLayout = (LinearLayout) findViewById(R.id.viewpager_ll);
    }

    private void initData() {
        fragments = new ArrayList<>();
        tags = new ArrayList<>();
        categoryTags = new ArrayList<>();

        issue = (Issue) getIntent().getSerializableExtra("issue");
        // The "issue" extra must be present. Its second classify id picks the tabs, and its first
        // classify id picks the category panel.
        selectedTagId = issue.getSecondClassifyId();

        title = issue.getSecondClassify();

        //未登录或未认证，显示，反之隐藏
        if (user == null) {
            rightLayout.setVisibility(View.VISIBLE);
        } else if (user.isChecked()) {
            rightLayout.setVisibility(View.INVISIBLE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
        }

        titleText.setText(title);

        //获取数据
        loadTags(selectedTagId);
        loadCategories(issue.getFirstClassifyId());

        // toggles the category panel when a touch on it is released
        categoryLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The panel toggles only when a touch is released. Returning true consumes the
                // whole gesture on the panel view.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (categoryLayout.getVisibility() == View.GONE) {
                        categoryLayout.setVisibility(View.VISIBLE);
                        arrowImage.setImageResource(R.drawable.pull_up);
                    } else {
                        categoryLayout.setVisibility(View.GONE);
                        arrowImage.setImageResource(R.drawable.pull_down);
                    }
                }
                return true;
            }
        });
    }

    private void initTitleBar() {
        titleBar = (RelativeLayout) findViewById(R.id.bar);
        backButton = (ImageView) findViewById(R.id.tb_left);
        titleTextLayout = (LinearLayout) findViewById(R.id.tb_tv_ll);
        titleText = (TextView) findViewById(R.id.tb_tv);
        arrowImage = (ImageView) findViewById(R.id.tb_tv_img);
        rightLayout = (LinearLayout) findViewById(R.id.tb_right_ll);

        mImmersionBar.statusBarDarkFont(true).init();
        ImmersionBar.setTitleBar(this, titleBar);
    }

    @Override
    public void onItemClick(View view, Object obj, int position) {
        // Only taps on category_tv do anything. The tapped tag becomes the selection, the panel
        // closes, and the tabs are rebuilt for that tag.
        ChampionTag championTag = (ChampionTag) obj;
        switch (view.getId()) {
            case R.id.category_tv:
                categoryAdapter.selectTag(position);
                selectedTagId = championTag.getTagId();
                // This sets only the field. The visible title changes when handleTags reads the
                // parent tag name from the response.
                QuestionListActy.this.title = championTag.getTagName();
                categoryLayout.setVisibility(View.GONE);
                arrowImage.setImageResource(R.drawable.pull_down);
                loadTags(selectedTagId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful publish under request code 8094 rebuilds the tabs for the current tag,
        // which recreates every fragment.
        if (requestCode == 8094 && resultCode == RESULT_OK) {
            loadTags(selectedTagId);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base form activity's own click handling runs before this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.tb_tv_ll:
                if (categoryLayout.getVisibility() == View.GONE) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.pull_up);
                } else {
                    categoryLayout.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.pull_down);
                }
                break;
            case R.id.tb_right_ll:
                // Uses the same request code that onActivityResult checks.
                startActivityForResult(new Intent(this, PublishQuestionActy.class), 8094);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_question_list);
        // The user must be read before initData, which uses it to decide whether the publish
        // action is visible.
        user = UserManager.getInstance().getUser();
        //初始化titleBar
        initTitleBar();
        //初始化视图
        initViews();
        //初始化数据
        initData();
        //各种监听
        initListeners();

        mSlideBackLayout.lock(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pairs tagList.get(i) with fragments.get(i) for each page. getCount uses tagList, so both
     * lists must have the same length. They are the activity's lists themselves, which handleTags
     * keeps in step.
     */
    public class TagPagerAdapter extends FragmentStatePagerAdapter {
        private List<ChampionTag> tagList;//列表数据
        private List<QuestionListFragment> fragments;

        public TagPagerAdapter(FragmentManager fragmentManager, List<ChampionTag> tagList, List<QuestionListFragment> fragments) {
            super(fragmentManager);
            this.tagList = tagList;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager to drop every existing page when the data set changes
            // and create it again, so no fragment from an earlier tag set stays on screen.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tagList.get(position).getTagName();
        }
    }
}
