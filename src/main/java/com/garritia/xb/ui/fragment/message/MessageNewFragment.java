/*
 * Shows the signed-in user's conversations in a swipeable list with pull-to-refresh and paging,
 * and turns row taps, badge drags and swipe-menu buttons into server calls and screen launches. A
 * refresh runs loadCurrentUser and then loadTopMessages. loadTopMessages clears messageList, may
 * add one pinned type 4 entry built from a second endpoint, and then calls loadMessages(true),
 * which appends the first page of regular rows and hands the whole list to setData. A load-more
 * reuses messageList as a buffer that holds only the next page. The paging state (pageNum,
 * pageTime, pageSize, lastIndex) lives in fields shared by these calls, and the read, favorite and
 * delete actions patch the adapter's rows in place by position once the server accepts them.
 */
package com.garritia.xb.ui.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ImageLoader;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.AccountManager;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.message.MessageBase;
import com.garritia.xb.bean.message.MessageModel;
import com.garritia.xb.bean.reservation.BillOrderInfo;
import com.garritia.xb.ui.chat.message.MessageListAdapter;
import com.garritia.xb.ui.acty.MainActy;
import com.garritia.xb.ui.acty.MineActivity;
import com.garritia.xb.ui.acty.SearchActy;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;
import com.garritia.xb.ui.acty.ilive.adapter.listener.ItemTouchListener;
import com.garritia.xb.ui.acty.message.MessageChatActivity;
import com.garritia.xb.ui.acty.message.MessageChatGroupActivity;
import com.garritia.xb.ui.acty.message.MessageChatServiceActivity;
import com.garritia.xb.ui.acty.message.MessageFreeQusActy;
import com.garritia.xb.ui.acty.message.SystemMessageActivity;
import com.garritia.xb.ui.acty.reservation.UnPaidActy;
import com.garritia.xb.utils.ItemDividerDecoration;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.view.dragbubble.DragBubbleView;
import com.garritia.xb.view.layoutManager.FastScrollManger;
import com.garritia.xb.view.swipemenu.SwipeHorizontalMenuLayout;
import com.garritia.xb.view.swipemenu.SwipeMenuRecyclerView;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own item-click, item-touch and view-click listener, so the adapter hands row clicks
 * and badge touches back here together with the row position.
 */
public class MessageNewFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener, OnItemClickListener, ItemTouchListener{

    private SwipeMenuRecyclerView recyclerView;

    private RelativeLayout actionIconBar;
    private ImmersionBar immersionBar;
    private TextView titleText;
    private ImageView rightIcon;
    private ImageView userAvatar;
    private MainActy mainActivity;
    /**
     * Page number sent with each list request. It restarts at 1 on refresh and is raised before a
     * load-more. It is lowered again when that page fails or comes back empty, so the next
     * load-more asks for the same page.
     */
    private int pageNum = 1;
    private FastScrollManger layoutManager;
    /**
     * Paging cursor returned by the server with each page and sent back on the next request; reset
     * to 0 on refresh.
     */
    private long pageTime = 0;
    private DragBubbleView dragBubbleView;
    private FrameLayout emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private ACache aCache;

    int dataState = 0;
    /**
     * Index of the last loaded row. After a refresh it is the list size minus one, pinned entry
     * included, and each load-more adds that page's size. For example, 20 rows after a refresh
     * give 19, and a further page of 10 gives 29.
     */
    private int lastIndex = 0;
    /**
     * Page size sent with the list request; it is 0 except when a refresh reuses lastIndex as
     * described in loadMessages.
     */
    private int pageSize = 0;
    private ImageView toTopImage;
    /**
     * Endpoint of the latest list request, chosen in loadMessages by whether the user is checked.
     */
    private String requestUrl;
    /**
     * Shared buffer: after a refresh it holds the whole list with any pinned entry first, and
     * during a load-more it holds only the newest page.
     */
    private ArrayList<MessageModel> messageList;
    private MessageListAdapter messageAdapter;
    /**
     * Snapshot of the signed-in user taken by loadCurrentUser; null when signed out, in which case
     * requests send uId 0.
     */
    private User currentUser;

