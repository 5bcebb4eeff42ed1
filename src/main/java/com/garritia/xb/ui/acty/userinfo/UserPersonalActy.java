/*
 * Shows a lawyer's profile as a paged RecyclerView list built from a chain of network calls. init
 * reads the lawyer id, nickname and self flag from the Intent, sets up views and listeners, then
 * starts loadLawyerInfo. That request reshapes the lawyer's strength tags and showcase pictures
 * and passes control to loadFollowAndBuildList. It checks follow status when a user is logged in
 * and appends profile, relationship and guidance items to the shared infoList. loadChampionList
 * then adds a page of related lawyers and hands the list to the base class. Scroll listeners fade
 * the title bar between a transparent white-icon look and an opaque dark-icon look.
 */
package com.garritia.xb.ui.acty.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseListActy;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Follow;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.main.ChampionListInfo;
import com.garritia.xb.bean.userinfo.UserPersonalInfo;
import com.garritia.xb.bean.userinfo.UserStrengthInfo;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.ui.acty.LoginActy;
import com.garritia.xb.ui.acty.MediaDetailActy;
import com.garritia.xb.ui.acty.WebView;
import com.garritia.xb.ui.personal.PersonalInfoAdapter;
import com.garritia.xb.utils.ConsultUtils;
import com.garritia.xb.utils.GuideUtils;
import com.garritia.xb.view.dialog.ShareDialog;
import com.garritia.xb.view.layoutManager.FastScrollManger;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List entries are UserPersonalInfo objects whose type is set only in this class: 1 for the
 * lawyer's own profile entry, 2 for each champion-list lawyer, 3 for relationship users and 4 for
 * guidance group members.
 */
public class UserPersonalActy extends BaseListActy<UserPersonalInfo> {
    private RecyclerView recyclerView;
    private RelativeLayout titleBar;
    private PersonalInfoAdapter adapter;
    private LinearLayout statusLayout;
    private ImageView leftIcon;
    private TextView titleText;
    private ImageView rightIcon;
    private TextView iconLine;
    private ImageView toppingImage;
    private TextView lawyerCharge;
    private TextView lawyerOnlineTv;

    /**
     * refreshTitleStyle calls this on every style switch. setOnClickListener replaces any earlier
     * listener, so repeated calls still leave one listener per icon.
     */
    private void setTopBar(int rightRes, String titleStr) {
        rightIcon.setImageResource(rightRes);
        rightIcon.setOnClickListener(this);
        titleText.setText(titleStr);
        leftIcon.setOnClickListener(this);
    }

    /**
     * The cache key is "user" + userCacheId + "info". init calls this before reloadData, so every
     * cache.put in the load callbacks uses the lawyer id rather than the default 0.
     */
    private void initCacheKey() {
        userCacheId = lawyerId;
    }

