/*
 * Builds the home feed as MainInfo rows in one RecyclerView: tag-group rows, one row of issue
 * pages, and a paged list of champion entries. A refresh runs four requests in a fixed chain:
 * loadTags, loadIssues, loadIssueTabs, then loadChampionList(true). Each step fills the shared
 * mainInfos or pageList and starts the next step whether it succeeded or failed. Only the last
 * step hands mainInfos to setData and caches it under the current profession key. Load-more skips
 * the chain and fetches just the next champion page. The tagsLoaded flag stops a second chain
 * while one is in flight, and the cache fills the screen before the first chain ends.
 */
package com.garritia.xb.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.baseframe.utils.ImageLoader;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.JsonUtils2;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.IssueList;
import com.garritia.xb.bean.MainInfo;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.main.ChampionListInfo;
import com.garritia.xb.bean.main.FragmentPageInfo;
import com.garritia.xb.bean.tag.ChampionBaseTag;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.champion.main.MainChampionAdapter;
import com.garritia.xb.ui.acty.MainActy;
import com.garritia.xb.ui.acty.MediaDetailActy;
import com.garritia.xb.ui.acty.MineActivity;
import com.garritia.xb.ui.acty.SearchActy;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.view.VpSwipeRefreshLayout;
import com.garritia.xb.view.XRecyclerView;
import com.garritia.xb.view.layoutManager.FastScrollManger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends RefreshAndLoadMoreFragment<MainInfo> implements View.OnClickListener {


    private MainChampionAdapter adapter;

    /**
     * Written by the scroll listener on every scroll; the top button decision reads
     * lastVisiblePosition.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;
    /**
     * Accumulation buffer for a refresh: loadTags clears it and adds tag rows, loadIssueTabs adds
     * the issue-page row, and loadChampionList adds champion rows before it is passed to setData.
     * During a load-more it holds only the new page.
     */
    public ArrayList<MainInfo> mainInfos = new ArrayList<>();
    private RelativeLayout actionBar;
    private TextView titleText;
    private ImageView rightIcon;
    private ImageView avatar;
    private ACache cache;
    /**
     * Next champion page to request, paired with pageTime, the server's cursor; both reset on
     * refresh and are sent with every champion request.
     */
    private int pageNum = 1;
    private long pageTime = 0;
    /**
     * Set when the tag request goes out and cleared again when the champion list answers. While it
     * is true, loadTags does nothing, so refresh triggers that arrive mid-chain are dropped.
     */
    private boolean tagsLoaded = false;//旺才列表是否加载过了

    private ImmersionBar immersionBar;

    private XRecyclerView recyclerView;
    private VpSwipeRefreshLayout swipeRefresh;
    private ImageView toppingImage;

    /**
     * Host activity captured in onAttach. initActionBar reads its ImmersionBar, so the fragment
     * must be attached to a MainActy before initView runs.
     */
    private MainActy mainActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_main;
    }

    private void initActionBar(View view) {

        actionBar = (RelativeLayout) view.findViewById(R.id.action_icon_bar_rl);
        titleText = (TextView) view.findViewById(R.id.tb_tv);
        rightIcon = (ImageView) view.findViewById(R.id.tb_right);
        avatar = (ImageView) view.findViewById(R.id.user_avatar);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText("学咖为伍");

        // mainActivity comes from onAttach and is null under any host that is not a MainActy.
        immersionBar = mainActivity.getImmersionBar();
        ImmersionBar.setTitleBar(getActivity(), actionBar);
        immersionBar.statusBarDarkFont(true).init();

        // onClick has no case for the bar itself, so taps on it end in the default branch.
        actionBar.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {

        // Registered here and unregistered in onDestroy, so onEvent receives BaseEvents for the
        // fragment's lifetime.
        eventBus.register(this);
        // Screen size is written into static fields on MediaDetailActy.
        MediaDetailActy.screenWidth = ProfessionUtils.getScreenWidth(getActivity());
        MediaDetailActy.screenHeight = ProfessionUtils.getScreenHeight(getActivity());
        initActionBar(view);
        cache = ACache.get(getContext());
        recyclerView = (XRecyclerView) getRecyclerView();
        swipeRefresh = (VpSwipeRefreshLayout) getRefreshLayout();
        // Views inside the refresh layout cannot take focus.
        swipeRefresh.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        recyclerView.setHasFixedSize(true);


        toppingImage = (ImageView) view.findViewById(R.id.toppingImg);//置顶按钮


        toppingImage.setOnClickListener(this);

        WindowManager wm = this.getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // Final so the scroll listener below can ask it for the first and last visible positions.
        final FastScrollManger layoutManager = new FastScrollManger(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MainChampionAdapter(getActivity(), width, height, getChildFragmentManager());
        adapter.setLoadMoreEnabled(false);
        bindAdapter(adapter);
        recyclerView.setAdapter(adapter);
        //关闭条目刷新动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The cached feed for the current profession key is shown before the network chain starts,
        // so the screen has content meanwhile. The network result replaces it through
        // setData.
        if (cache != null && cache.getAsObject("mainPageData" + ProfessionUtils.getProfessionKey(BaseApplication.getInstance().getBaseContext())) != null) {
            ArrayList<MainInfo> cachedInfos = (ArrayList<MainInfo>) cache.getAsObject("mainPageData" + ProfessionUtils.getProfessionKey(BaseApplication.getInstance().getBaseContext()));
            if (cachedInfos != null && cachedInfos.size() > 0) {
                setData(cachedInfos);
            }
        }

        // Starts the network chain; tagsLoaded is still false here, so loadTags sends its request.
        onRefresh();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int dragOffset = 0;
            private int lastOffset = 0;
            ViewGroup.LayoutParams layoutParams = actionBar.getLayoutParams();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int top = 0;
                // Pull-to-refresh is enabled only while the first child's top is at or below the
                // list top, that is, when the list is scrolled to its start.
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View c = recyclerView.getChildAt(0);
                    top = c.getTop();
                }
                swipeRefresh.setEnabled(top >= 0);

                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                assert recyclerView != null;
                // The top button is toggled only once the adapter holds more than 12 rows. With 20
                // rows it shows when the last visible position is 13 and hides when it is 12. With
                // 12 rows or fewer its visibility is not touched here.
                if (adapter.getDataList().size() > 12) {
                    if (lastVisiblePosition > 12) {
                        toppingImage.setVisibility(View.VISIBLE);
                    } else {
                        toppingImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 刷新旺才列表
     */
    public void refreshData(final boolean isResetAdapter) {
        // 防止多次触发刷新
        if (getRefreshLayout() != null && getRefreshLayout().isRefreshing()) {
            return;
        }
        // 如果强制刷新
        if (isResetAdapter) {
            // The spinner is posted rather than set directly, so it is shown after onRefresh
            // has started the request.
            if (getRefreshLayout() != null) {
                loadState = 2;
                onRefresh();
                getRefreshLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        getRefreshLayout().setRefreshing(true);
                    }
                });
            }
        } else {
            // Without the reset flag the chain starts without posting the spinner.
            onRefresh();
        }
    }

    @Override
    protected void loadMore() {
        // Load-more skips tags and issues and fetches only the next champion page.
        loadChampionList(false);
    }

    @Override
    protected void onRefresh() {
        // Every refresh goes through the full chain from loadTags, so it is subject to the
        // tagsLoaded guard.
        loadTags();
    }

    /**
     * A refresh keeps mainInfos because it already holds the tag and issue rows built earlier in
     * the chain. A load-more clears it so addData gets only the new champion rows.
     */
    private void loadChampionList(final boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            mainInfos.clear();
            // Example: on page 3 a load-more requests page 4; if no rows come back pageNum is put
            // back to 3 below, so the next load-more asks for page 4 again.
            pageNum += 1;
        }

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("pageNum", "" + pageNum);
        maps.put("pageTime", "" + pageTime);
        if (UserManager.getInstance().getUser() != null) {
            maps.put("uId", "" + UserManager.getInstance().getUser().getuId());
        }
        ApiClient.get(ApiUrls.expertListByClassifyTagUrl, maps, new ResultCallback<AbsResponse<ChampionListInfo>>() {
            @Override
            public void onResponse(AbsResponse<ChampionListInfo> response) {
                // This response ends the chain, so the guard is released first and the next
                // refresh can start.
                tagsLoaded = false;
                if (response != null && response.isSuccess() && response.getData() != null) {
                    pageTime = response.getData().getPageTime();
                    if (response.getData().getLawyerList() != null && response.getData().getLawyerList().size() > 0) {
                        for (int i = 0; i < response.getData().getLawyerList().size(); i++) {
                            MainInfo mainInfo = new MainInfo();
                            mainInfo.setChampionUser(response.getData().getLawyerList().get(i));
                            mainInfo.setType(10);
                            // Only rows from the first page get the flag set: true at index 0 and
                            // false for the rest. Rows from later pages keep MainInfo's default.
                            if (pageNum == 1) {
                                if (i == 0) {
                                    mainInfo.setFirst(true);
                                } else {
                                    mainInfo.setFirst(false);
                                }
                            }

                            mainInfos.add(mainInfo);
                        }
                    }
                    // A refresh shows the header rows plus champion rows and stores them under the
                    // same profession key that initView reads.
                    if (isRefresh) {
                        setData(mainInfos);
                        Log.e("shauxin", mainInfos.size() + "");
                        if (cache != null && mainInfos.size() > 0) {
                            cache.put("mainPageData" + ProfessionUtils.getProfessionKey(BaseApplication.getInstance().getBaseContext()), mainInfos);
                        }
                    } else {
                        if (mainInfos.size() == 0) {
                            pageNum -= 1;
                        }
                        addData(mainInfos);
                    }
                } else {
                    if (isRefresh) {
                        setData(mainInfos);
                        if (cache != null && mainInfos.size() > 0) {
                            cache.put("mainPageData" + ProfessionUtils.getProfessionKey(BaseApplication.getInstance().getBaseContext()), mainInfos);
                        }
                    } else {
                        if (mainInfos.size() == 0) {
                            pageNum -= 1;
                        }
                        addData(mainInfos);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                tagsLoaded = false;
                // On a network error, a refresh replaces the list only if earlier steps produced
                // rows; with nothing gathered, the list on screen is left unchanged. A load-more
                // rolls pageNum back when nothing was added.
                if (isRefresh) {
                    if (mainInfos.size() > 0) {
                        setData(mainInfos);
                        if (cache != null) {
                            cache.put("mainPageData" + ProfessionUtils.getProfessionKey(BaseApplication.getInstance().getBaseContext()), mainInfos);
                        }
                    }
                } else {
                    if (mainInfos.size() == 0) {
                        pageNum -= 1;
                    }
                    addData(mainInfos);
                }
                // Reached on every network error, after the list has been updated.
                onLoadFailed();
            }
        });
    }

    /**
     * @Title: refreshAvatar
     * @Description: 更新头像
     */
    private void refreshAvatar() {
        // avatar is null until initActionBar runs, so a call before then does nothing.
        if (avatar != null) {
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                // A logged-in user's thumbnail is loaded with their gender and verification
                // status; otherwise the not-logged-in head drawable is shown.
                ViewHelper.loadImageSized(getActivity(), avatar, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            } else {
                ImageLoader.displayResource(getActivity(), avatar, R.drawable.no_login_head);
            }
        }
    }

    /**
     * @Title: loadTags
     * @Description: 加载最上面那一排旺才标签列表
     */
    private void loadTags() {
        // The guard is taken before sending and stays set until loadChampionList answers, so
        // refreshes in between return here without a request.
        if (!tagsLoaded) {
            tagsLoaded = true;
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("tagId", "0");
            ApiClient.get(ApiUrls.classifyTagListUrl, maps, new ResultCallback<AbsResponse<ChampionBaseTag>>() {
                @Override
                public void onResponse(AbsResponse<ChampionBaseTag> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // A successful response with data starts the row list afresh before the
                        // tag rows are added.
                        mainInfos.clear();
                        if (response.getData().getClassifyTagMainPageList() != null) {
                            if (response.getData().getClassifyTagMainPageList().size() > 0) {
                                for (int i = 0; i < response.getData().getClassifyTagMainPageList().size(); i++) {
                                    // Groups with a null or empty tag list are skipped. The type
                                    // follows the server index: groups at indices 0 and 2 give
                                    // types 1 and 2, and if group 0 is skipped no row gets type 1.
                                    if (response.getData().getClassifyTagMainPageList().get(i).getClassifyTagList() != null && response.getData().getClassifyTagMainPageList().get(i).getClassifyTagList().size() > 0) {
                                        MainInfo mainInfo = new MainInfo();
                                        if (i == 0) {
                                            mainInfo.setType(1);
                                        } else {
                                            mainInfo.setType(2);
                                        }
                                        mainInfo.setChampionTag(response.getData().getClassifyTagMainPageList().get(i).getClassifyTag());
                                        mainInfo.setChampionTagList(response.getData().getClassifyTagMainPageList().get(i).getClassifyTagList());
                                        mainInfos.add(mainInfo);
                                    }
                                }
                            }
                            // Every branch here, and the error path, moves on to loadIssues, so a
                            // started chain carries on to loadChampionList.
                            loadIssues();
                        } else {
                            loadIssues();
                        }
                    } else {
                        loadIssues();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    tagsLoaded = true;
                    // On error the tag rows are dropped and the chain continues with issues only.
                    mainInfos.clear();
                    loadIssues();
                }
            });
        }
    }

    /**
     * Issue pages gathered by loadIssues and loadIssueTabs for the single type-3 row; cleared at
     * the start of each chain.
     */
    private List<FragmentPageInfo> pageList = new ArrayList<>();

    private void loadIssues() {
        pageList.clear();
        Map<String, String> map = new HashMap<String, String>();
        // The first page comes from the first classify id and is titled with the first issue's
        // getFirstClassify value.
        map.put("firstClassifyId", "" + ProfessionUtils.getFirstClassifyId());
        ApiClient.get(ApiUrls.topIssueListUrl, map, new ResultCallback<AbsResponse<IssueList>>() {
            @Override
            public void onResponse(AbsResponse<IssueList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getIssueList() != null && response.getData().getIssueList().size() > 0) {
                        FragmentPageInfo fragmentPageInfo = new FragmentPageInfo();
                        fragmentPageInfo.setPageTitle(response.getData().getIssueList().get(0).getFirstClassify());
                        fragmentPageInfo.setIssueList(response.getData().getIssueList());
                        pageList.add(fragmentPageInfo);
                    }

                    loadIssueTabs();
                } else {
                    loadIssueTabs();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                loadIssueTabs();
            }
        });
    }

    private void loadIssueTabs() {
        Map<String, String> map = new HashMap<String, String>();
        // The second page uses the second classify id under the same parameter name and endpoint
        // as loadIssues.
        map.put("firstClassifyId", "" + ProfessionUtils.getSecondClassifyId());
        ApiClient.get(ApiUrls.topIssueListUrl, map, new ResultCallback<AbsResponse<IssueList>>() {
            @Override
            public void onResponse(AbsResponse<IssueList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getIssueList() != null) {
                        if (response.getData().getIssueList().size() > 0) {
                            FragmentPageInfo fragmentPageInfo = new FragmentPageInfo();
                            fragmentPageInfo.setPageTitle(response.getData().getIssueList().get(0).getFirstClassify());
                            fragmentPageInfo.setIssueList(response.getData().getIssueList());
                            pageList.add(fragmentPageInfo);
                        }

                        // All gathered pages, from zero to two, become one type-3 row with one
                        // title and one MainPageFragment per page, each fragment receiving its
                        // issues as JSON. If both requests returned issues, the row has two pages
                        // in request order. The row is built only when this second response
                        // carries a non-null issue list.
                        if (pageList.size() > 0) {
                            MainInfo mainInfo = new MainInfo();
                            List<String> pageTitles = new ArrayList<>();
                            List<MainPageFragment> championChildFragment = new ArrayList<>();

                            for (int i = 0; i < pageList.size(); i++) {
                                pageTitles.add(pageList.get(i).getPageTitle());
                                championChildFragment.add(MainPageFragment.newInstance(JsonUtils2.toJson(pageList.get(i).getIssueList())));
                            }

                            mainInfo.setPageTitle(pageTitles);
                            mainInfo.setFragments(championChildFragment);
                            mainInfo.setType(3);
                            mainInfos.add(mainInfo);
                        }
                    }

                    // Every outcome continues to loadChampionList(true), whose callbacks clear
                    // tagsLoaded.
                    loadChampionList(true);
                } else {
                    loadChampionList(true);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                loadChampionList(true);
            }
        });
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Only a MainActy host is kept; any other activity leaves mainActivity null.
        if (act instanceof MainActy) {
            mainActivity = (MainActy) act;
        }
    }


    @Instrumented
    @Override
    public void onClick(View id) {
        VdsAgent.onClick(this, id);
        // With no network connection every click is ignored, the scroll-to-top button included.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            switch (id.getId()) {
                case R.id.tb_right://打开搜索界面
                    Intent intent = new Intent(getActivity(), SearchActy.class);
                    startActivity(intent);
                    break;
                case R.id.user_avatar://打开我的界面
                    Intent avatarIntent = new Intent(getActivity(), MineActivity.class);
                    startActivity(avatarIntent);
                    break;
                case R.id.toppingImg:
                    // Scrolls back to the first row and hides the button; the scroll listener
                    // re-evaluates the button as the list moves.
                    recyclerView.smoothScrollToPosition(0);
                    toppingImage.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    public void onEvent(final BaseEvent event) {
        // The handler switches to the UI thread before touching views or starting requests.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.getType()) {
                    case 43:
                        // Event type 43 reloads the feed through loadTags unless getLiveStatus
                        // returns 1; the tagsLoaded guard still applies.
                        if (UserManager.getInstance().getLiveStatus(getActivity()) != 1) {
                            loadTags();
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The avatar is refreshed each time the fragment is shown, picking up a login or
            // logout made elsewhere.
            refreshAvatar();
        }
        // Online state is reported only while isFirstShowTip is true: 0 when hidden, 1 when shown.
        if (BaseApplication.getInstance().isFirstShowTip()) {
            if (hidden) {
                UserManager.getInstance().updateOnlineState(getActivity(), 0);
            } else {
                UserManager.getInstance().updateOnlineState(getActivity(), 1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAvatar();

        // For a logged-in user with isFirstShowTip true, each resume reports online state 1 and
        // forces a refresh with the spinner; refreshData drops it if a refresh is already showing.
        if (UserManager.getInstance().getUser() != null) {
            if (BaseApplication.getInstance().isFirstShowTip()) {
                UserManager.getInstance().updateOnlineState(getActivity(), 1);
                refreshData(true);
            }
        }
    }
}