    /**
     * Clears the system notification unread count on the server and, on success, zeroes the badge
     * of the row at position. The URL is built from the account manager's current user id, while
     * the uId parameter comes from currentUser with a fallback of 0.
     */
    private void markSystemRead(final int position) {
        Map<String, String> headParamsMap = new HashMap<>();
        if(currentUser != null) {
            headParamsMap.put("uId", String.valueOf(currentUser.getuId()));
        }else{
            headParamsMap.put("uId", "0");
        }
        String url = String.format(ApiUrls.messageUnreadCountUrl, AccountManager.getInstance().getCurrentUserId());
        ApiClient.delete(url, headParamsMap, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                // On success it posts a type 8 BaseEvent, then patches only the row at the clicked
                // position and rebinds that single item.
                if(response != null && response.isSuccess()) {
                    EventBus.getDefault().post(new BaseEvent(8));
                    messageAdapter.getDataList().get(position).setUnReadNum(0);
                    messageAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Marks the free-question conversation as read on the server. It is used for a checked user's
     * row with no earnest money, and it does nothing at all when no one is signed in.
     */
    private void markUnreadRead(final MessageModel model, final int position) {
        User user = AccountManager.getInstance().getCurrentUser();
        if (user != null) {
            Map<String, String> headParamsMap = new HashMap<>();
            headParamsMap.put("uId", user.getuId() + "");

            // The endpoint takes no formatting arguments; only uId is sent.
            ApiClient.get(String.format(ApiUrls.updateFreeCommonMessageAllUnreadUrl), headParamsMap, new ResponseCallback<AbsResponse<Object>>() {
                @Override
                public void onResponse(AbsResponse<Object> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // The row's unread count is subtracted from the locally stored chat record
                        // count before the row is zeroed. Zeroing first would subtract 0. For
                        // example, a stored 12 with a row count of 5 leaves 7. The whole list is
                        // then rebound and a type 49 BaseEvent is posted.
                        int chatRecordCount = AccountManager.getInstance().getChatRecordCount(getActivity()) - model.getUnReadNum();
                        AccountManager.getInstance().setChatRecordCount(getActivity(), chatRecordCount);

                        messageAdapter.getDataList().get(position).setUnReadNum(0);
                        messageAdapter.notifyDataSetChanged();

                        EventBus.getDefault().post(new BaseEvent(49));

                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                }
            });
        }
    }

    /**
     * Requests one page of regular conversations and either replaces the list (refresh) or appends
     * to it (load-more). On refresh it does not clear messageList, because loadTopMessages has
     * already cleared it and may have added the pinned entry. Every load starts by posting a type
     * 8 BaseEvent.
     */
    private void loadMessages(final boolean refresh) {
        EventBus.getDefault().post(new BaseEvent(8));
        if (refresh) {
            // pageSize still holds the value sent by the previous request. When loadState is not LOAD_REFRESH
            // and that value was at least 15, a refresh asks for lastIndex rows so the rows
            // already shown come back in one page. For example, lastIndex 29 sends pageSize 29.
            // Load-more always leaves pageSize at 0, so the refresh after a load-more sends 0.
            if(loadState != LOAD_REFRESH) {
                if(pageSize < 15){
                    pageSize = 0;
                }else{
                    pageSize = lastIndex;
                }
            }else{
                pageSize = 0;
                lastIndex = 0;
            }
            // A refresh always restarts at page 1 with a zero cursor.
            pageNum = 1;
            pageTime = 0;
        }else {
            // messageList is reused as the buffer for this response. On load-more it must hold
            // only the new page, because the whole list is passed to addData.
            messageList.clear();
            // The page number is advanced before sending; the callbacks step it back when this
            // page fails.
            pageNum ++;
            pageSize = 0;
        }

        // uId and the paging values go into the parameter map passed to ApiClient, and a
        // signed-out user sends uId 0.
        HashMap<String, String> headParamsMap = new HashMap<>();
        if(currentUser != null) {
            headParamsMap.put("uId", String.valueOf(currentUser.getuId()));
        }else{
            headParamsMap.put("uId", "0");
        }
        headParamsMap.put("pageNum", pageNum + "");
        headParamsMap.put("pageTime", pageTime + "");
        headParamsMap.put("pageSize", pageSize + "");
        // Checked users get the lawyer conversation endpoint. Everyone else gets the common one,
        // including a signed-out user with id 0.
        if(currentUser != null){
            if(currentUser.isChecked()) {
                requestUrl = String.format(ApiUrls.lawyerCommonMessageUrl,currentUser.getuId());
            }else{
                requestUrl = String.format(ApiUrls.commonMessageUrl, currentUser.getuId());
            }
        }else{
            requestUrl = String.format(ApiUrls.commonMessageUrl, 0);
        }
        ApiClient.post(requestUrl, headParamsMap, new ResponseCallback<AbsResponse<MessageBase>>() {
            @Override
            public void onResponse(AbsResponse<MessageBase> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // Stores this page's cursor so the next load-more continues from it.
                    pageTime = response.getData().getPageTime();

                    // Each server row is marked type 0, which sets it apart from the pinned type 4
                    // entry built in loadTopMessages.
                    for (int i = 0; i < response.getData().getMessageList().size(); i++) {
                        MessageModel model = response.getData().getMessageList().get(i);
                        model.setType(0);
                        messageList.add(model);
                    }
                    if (refresh) {
                        // Empty here means that neither a pinned entry nor any regular row
                        // arrived, so the empty view is shown with a blank text and the default
                        // empty image.
                        if (messageList.size() == 0) {
                            lastIndex = 0;
                            emptyText.setText("");
                            emptyImage.setImageResource(R.drawable.empty_img);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            lastIndex = messageList.size() - 1;
                            emptyView.setVisibility(View.GONE);
                        }

                        // setData receives the full list, pinned entry included.
                        setData(messageList);

                        // The refreshed list is cached per user under messageData plus the user
                        // id; load-more pages are not cached.
                        if (aCache != null) {
                            aCache.put("messageData" + AccountManager.getInstance().getCurrentUserId(), messageList);
                        }
                    }else {
                        lastIndex = lastIndex+messageList.size();
                        // An empty page steps pageNum back so the next load-more requests the same
                        // page again.
                        if (messageList.size() == 0) {
                            pageNum--;
                        }
                        addData(messageList);
                    }
                } else {
                    // A response that is not successful or carries no data shows an error toast. A
                    // failed load-more also steps pageNum back before stopLoading is called.
                    ToastUtil.showToast(getActivity(), R.string.load_notification_error);
                    if (!refresh) {
                        pageNum--;
                    }
                    stopLoading();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error steps back a load-more's page number in the same way and is
                // reported through onLoadFailed.
                if (!refresh) {
                    pageNum--;
                }
                onLoadFailed();
            }
        });
    }

    /**
     * Binds the title bar views, sets the title and applies the status bar setup through the
     * ImmersionBar owned by mainActivity, so onAttach must already have set mainActivity. The
     * whole bar, the search icon and the avatar all route clicks to onClick.
     */
    private void initTitleBar(View v) {
        actionIconBar = (RelativeLayout) v.findViewById(R.id.action_icon_bar_rl);
        titleText = (TextView) v.findViewById(R.id.tb_tv);
        rightIcon = (ImageView) v.findViewById(R.id.tb_right);
        userAvatar = (ImageView) v.findViewById(R.id.user_avatar);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.index_message));
        immersionBar = mainActivity.getImmersionBar();
        ImmersionBar.setTitleBar(getActivity(), actionIconBar);
        immersionBar.statusBarDarkFont(true).init();
        actionIconBar.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        userAvatar.setOnClickListener(this);

    }

    /**
     * Shows the current user's sized avatar thumbnail, using gender and verified status, or the
     * signed-out placeholder. It reads the account manager directly rather than currentUser, so it
     * follows the current account between refreshes, and it does nothing until initTitleBar has
     * found the view.
     */
    private void refreshAvatar() {
        if (userAvatar != null) {
            User user = AccountManager.getInstance().getCurrentUser();
            if (user != null) {
                ViewHelper.loadImageSized(getActivity(), userAvatar, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            } else {
                ImageLoader.displayResource(getActivity(), userAvatar, R.drawable.no_login_head);
            }
        }
    }

    /**
     * Runs at the start of every refresh, so that currentUser follows sign-in and sign-out before
     * any request is built.
     */
    private void loadCurrentUser() {
        currentUser = AccountManager.getInstance().getCurrentUser();
    }

    /**
     * Creates the message buffer and the adapter, which is kept if it already exists. It binds the
     * adapter to the base fragment through bindAdapter and sets it on the list along with a
     * divider and a FastScrollManger. It needs initViews to have run first, because it uses
     * recyclerView and dragBubbleView.
     */
    private void initRecyclerView(){
        messageList = new ArrayList<>();
        recyclerView.init();
        recyclerView.setHasFixedSize(true);

        if (messageAdapter == null) {
            messageAdapter = new MessageListAdapter(getActivity());
        }
        recyclerView = (SwipeMenuRecyclerView) getRecyclerView();

        messageAdapter.setItemClickListener(this);
        messageAdapter.setTouchListener(this);
        messageAdapter.setShowFooter(false);
        messageAdapter.setHasStableIds(true);
        bindAdapter(messageAdapter);
        recyclerView.setAdapter(messageAdapter);

        recyclerView.addItemDecoration(new ItemDividerDecoration(getActivity().getResources().getDrawable(R.drawable.line_divider)));
        layoutManager = new FastScrollManger(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // When a dragged badge bubble finishes, the view it was dragged from receives a click, so
        // the same handling runs as when that view is tapped.
        dragBubbleView.setOnFinishListener(new DragBubbleView.OnFinishListener() {
            @Override
            public void onFinish(String num, View v) {
                v.performClick();
            }
        });

        toTopImage.setOnClickListener(this);

    }

    /**
     * Takes the list from the base fragment and attaches a DragBubbleView to the host activity,
     * which is later used for badge dragging.
     */
    private void initViews(){
        dataState = 0;
        recyclerView = (SwipeMenuRecyclerView)getRecyclerView();
        dragBubbleView = DragBubbleView.attach(getActivity());
    }

    /**
     * 加载置顶信息
     */
    private void loadTopMessages() {
        // This is the only clear on the refresh path, so loadMessages(true) appends the regular
        // rows after any pinned entry added here.
        messageList.clear();
        HashMap<String, String> headParamsMap = new HashMap<>();
        // Signed-out users get no pinned entry and go straight to the regular list.
        if(currentUser == null) {
            loadMessages(true);
        }else{
            headParamsMap.put("uId", currentUser.getuId() + "");
            // Success, an empty result and an error all end in loadMessages(true), so the refresh
            // completes even without a pinned entry.
            ApiClient.post(String.format(ApiUrls.guidanceGroupCommonMessageUrl, currentUser.getuId()), headParamsMap, new ResponseCallback<AbsResponse<MessageBase>>() {
                @Override
                public void onResponse(AbsResponse<MessageBase> response) {
                    if (response != null && response.isSuccess() && response.getData() != null
                            && response.getData().getMessageList() != null && response.getData().getMessageList().size() > 0) {
                        // Collects one avatar per returned entry that has a user. When that user
                        // has no thumbnail, it uses one of two fixed default images, chosen by
                        // gender 1 versus any other value. Entries without a user add nothing.
                        List<String> guideavatarList = new ArrayList<String>();
                        for(int i = 0; i < response.getData().getMessageList().size(); i++){
                            if(response.getData().getMessageList().get(i).getUser() != null){
                                if(TextUtils.isEmpty(response.getData().getMessageList().get(i).getUser().getAvatarThubmnail())) {
                                    if(response.getData().getMessageList().get(i).getUser().getGender() == 1){
                                        guideavatarList.add("http://testapi.service.example/v1/file//a4938c26/4fad/4945/ac58/e65c327cd444.png");
                                    }else{
                                        guideavatarList.add("http://testapi.service.example/v1/file//903ccf74/a4cc/48da/917c/568c2b86ed70.png");
                                    }
                                }else{
                                    guideavatarList.add(response.getData().getMessageList().get(i).getUser().getAvatarThubmnail());
                                }
                            }
                        }
                        // The pinned type 4 entry is added only when at least one avatar was
                        // found, and it carries the response's overall unread count.
                        if(guideavatarList.size() > 0) {
                            MessageModel model = new MessageModel();
                            model.setUnReadNum(response.getData().getUnReadNum());
                            model.setGuideavatar(guideavatarList);
                            model.setType(4);
                            messageList.add(model);
                        }
                    }
                    loadMessages(true);
                }

                @Override
                public void onError(Request request, Exception e) {
                    loadMessages(true);
                }
            });
        }
    }

    /**
     * Sends the group's ids to the unread update endpoint after a delete and posts a type 8
     * BaseEvent when the server returns data; errors are ignored.
     */
    public void deleteMessageGroup(int groupId, int groupType, int userUid, int lawyerUid) {
        HashMap<String, String> headParamsMap = new HashMap<>();
        if(currentUser != null) {
            headParamsMap.put("uId", String.valueOf(currentUser.getuId()));
        }else{
            headParamsMap.put("uId", "0");
        }
        headParamsMap.put("groupId", groupId + "");
        headParamsMap.put("userUid", userUid + "");
        headParamsMap.put("lawyerUid", lawyerUid + "");
        headParamsMap.put("groupType", groupType + "");
        ApiClient.get(ApiUrls.updateCommonMessageUnreadUrl, headParamsMap, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    EventBus.getDefault().post(new BaseEvent(8));
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }


    /**
     * Looks up the bill order between payer and expert. Status -1 opens UnPaidActy with the order
     * and the expert id, and any other status opens the one-to-one chat with the row's model and
     * from 0. An unsuccessful response or missing data only shows a toast, and network errors are
     * ignored.
     */
    public void openChatWithExpert(long payerId, final long expertId, final MessageModel model) {
        Map<String, String> map = new HashMap<>();
        map.put("payerId", String.valueOf(payerId));
        map.put("expertId", String.valueOf(expertId));

        ApiClient.post(ApiUrls.billOrderByUserAndExpertUrl, map, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            @Override
            public void onResponse(AbsResponse<BillOrderInfo> response) {
                if(response != null && response.isSuccess() && response.getData() != null) {

                    BillOrderInfo info = response.getData();
                    if (info != null) {
                        if (info.getStatus() == -1) {
                            Intent intent = new Intent(getActivity(), UnPaidActy.class);
                            intent.putExtra("billOrderInfo", info);
                            intent.putExtra("expertId", expertId);
                            getActivity().startActivity(intent);

                        } else {
                            Intent intent = new Intent(getActivity(), MessageChatActivity.class);
                            intent.putExtra("messageNewInfo", model);
                            intent.putExtra("from", 0);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), MessageChatActivity.class);
                        intent.putExtra("messageNewInfo", model);
                        intent.putExtra("from", 0);
                        getActivity().startActivity(intent);

                    }
                }else{
                    ToastUtil.showToast(getActivity(), "服务器开小差");
                }
            }
            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Paging from the base fragment requests only the next page; the pinned entry is not reloaded.
     */
    @Override
    protected void loadMore() {
        loadMessages(false);
    }

    /**
     * Pull-to-refresh path: it reloads the user and rebuilds the list starting from the pinned
     * entry, without the already-refreshing guard that refreshData uses.
     */
    @Override
    protected void onRefresh() {
        loadCurrentUser();
        loadTopMessages();
    }

    /**
     * The order of setup matters: the bus is registered, the cache and empty views are found, and
     * then initTitleBar, initViews, loadCurrentUser and initRecyclerView run before the first
     * refreshData, because each step uses fields set by an earlier one.
     */
    @Override
    protected void initView(View v) {
        eventBus.register(this);

        // The cache that each refresh writes to is opened here, before any load can complete.
        aCache = ACache.get(getContext());
        emptyView = (FrameLayout) v.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
        toTopImage = (ImageView) v.findViewById(R.id.toppingImg);

        initTitleBar(v);
        initViews();
        loadCurrentUser();
        initRecyclerView();
        refreshData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_message_new;
    }

    /**
     * Dispatches on the id of the clicked view: the row opens a conversation, the unread badge
     * marks it read, the exclusive button toggles the favorite lawyer and the delete button
     * removes the row. The adapter passes a Map that holds the swipe layout under sml and the
     * row's MessageModel under messageNewInfo.
     */
    @Override
    public void onItemClick(View view, Object object, final int position) {
        Map map = (Map)object;
        final SwipeHorizontalMenuLayout sml = (SwipeHorizontalMenuLayout) map.get("sml");
        final MessageModel messageNewInfo = (MessageModel) map.get("messageNewInfo");

        switch (view.getId()){
            // Row tap: group type 2 opens the system message screen, types 0 and 3 open their chat
            // screens, and any other type opens a group screen. Outside type 2, most branches zero
            // the badge locally without a server call before leaving.
            case R.id.sml:
                //查看消息（群聊或单聊）
                if (messageNewInfo.getGroupType() == 2) {
                    //系统通知
                    if(currentUser != null) {
                        // The system count is cleared on the server only for a signed-in user; the
                        // screen opens either way.
                        markSystemRead(position);
                    }
                    Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                    getActivity().startActivity(intent);

                }else if(messageNewInfo.getGroupType() == 0) {
                    messageAdapter.getDataList().get(position).setUnReadNum(0);
                    messageAdapter.notifyItemChanged(position);

                    // A row whose profession id matches the first or second profession id from
                    // ProfessionUtils goes through the bill-order check, with the row's userUid as
                    // payer and its uId as expert.
                    if((ProfessionUtils.getFirstProfessionId() == messageNewInfo.getProfessionId())
                            || (ProfessionUtils.getSecondProfessionId() == messageNewInfo.getProfessionId())) {
                        openChatWithExpert(messageNewInfo.getUserUid(), messageNewInfo.getuId(), messageNewInfo);
                    }else{
                        Intent intent = new Intent(getActivity(), MessageChatActivity.class);
                        intent.putExtra("messageNewInfo", messageNewInfo);
                        intent.putExtra("from", 0);
                        getActivity().startActivity(intent);
                    }

                }else if(messageNewInfo.getGroupType() == 3) {
                    messageAdapter.getDataList().get(position).setUnReadNum(0);
                    messageAdapter.notifyItemChanged(position);

                    Intent intent = new Intent(getActivity(), MessageChatServiceActivity.class);
                    intent.putExtra("messageNewInfo", messageNewInfo);
                    intent.putExtra("otherID", messageNewInfo.getuId() + "");
                    intent.putExtra("messageNewInfo", messageNewInfo);
                    intent.putExtra("from", 0);
                    getActivity().startActivity(intent);
                } else{
                    // A signed-out user is handled like a user who is not checked.
                    if (AccountManager.getInstance().getCurrentUser() != null
                            && AccountManager.getInstance().getCurrentUser().isChecked()) {
                        // For a checked user, a row with earnest money above 0 opens the group
                        // chat. Otherwise MessageFreeQusActy opens and the badge is left
                        // unchanged.
                        if (messageNewInfo.getEarnestMoneyAmount() > 0) {
                            messageAdapter.getDataList().get(position).setUnReadNum(0);
                            messageAdapter.notifyItemChanged(position);

                            Intent intent = new Intent(getActivity(), MessageChatGroupActivity.class);
                            intent.putExtra("messageNewInfo", messageNewInfo);
                            intent.putExtra("from", 0);
                            getActivity().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), MessageFreeQusActy.class);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        messageAdapter.getDataList().get(position).setUnReadNum(0);
                        messageAdapter.notifyItemChanged(position);

                        Intent intent = new Intent(getActivity(), MessageChatGroupActivity.class);
                        intent.putExtra("messageNewInfo", messageNewInfo);
                        intent.putExtra("from", 0);
                        getActivity().startActivity(intent);
                    }
                }

                break;

            // Badge clear: type 2 goes through markSystemRead and type 0 through markGroupRead
            // with groupType 0. Other rows use markGroupRead with 1, or markUnreadRead for a
            // checked user's row with no earnest money.
            case R.id.unread_msg_number:
                if(messageNewInfo.getGroupType() == 2) {
                    //系统通知
                    markSystemRead(position);
                }else if(messageNewInfo.getGroupType() == 0){
                    markGroupRead(messageNewInfo, position, 0);
                }else{
                    if (AccountManager.getInstance().getCurrentUser() != null
                            && AccountManager.getInstance().getCurrentUser().isChecked()) {
                        if (messageNewInfo.getEarnestMoneyAmount() > 0) {
                            markGroupRead(messageNewInfo, position, 1);
                        } else {
                            markUnreadRead(messageNewInfo, position);
                        }
                    }else {
                        markGroupRead(messageNewInfo, position, 1);
                    }
                }
                break;

            case R.id.exclusive:
                // A favoriteLawyerId above 0 means the lawyer is already favorited, so the button
                // removes it; a value of 0 or less adds it.
                boolean isFavoriteLawyerId = (messageNewInfo.getFavoriteLawyerId() > 0);
                if(isFavoriteLawyerId) {
                    unfavoriteLawyer(messageNewInfo, sml, position);
                }else{
                    favoriteLawyer(messageNewInfo, sml, position);
                }
                break;

            case R.id.btDelete:
                // System rows use their own delete endpoint; all other rows go through
                // deleteGroup.
                if(messageNewInfo.getGroupType() == 2) {
                    //系统消息
                    deleteSystemMessage(sml, position);
                }else{
                    deleteGroup(messageNewInfo, sml, position);
                }
                break;
        }
    }

    /**
     * Clears a conversation's unread count on the server, sending zeros for userUid and lawyerUid
     * together with the given groupType. On success the stored chat record count drops by the
     * row's unread number, the row is zeroed, the list is rebound and a type 49 BaseEvent is
     * posted. It reads the account manager directly, not currentUser.
     */
    public void markGroupRead(final MessageModel model, final int position, int groupType) {
        HashMap<String, String> headParamsMap = new HashMap<>();
        if(AccountManager.getInstance().getCurrentUser() != null) {
            headParamsMap.put("uId", AccountManager.getInstance().getCurrentUser().getuId() + "");
        }else{
            headParamsMap.put("uId", "0");
        }
        headParamsMap.put("groupId", model.getGroupId() + "");
        headParamsMap.put("userUid", "0");
        headParamsMap.put("lawyerUid", "0");
        headParamsMap.put("groupType", groupType + "");
        ApiClient.get(ApiUrls.updateCommonMessageUnreadUrl, headParamsMap, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    int chatRecordCount = AccountManager.getInstance().getChatRecordCount(getActivity()) - model.getUnReadNum();
                    AccountManager.getInstance().setChatRecordCount(getActivity(), chatRecordCount);

                    messageAdapter.getDataList().get(position).setUnReadNum(0);
                    messageAdapter.notifyDataSetChanged();

                    EventBus.getDefault().post(new BaseEvent(49));
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Adds the row's lawyer to the user's favorites. On success the row's favoriteLawyerId becomes
     * the lawyer uid, which sends the next tap on the exclusive button to unfavoriteLawyer, and
     * the swipe menu closes.
     */
    public void favoriteLawyer(final MessageModel message, final SwipeHorizontalMenuLayout sml, final int position) {
        HashMap<String, String> headParamsMap = new HashMap<>();
        headParamsMap.put("lawyerId", "" + message.getLawyerUid());
        headParamsMap.put("uId", AccountManager.getInstance().getCurrentUserId() + "");
        // The URL and uId both use the account manager's current id, not currentUser.
        String url =  String.format(ApiUrls.favoriteSlashUrl, AccountManager.getInstance().getCurrentUserId());
        ApiClient.get(url, headParamsMap, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if(response != null && response.isSuccess()){
                    messageAdapter.getDataList().get(position).setFavoriteLawyerId(message.getLawyerUid());
                    messageAdapter.notifyDataSetChanged();
                    sml.closeMenu();
                    ToastUtil.showToast(getActivity(), "已收藏至：我的律师");
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(getActivity(), e.getMessage());
            }
        });
    }

    /**
     * Deletes the system message on the server and then removes the row from the adapter by
     * position; a failure only shows a toast.
     */
    public void deleteSystemMessage(final SwipeHorizontalMenuLayout sml, final int position) {
        HashMap<String, String> headParamsMap = new HashMap<>();
        if(currentUser != null) {
            headParamsMap.put("uId", String.valueOf(currentUser.getuId()));
        }else{
            headParamsMap.put("uId", "0");
        }
        String url =  String.format(ApiUrls.messageDetailUrl, AccountManager.getInstance().getCurrentUserId());
        ApiClient.delete(url, headParamsMap, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if(response != null && response.isSuccess()){
                    messageAdapter.removeItem(position);
                    messageAdapter.notifyDataSetChanged();
                    sml.closeMenu();
                    ToastUtil.showToast(getActivity(), "删除成功", 300);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(getActivity(), "删除通知失败", 300);
            }
        });
    }

    /**
     * Deletes the favorite item for this lawyer and resets favoriteLawyerId to 0, so the next tap
     * on the exclusive button adds it again.
     */
    public void unfavoriteLawyer(final MessageModel message, final SwipeHorizontalMenuLayout sml, final int position) {
        HashMap<String, String> headParamsMap = new HashMap<>();
        headParamsMap.put("lawyerId",String.valueOf(message.getLawyerUid()));
        headParamsMap.put("uId", AccountManager.getInstance().getCurrentUserId() + "");
        String url =  String.format(ApiUrls.favoriteItemUrl, AccountManager.getInstance().getCurrentUserId(), message.getLawyerUid());
        ApiClient.delete(url, headParamsMap, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                if(response != null && response.isSuccess()){
                    messageAdapter.getDataList().get(position).setFavoriteLawyerId(0);
                    messageAdapter.notifyDataSetChanged();
                    sml.closeMenu();
                    ToastUtil.showToast(getActivity(), "已取消专属");
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(getActivity(), e.getMessage());
            }
        });
    }

    /**
     * Deletes a conversation group on the server, then removes the row locally and calls
     * deleteMessageGroup with the same ids.
     */
    public void deleteGroup(final MessageModel message, final SwipeHorizontalMenuLayout sml, final int position) {
        HashMap<String, String> headParamsMap = new HashMap<>();
        headParamsMap.put("groupId", message.getGroupId() + "");
        headParamsMap.put("groupType", message.getGroupType() + "");
        if (currentUser != null) {
            headParamsMap.put("uId", String.valueOf(currentUser.getuId()));
        } else {
            headParamsMap.put("uId", "0");
        }
        String url = String.format(ApiUrls.userDeleteMessageUrl, AccountManager.getInstance().getCurrentUserId());
        ApiClient.get(url, headParamsMap, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if(response != null && response.isSuccess()) {
                    // The removal is announced before the row leaves the list, and the rows after
                    // it are then rebound with their new positions. For example, with 10 rows and
                    // position 3, 9 rows remain and positions 3 to 8 are rebound. Deleting the
                    // last row (position 9) makes position equal the new size, so nothing else is
                    // rebound.
                    messageAdapter.notifyItemRemoved(position);
                    messageAdapter.getDataList().remove(position);
                    if (position != messageAdapter.getDataList().size()) {
                        messageAdapter.notifyItemRangeChanged(position, messageAdapter.getDataList().size() - position);
                    }
                    sml.closeMenu();
                    deleteMessageGroup(message.getGroupId(), message.getGroupType(), message.getUserUid(), message.getLawyerUid());
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(getActivity(), e.getMessage());
            }
        });
    }

    /**
     * Only touches on the unread badge are handed to the drag bubble, which is tinted with
     * msg_point_color. The bubble's result tells the caller whether the touch was consumed, and
     * every other view returns false.
     */
    @Override
    public boolean onItemTouch(View v, Object params, int position) {
        boolean isLongClick = false;
        if(v.getId() == R.id.unread_msg_number){
            int color = getResources().getColor(R.color.msg_point_color);
            dragBubbleView.setColor(color);
            isLongClick = dragBubbleView.handleTouchEvent(v, (MotionEvent)params);
        }
        return isLongClick;
    }

    /**
     * mainActivity stays null unless the host is MainActy; initTitleBar depends on it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActy) {
            mainActivity = (MainActy) activity;
        }
    }

    /**
     * Every click is first reported to the GrowingIO agent. With no network available, none of the
     * buttons does anything.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(!NetworkUtils.isNetworkAvailable(getActivity())) return;
        switch (v.getId()){
            case R.id.user_avatar:
                startActivity(new Intent(getActivity(), MineActivity.class));
                break;
            case R.id.tb_right:
                startActivity(new Intent(getActivity(), SearchActy.class));
                break;
            // Scrolls back to the top and hides this button.
            case R.id.toppingImg:
                recyclerView.smoothScrollToPosition(0);
                toTopImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from the bus registered in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * EventBus delivers every BaseEvent here. The work moves to the UI thread, and only for types
     * 46 and 5 does refreshData run 1000 ms later. The Handler is created inside the UI runnable,
     * so the delayed task also runs on the main thread.
     */
    public void onEvent(final BaseEvent event){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 46 || event.getType() == 5) {
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            refreshData();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Programmatic refresh: it is skipped while a refresh is already showing, so repeated events
     * do not start overlapping loads. The spinner is switched on through a runnable posted to the
     * refresh layout rather than set directly.
     */
    public void refreshData() {
        if(getRefreshLayout() != null && !getRefreshLayout().isRefreshing()) {
            loadCurrentUser();
            loadTopMessages();

            getRefreshLayout().post(new Runnable() {
                @Override
                public void run() {
                    getRefreshLayout().setRefreshing(true);
                }
            });
        }
    }

    /**
     * When the fragment is shown again, the avatar is redrawn and dark status bar text is
     * reapplied through the activity's ImmersionBar.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(!hidden) {
            refreshAvatar();
            if (immersionBar != null) {
                immersionBar.statusBarDarkFont(true).init();
            }
        }
    }

    /**
     * The avatar is also redrawn on every resume, so it follows the current account after
     * returning to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAvatar();
    }

}