    /**
     * Must run after init has read the Intent extras, because refreshTitleStyle below reads
     * nickname and the end of this method reads self.
     */
    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.bar);
        iconLine = (TextView) findViewById(R.id.icon_line);
        leftIcon = (ImageView) findViewById(R.id.tb_left);
        rightIcon = (ImageView) findViewById(R.id.tb_right);
        titleText = (TextView) findViewById(R.id.tb_tv);
        toppingImage = (ImageView) findViewById(R.id.toppingImg);


        // selfInfo is created once and reused: each reload clears infoList and appends this same
        // object again after updating its fields.
        relationInfo = new UserPersonalInfo();
        selfInfo = new UserPersonalInfo();
        // Called only after leftIcon, rightIcon and titleText are found, since refreshTitleStyle
        // dereferences all three.
        refreshTitleStyle();
        // The page starts with the bar transparent over the header, so the status bar uses light
        // text to match the white icons.
        mImmersionBar.statusBarDarkFont(false).init();
        ImmersionBar.setTitleBar(this, titleBar);

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        Display display = windowManager.getDefaultDisplay();

        // The adapter receives the display width in pixels from the default display.
        adapter = new PersonalInfoAdapter(this, display.getWidth());
        // The adapter is given to BaseListActy as well as attached to the RecyclerView directly.
        setAdapter(adapter);
        recyclerView.setAdapter(adapter);

        lawyerCharge = (TextView) findViewById(R.id.lawyer_charge);
        statusLayout = (LinearLayout) findViewById(R.id.user_info_status_ll);
        lawyerOnlineTv = (TextView) findViewById(R.id.lawyer_online_tv);
        one2oneBtn = (TextView) findViewById(R.id.one2one_btn);
        bottomView = (LinearLayout) findViewById(R.id.bottom_view);
        starLine = findViewById(R.id.line_star);
        startMinuteText = (TextView)findViewById(R.id.personal_start_minute);
        buyTimeBtn = (TextView) findViewById(R.id.buy_time_btn);
        final FastScrollManger layoutManager = new FastScrollManger(this);


        recyclerView.setLayoutManager(layoutManager);

        // Fades the title bar in while the header scrolls out of view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This reference is taken once, when the listener is built. If the bar later gets a
            // new LayoutParams object, this listener keeps reading the old one's height.
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // A running total of vertical scroll since the state listener last reset it to 0,
                // not a position read from the layout manager.
                scrollOffset += dy;
                // The threshold is the bar's layout height plus ImmersionBar.getStatusBarHeight(this), recomputed on every
                // scroll. Example: a height of 150 and ImmersionBar.getStatusBarHeight of 50 give 200, and an offset of 50
                // then gives an alpha of 0.25.
                scrollThreshold = params.height + ImmersionBar.getStatusBarHeight(UserPersonalActy.this);
                // There are three cases: within the threshold the bar fades in proportion; past it
                // with item 0 still fully visible it is treated as back at the top; otherwise the
                // bar is fully opaque with the divider shown.
                if (scrollOffset <= scrollThreshold) {
                    float alpha = (float) (scrollOffset) / scrollThreshold;
                    // Any positive alpha already switches to dark icons and a visible black title.
                    // An offset of 0 or less restores white icons and hides the title.
                    if (alpha > 0) {
                        mImmersionBar.statusBarDarkFont(true).init();
                        titleDark = true;
                        refreshTitleStyle();
                        titleText.setTextColor(getResources().getColor(R.color.black));
                        titleText.setVisibility(View.VISIBLE);
                    } else {
                        titleDark = false;
                        refreshTitleStyle();
                        mImmersionBar.statusBarDarkFont(false).init();
                        titleText.setVisibility(View.INVISIBLE);
                    }
                    iconLine.setVisibility(View.GONE);
                    // Blends from 0 (fully transparent) toward common_bg. With alpha 0.25 each
                    // ARGB channel, including alpha, moves a quarter of the way.
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(UserPersonalActy.this, R.color.common_bg), alpha));
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    titleDark = false;
                    refreshTitleStyle();
                    mImmersionBar.statusBarDarkFont(false).init();
                    titleText.setVisibility(View.INVISIBLE);
                    iconLine.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(UserPersonalActy.this, R.color.common_bg), 0));
                } else {
                    titleText.setTextColor(getResources().getColor(R.color.black));
                    titleText.setVisibility(View.VISIBLE);
                    titleDark = true;
                    refreshTitleStyle();
                    iconLine.setVisibility(View.VISIBLE);
                    mImmersionBar.statusBarDarkFont(true).init();
                    // A ratio of 1 yields exactly common_bg, fully opaque.
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(UserPersonalActy.this, R.color.common_bg), 1));
                }
            }
        });

        // setOnScrollListener fills a separate single slot from the addOnScrollListener list, so
        // both listeners stay active and receive events.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the scroll state changes with item 0 fully visible, the offset is zeroed.
                // This resynchronises the summed dy values with the real top position and restores
                // the transparent bar.
                if (scrollOffset != 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    scrollOffset = 0;
                    titleDark = false;
                    refreshTitleStyle();
                    mImmersionBar.statusBarDarkFont(false).init();
                    titleText.setVisibility(View.INVISIBLE);
                    iconLine.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(UserPersonalActy.this, R.color.common_bg), 0));
                }
            }
        });


        // init reads self from the Intent before calling initViews, so the flag is already set
        // here.
        selfInfo.setSelf(self);
    }

    private String nickname = "";
    /**
     * White icons are used over the transparent bar at the top, and dark icons once the bar shows
     * the common_bg colour. The title text is the nickname in both cases.
     */
    private void refreshTitleStyle() {
        if(titleDark){
            setTopBar(R.drawable.user_personal_share, nickname);
            leftIcon.setImageResource(R.drawable.back_icon);
        } else {
            setTopBar(R.drawable.user_personal_share_white, nickname);
            leftIcon.setImageResource(R.drawable.back_icon_white);
        }
    }

    /**
     * True once the bar has any opacity; refreshTitleStyle reads it to pick the icon set.
     */
    private boolean titleDark = false;
    private TextView one2oneBtn;
    private LinearLayout bottomView;
    private View starLine;
    private TextView startMinuteText;
    private TextView buyTimeBtn;

    private void setListeners() {
        one2oneBtn.setOnClickListener(this);
        buyTimeBtn.setOnClickListener(this);
        findViewById(R.id.customer_service_rl).setOnClickListener(this);
    }

    /**
     * The single entry point for the initial load and for the reload triggered by a type-6 event.
     */
    private void reloadData() {
        loadLawyerInfo();
    }

    /**
     * Runs right after lawyer is assigned, in the same callback that starts the follow request. It
     * does not wait for that request.
     */
    private void bindHeader() {
        MediaDetailActy.screenWidth = ProfessionUtils.getScreenWidth(this);
        MediaDetailActy.screenHeight = ProfessionUtils.getScreenHeight(this);
        // The text joins fixed Chinese wording with the lawyer's starting minute count.
        startMinuteText.setText("直联咨询" + lawyer.getStartingMinute() + "分钟起");
        currentUser = UserManager.getInstance().getCurrentUser();
        // The bottom bar and star line are hidden only when the logged-in user is the lawyer
        // shown. A different user, or no user at all, gets them visible.
        if(currentUser != null && currentUser.getuId() == lawyer.getuId()) {
            bottomView.setVisibility(View.GONE);
            starLine.setVisibility(View.GONE);
        } else if(currentUser != null && currentUser.getuId() != lawyer.getuId()) {
            bottomView.setVisibility(View.VISIBLE);
            // Either way the divider line follows the bottom bar's visibility.
            starLine.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            starLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read from the Intent and defaults to 0 when the extra is absent.
     */
    private long lawyerId;
    /**
     * Stays 0 until initCacheKey copies lawyerId into it.
     */
    private long userCacheId = 0;
    /**
     * Recomputed on each onScrolled call from the bar height plus the status bar height.
     */
    private int scrollThreshold = 0;
    private int scrollOffset = 0;
    private User lawyer;
    private boolean self;
    private UserPersonalInfo relationInfo;
    private UserPersonalInfo selfInfo;
    private UserPersonalInfo memberInfo;
    private User currentUser;
    private ACache cache;

    /**
     * Clears infoList first, so each reload rebuilds the whole list. When nobody is logged in,
     * currentUid is sent as the lawyer's own id.
     */
    private void loadLawyerInfo() {
        showInteractingProgressDialog("加载中");
        infoList.clear();
        Map<String, String> map = new HashMap<>();
        if(UserManager.getInstance().getCurrentUser() == null) {
            map.put("currentUid", "" + lawyerId);
        } else {
            map.put("currentUid", "" + UserManager.getInstance().getCurrentUser().getuId());
        }
        map.put("lawyerId", "" + lawyerId);
        // The lawyer id appears twice, formatted into the URL and sent as the lawyerId parameter.
        ApiClient.request(String.format(ApiUrls.LAWYER_INFO, lawyerId),
                map, new ResponseCallback<AbsResponse<User>>() {
                    @Override
                    public void onResponse(AbsResponse<User> response) {
                        // On a failed or empty response only the progress dialog is dismissed. The
                        // follow and champion requests are not started.
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            final User data = response.getData();
                            lawyer = data;
                            if(lawyer.getRealNameAuth() != null && !TextUtils.isEmpty(lawyer.getRealNameAuth().getAttribute8())) {
                                List<UserStrengthInfo> userStrengthInfoList = new ArrayList<>();
                                // The tags come from a comma-separated string. For example, five
                                // tags "a,b,c,d,e" get styles 1, 2, 3, 4 and then 1 again.
                                String[] strengthArray = lawyer.getRealNameAuth().getAttribute8().split(",");
                                if(strengthArray.length > 0) {
                                    // Tags cycle through the four color styles
                                    int i = 0;
                                    List<UserStrengthInfo> colorList = new ArrayList<>();
                                    UserStrengthInfo info1 = new UserStrengthInfo(R.color.xb_main_color, R.drawable.acty_personal_show_bg);
                                    UserStrengthInfo info2 = new UserStrengthInfo(R.color.personal_show_color1, R.drawable.acty_personal_show1_bg);
                                    UserStrengthInfo info3 = new UserStrengthInfo(R.color.personal_show_color2, R.drawable.acty_personal_show2_bg);
                                    UserStrengthInfo info4 = new UserStrengthInfo(R.color.personal_show_color3, R.drawable.acty_personal_show3_bg);
                                    colorList.add(info1);
                                    colorList.add(info2);
                                    colorList.add(info3);
                                    colorList.add(info4);
                                    for (int j = 0; j < strengthArray.length; j++) {
                                        // 4 is the size of colorList, so i wraps back to the first
                                        // style after the fourth tag.
                                        if(i == 4) {
                                            i = 0;
                                        }
                                        UserStrengthInfo strengthInfo = new UserStrengthInfo();
                                        strengthInfo.setTagName(strengthArray[j]);
                                        strengthInfo.setTextColor(colorList.get(i).getTextColor());
                                        strengthInfo.setBackColor(colorList.get(i).getBackColor());
                                        userStrengthInfoList.add(strengthInfo);
                                        i++;
                                    }
                                }
                                // The tag list is stored on the auth object even when it ends up
                                // empty.
                                lawyer.getRealNameAuth().setUserStrengthInfos(userStrengthInfoList);
                            }

                            // Each showcase entry's picture string holds one path or several
                            // comma-separated paths. A path containing "http" is kept as it is;
                            // any other path gets FILE_HOST prepended.
                            if(lawyer.getPersonalShowList() != null && lawyer.getPersonalShowList().size() > 0) {
                                List<String> picturesList = new ArrayList<>();
                                for (int j = 0; j < lawyer.getPersonalShowList().size(); j++) {
                                    if(!TextUtils.isEmpty(lawyer.getPersonalShowList().get(j).getPicture())) {
                                        if(lawyer.getPersonalShowList().get(j).getPicture().contains(",")) {
                                            // For example, "a.jpg,b.jpg" becomes two entries,
                                            // FILE_HOST + "a.jpg" and FILE_HOST + "b.jpg", in
                                            // their original order.
                                            String[] stringArray = lawyer.getPersonalShowList().get(j).getPicture().split(",");
                                            for (int i = 0; i < stringArray.length; i++) {
                                                if (stringArray[i].contains("http")) {
                                                    picturesList.add(stringArray[i]);
                                                } else {
                                                    picturesList.add(ApiUrls.FILE_HOST + stringArray[i]);
                                                }
                                            }
                                        } else {
                                            if(lawyer.getPersonalShowList().get(j).getPicture().contains("http")) {
                                                picturesList.add(lawyer.getPersonalShowList().get(j).getPicture());
                                            } else {
                                                picturesList.add(ApiUrls.FILE_HOST + lawyer.getPersonalShowList().get(j).getPicture());
                                            }
                                        }
                                    }
                                }
                                // Pictures are replaced only when the showcase list is non-empty.
                                // Entries with empty picture strings add nothing.
                                lawyer.setPictures(picturesList);
                            }
                            selfInfo.setChampionUser(lawyer);
                            // Type 1 marks the lawyer's own profile entry, which is always the
                            // first item added after the clear.
                            selfInfo.setType(1);
                            loadFollowAndBuildList();
                            bindHeader();
                        } else {
                            dismissInteractingProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissInteractingProgressDialog();
                    }
                });

    }

    /**
     * Builds the list in a fixed order: the profile item, relationship users, guidance members,
     * then the champion page. The champion page arrives asynchronously and is appended last. When
     * nobody is logged in, no follow request is made.
     */
    private void loadFollowAndBuildList() {
        if (!UserManager.getInstance().isLogin()) {
            selfInfo.setFollowed(false);
            infoList.add(selfInfo);
            addRelationshipItems();
            addGuidanceMembers();
            loadChampionList(true);
            if(cache != null){
                // This cache write happens before the champion page arrives, so it stores the list
                // without champions. loadChampionList writes the key again once its page is added.
                cache.put("user" + userCacheId + "info", infoList);
            }
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("followedId", String.valueOf(lawyer.getuId()));
            map.put("userId", String.valueOf(UserManager.getInstance().getUserId()));
            ApiClient.request(ApiUrls.IS_FOLLOWED, map, new ResponseCallback<AbsResponse<Follow>>() {
                @Override
                public void onResponse(AbsResponse<Follow> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // Only an isFollowed value of 1 counts as followed. Any other value, or a
                        // failed response, is treated as not followed.
                        selfInfo.setFollowed(response.getData().getIsFollowed() == 1);
                    } else {
                        selfInfo.setFollowed(false);
                    }
                    infoList.add(selfInfo);
                    addRelationshipItems();
                    addGuidanceMembers();
                    loadChampionList(true);
                    if(cache != null){
                        cache.put("user" + userCacheId + "info", infoList);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    // On failure the profile item is shown as not followed and the list is built
                    // as usual.
                    selfInfo.setFollowed(false);
                    infoList.add(selfInfo);
                    addRelationshipItems();
                    addGuidanceMembers();
                    loadChampionList(true);
                    // The dialog is also dismissed later by loadChampionList's callbacks.
                    dismissInteractingProgressDialog();
                }
            });
        }
    }

    /**
     * Flattens all relationship groups into one run of type-3 items. first is set only on user 0
     * of group 0, and last only on the final user of the final group.
     */
    private void addRelationshipItems() {
        if(lawyer.getUserRelationshipList() != null && lawyer.getUserRelationshipList().size() > 0) {
            for (int i = 0; i < lawyer.getUserRelationshipList().size(); i++) {
                if(lawyer.getUserRelationshipList().get(i).getUserList() != null && lawyer.getUserRelationshipList().get(i).getUserList().size() > 0) {
                    for (int j = 0; j < lawyer.getUserRelationshipList().get(i).getUserList().size(); j++) {
                        // The relationInfo field is replaced on every pass, so after the loop it
                        // refers only to the last item added.
                        relationInfo = new UserPersonalInfo();
                        if (i == 0 && j == 0) {
                            relationInfo.setFirst(true);
                        } else {
                            relationInfo.setFirst(false);
                        }
                        // For example, groups of sizes 2 and 3 give five items: (0,0) is first and
                        // (1,2) is last. If the final group has no users, no item is marked last.
                        if (i == lawyer.getUserRelationshipList().size() - 1 && j == lawyer.getUserRelationshipList().get(i).getUserList().size() - 1) {
                            relationInfo.setLast(true);
                        } else {
                            relationInfo.setLast(false);
                        }
                        relationInfo.setChampionUser(lawyer.getUserRelationshipList().get(i).getUserList().get(j));
                        relationInfo.setType(3);
                        infoList.add(relationInfo);
                    }
                }
            }
        }
    }

    /**
     * first and last are set within the member list alone, so a group with a single member marks
     * that one item as both.
     */
    private void addGuidanceMembers() {
        if (lawyer.getGuidanceGroupDTO() != null && lawyer.getGuidanceGroupDTO().getMembers() != null && lawyer.getGuidanceGroupDTO().getMembers().size() > 0) {
            for (int i = 0; i < lawyer.getGuidanceGroupDTO().getMembers().size(); i++) {
                memberInfo = new UserPersonalInfo();
                if (i == 0) {
                    memberInfo.setFirst(true);
                } else {
                    memberInfo.setFirst(false);
                }
                if (i == lawyer.getGuidanceGroupDTO().getMembers().size() - 1) {
                    memberInfo.setLast(true);
                } else {
                    memberInfo.setLast(false);
                }
                memberInfo.setChampionUser(lawyer.getGuidanceGroupDTO().getMembers().get(i));
                memberInfo.setType(4);
                infoList.add(memberInfo);
            }
        }
    }


    /**
     * Comes from the latest champion-list response and decides whether relevantIds is widened
     * after page 1.
     */
    private int totalCount = 0;
    /**
     * Sent as a comma-separated id list. A refresh resets it to the lawyer id alone.
     */
    private String relevantIds = "";

    /**
     * refresh resets paging to page 1, pageTime 0 and the lawyer id alone. Load-more instead
     * clears infoList and increments pageNum, so onLoadMoreComplete receives only the new page's
     * items.
     */
    public void loadChampionList(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
            relevantIds = "" + lawyerId;
        } else {
            infoList.clear();
            pageNum++;
        }

        Map<String, String> map = new HashMap<>();
        map.put("orderBy", "1");
        map.put("relevantIds", "" + relevantIds);
        map.put("pageNum", "" + pageNum);
        // pageTime is echoed back from the previous response; a refresh sends 0.
        map.put("pageTime", "" +pageTime);
        // The page size of 10 matches the totalCount > 10 check used to decide whether more pages
        // exist.
        map.put("pageSize", "10");
        if(UserManager.getInstance().getCurrentUser() != null) {
            map.put("uId", "" + UserManager.getInstance().getCurrentUser().getuId());
        }

        ApiClient.request(ApiUrls.CHAMPION_LIST, map, new ResponseCallback<AbsResponse<ChampionListInfo>>() {
            @Override
            public void onResponse(AbsResponse<ChampionListInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    totalCount = response.getData().getTotalCount();
                    pageTime = response.getData().getPageTime();
                    if (response.getData().getLawyerList() != null && response.getData().getLawyerList().size() > 0) {
                        // Later pages are requested relative to this lawyer and the first two entries
                        if(pageNum == 1 && totalCount > 10) {
                            // For example, lawyer 5 with first entries 8 and 9 gives "5,8,9".
                            relevantIds = lawyerId + "," + response.getData().getLawyerList().get(0).getuId() + "," + response.getData().getLawyerList().get(1).getuId();
                        }
                        for (int i = 0; i < response.getData().getLawyerList().size(); i++) {
                            UserPersonalInfo info = new UserPersonalInfo();
                            // first is set only on page-1 items, and only item 0 gets true. Later
                            // pages leave the flag untouched.
                            if(pageNum == 1) {
                                if (i == 0) {
                                    info.setFirst(true);
                                } else {
                                    info.setFirst(false);
                                }
                            }
                            info.setChampionUser(response.getData().getLawyerList().get(i));
                            info.setType(2);
                            infoList.add(info);
                        }
                    }
                }
                // Every refresh call in this class follows infoList.add(selfInfo), so the list
                // holds at least the profile item when it reaches onRefreshComplete.
                if(refresh) {
                    if (infoList.size() > 0) {
                        onRefreshComplete(infoList);
                        if(cache != null){
                            cache.put("user" + userCacheId + "info", infoList);
                        }
                    }
                } else {
                    // An empty load-more page rolls the counter back, so the next attempt asks for
                    // the same page. For example, pageNum goes 3 to 4 and back to 3.
                    if (infoList.size() == 0) {
                        pageNum--;
                    }
                    onLoadMoreComplete(infoList);
                }
                // Dismisses the dialog shown by loadLawyerInfo or onLoadMore.
                dismissInteractingProgressDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                // Errors go through the same completion path as success, so the items built so far
                // still reach the base class before onLoadError runs.
                if(refresh) {
                    if (infoList.size() > 0) {
                        onRefreshComplete(infoList);
                        if(cache != null){
                            cache.put("user" + userCacheId + "info", infoList);
                        }
                    }
                } else {
                    if (infoList.size() == 0) {
                        pageNum--;
                    }
                    onLoadMoreComplete(infoList);
                }
                dismissInteractingProgressDialog();
                onLoadError();
            }
        });
    }

    /**
     * One list shared by all the callbacks. The same instance is passed to the completion methods
     * and written to the cache, and it is cleared on reload and on load-more.
     */
    private ArrayList<UserPersonalInfo> infoList = new ArrayList<>();
    /**
     * Zero means no page has been loaded; later values come from the server.
     */
    private long pageTime = 0;
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_user_personal;
    }

    /**
     * Extras are read before initViews because it uses self and nickname. The cache is obtained
     * before reloadData so the load callbacks can write to it.
     */
    @Override
    protected void init() {
        eventBus.register(this);
        cache = ACache.get(this);
        Intent intent = getIntent();
        lawyerId = intent.getLongExtra("lawyerId", 0);
        nickname = intent.getStringExtra("nickname");
        self = intent.getBooleanExtra("isSelf", false);
        currentUser = UserManager.getInstance().getCurrentUser();
        initViews();
        initCacheKey();
        setListeners();
        reloadData();
    }

    @Override
    public void onLoadMore() {
        showInteractingProgressDialog("加载中");
        loadChampionList(false);
    }

    @Override
    protected void onRefresh() {
        loadLawyerInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 102 for request 307 triggers a reload. It is deferred by 800 ms on a Handler
        // created on the main thread.
        if(requestCode == 307) {
            switch (resultCode) {
                case 102:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadLawyerInfo();
                        }
                    }, 800);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click, so all branches see the same login state.
        User user = UserManager.getInstance().getCurrentUser();
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.tb_right:
                // Sharing requires login. The share URL carries both the lawyer id and the current
                // user's id.
                if(user == null) {
                    Intent intent = new Intent(this, LoginActy.class);
                    startActivity(intent);
                } else {
                    String id = String.valueOf(user.getuId());
                    String url = ApiUrls.getShareHost() + "/userCenter/shareXb.html?xb=" + lawyerId + "&user=" + id;
                    ShareDialog headShareDialog = new ShareDialog(this, this, 9, url);
                    headShareDialog.show();
                }
                break;
            case R.id.customer_service_rl:
                // The arguments are passed through unchanged to GuideUtils.
                GuideUtils.showGuide(this, "1", 10, 0L, "");
                break;
            case R.id.toppingImg:
                recyclerView.smoothScrollToPosition(0);
                toppingImage.setVisibility(View.GONE);
                break;
            case R.id.one2one_btn:
                // A logged-out user is sent to login. A user with isChecked set gets a toast and
                // no consult. Everyone else starts a consult between their id and the lawyer's.
                if(user == null) {
                    Intent intent = new Intent(this, LoginActy.class);
                    startActivity(intent);
                } else if(user != null && user.isChecked()) {
                    ToastUtil.show(this, getResources().getString(R.string.no_jumplawyer));
                } else {
                    ConsultUtils.startConsult(user.getuId(), lawyer.getuId(), 12, this, lawyer.getNickName());
                }
                break;
            case R.id.buy_time_btn:
                // Uses the same login and isChecked gates as the consult button, then opens the
                // purchase page with the app number as a query parameter under request code 310.
                if(user == null) {
                    startActivity(LoginActy.class);
                } else if(user != null && user.isChecked()) {
                    ToastUtil.show(this, getResources().getString(R.string.no_jumplawyer));
                } else {
                    Intent it = new Intent(this, WebView.class);
                    String appNo = ProfessionUtils.getAppNo();
                    it.putExtra("url", ApiUrls.getWebHost() + "/userCenter/learnCharge.html?appNo=" + appNo);
                    it.putExtra("title", "购买咨询时长");
                    it.putExtra("form", 4);
                    startActivityForResult(it, 310);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the start of init.
        eventBus.unregister(this);
    }

    /**
     * Events may arrive off the main thread, so handling is posted to the UI thread. Type 6
     * reloads the page only when a user is logged in.
     */
    public void onEvent(final BaseEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.getType()) {
                    case 6:
                        if (UserManager.getInstance().getCurrentUser() != null) {
                            refreshTitleStyle();
                            reloadData();
                        }
                        break;
                }

            }
        });
    }
}
