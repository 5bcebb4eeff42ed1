package com.garritia.xb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.NotificationMsg;
import com.garritia.xb.bean.NotificationsInfo;
import com.garritia.xb.bean.RecordListInfo;
import com.garritia.xb.ui.adapter.NotificationAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts a list mixing three NotificationMsg types: 0 is the unread-count tip row, 1 is a message
 * from the server and 2 is the placeholder shown when a refresh returns no messages.
 */
public class NotificationFragment extends RefreshAndLoadMoreFragment<NotificationMsg> {

    private RecyclerView recyclerView;
    private TextView emptyText;
    private ArrayList<NotificationMsg> notifications;
    private FrameLayout emptyView;
    private ImageView emptyImage;
    private ACache cache;
    public boolean typeFilter = false;
    private int pageNum = 1;
    private long pageTime = 0L;

    /**
     * The shared notifications list is cleared on every call, so a callback must hand it on before
     * the next load starts. A refresh restarts at page 1 with pageTime 0. Load-more moves to the
     * next page and sends the pageTime from the last response.
     */
    private void loadPage(final boolean refresh, final int unReadCount) {
        notifications.clear();
        if (refresh) {
            pageNum = 1;
            pageTime = 0L;
        } else {
            pageNum++;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime+"");
        params.put("pageSize", String.valueOf(30));
        if(typeFilter)
            params.put("type", String.valueOf(1));

        // Without a signed-in user the request is made for uid "0".
        String uid = "0";
        if (UserManager.getInstance().getCurrentUser() != null) {
            uid = String.valueOf(UserManager.getInstance().getCurrentUser().getuId());
        }

        // The tip is added before the request, so it always sits at index 0. It appears only on a
        // refresh with a signed-in user.
        if (UserManager.getInstance().getCurrentUser()!= null && refresh) {
            NotificationMsg tip = new NotificationMsg();
            tip.setType(0);
            tip.setUnReadCount(unReadCount);
            notifications.add(tip);
        }

        ApiClient.request(String.format(ApiUrls.messageUrl, uid), params,
                new ResponseCallback<AbsResponse<NotificationsInfo>>() {
                    @Override
                    public void onResponse(AbsResponse<NotificationsInfo> response) {
                        if (response != null && response.isSuccess()
                                && response.getData() != null) {
                            // Kept so the next load-more sends the same pageTime back.
                            pageTime = response.getData().getPageTime();
                            for (int i = 0; i < response.getData().getMessageList().size(); i++) {
                                NotificationMsg notificationMsg = response.getData().getMessageList().get(i);
                                notificationMsg.setType(1);
                                notifications.add(notificationMsg);
                            }

                            // Only refresh results are cached. initView shows that cache on the
                            // next start. Later pages go through addData and are not cached.
                            if (refresh) {
                                // With a signed-in user, an empty first page holds the tip
                                // followed by this placeholder.
                                if (response.getData().getMessageList().size() == 0) {
                                    NotificationMsg emptyUserMessage = new NotificationMsg();
                                    emptyUserMessage.setType(2);
                                    notifications.add(emptyUserMessage);
                                }
                                LogUtil.d("11",""+ notifications.size());

                                setData(notifications);
                                if (cache != null) {
                                    cache.put("notifyPageData", notifications);
                                }
                            } else {
                                addData(notifications);
                            }

                        } else {
                            onError(null, null);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.show(NotificationFragment.this.getActivity(),
                                R.string.load_notification_error);
                        // Stops the loading indicator after a failed request; a failed load-more
                        // asks for the same page next time.
                        if (!refresh) {
                            pageNum--;
                        }
                        stopLoading();
                    }
                });
    }

    /**
     * A signed-in user first fetches the unread count, then the page. Without a user the page
     * loads straight away with a count of 0.
     */
    private void fetchData(final boolean refresh) {
        if (UserManager.getInstance().getCurrentUser() == null) {
            loadPage(refresh, 0);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("lawyerId", String.valueOf(UserManager.getInstance().getUserId()));
            ApiClient.request(String.format(ApiUrls.unConnectBillListUrl, UserManager.getInstance().getUserId()),
                    params, new ResponseCallback<AbsResponse<RecordListInfo>>() {
                        @Override
                        public void onResponse(AbsResponse<RecordListInfo> response) {
                            if (response != null && response.isSuccess()
                                    && response.getData() != null) {
                                int unReadCount = response.getData().getUnReadCount();
                                loadPage(refresh, unReadCount);
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // If the count request fails, the list still loads with a count of 0.
                            loadPage(refresh, 0);
                        }
                    });
        }

    }

    @Override
    protected void initView(View rootView) {
        // Unregistered in onDestroy.
        eventBus.register(this);
        cache = ACache.get(getContext());
        emptyView = (FrameLayout) rootView.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        // Must exist before onRefresh, because loadPage clears and fills this list.
        notifications = new ArrayList<NotificationMsg>();
        adapter = new NotificationAdapter(NotificationFragment.this.getActivity());
        bindAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager((new LinearLayoutManager(getContext())));
        // Shows the cached first page at once, before the network result arrives.
        if (cache != null && (cache.getAsObject("notifyPageData") != null)) {
            addData((ArrayList<NotificationMsg>) cache.getAsObject("notifyPageData"));
        }
        // 通知列表，第一次刷新的时候，请求接口，获取总的未读数，作为第一个item类型，显示到列表中。
        onRefresh();
    }

    // "showLoading" 表示是否显示loading的动画
    public void refresh(boolean showLoading) {
        if (showLoading) {
            if (getRefreshLayout() != null) {
                loadState = 2;
                getRefreshLayout().setRefreshing(true);
                onRefresh();
            }
        } else {
            onRefresh();
        }

    }

    @Override
    protected void loadMore() {
        fetchData(false);
    }

    @Override
    protected void onRefresh() {
        fetchData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Moves to the UI thread because refresh touches views. Only event types 36, 41 and 42 trigger
     * a reload. All other events are ignored.
     */
    public void onEvent(final BaseEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 36)
                    refresh(true);
                else if (event.getType() == 41)
                    refresh(true);
                else if (event.getType() == 42)
                    refresh(true);
            }
        });
    }

    /**
     * Only logs the visibility change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            LogUtil.d("可见", "当前fragment 可见");
        } else {
            LogUtil.d("不可见", "当前fragment 不可见");
        }
    }
}
