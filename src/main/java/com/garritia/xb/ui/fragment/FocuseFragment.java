/*
 * Shows the logged-in user's followed accounts as a paged list with pull-to-refresh and load-more,
 * on top of RefreshAndLoadMoreFragment. initView builds the adapter and starts the first refresh.
 * onRefresh and loadMore both go through loadData, which keeps the page number and the server's
 * page time between calls. Each response is wrapped into type-1 RelationUser rows. On refresh
 * those rows replace the list and drive an empty-state panel; on load-more they are appended.
 */
package com.garritia.xb.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.RelationUser;
import com.garritia.xb.ui.adapter.RelationAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:关注的人的fragment
 */

public class FocuseFragment extends RefreshAndLoadMoreFragment<RelationUser> {


    private RecyclerView recyclerView;
    private RelationAdapter adapter;
    private FrameLayout emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Page cursor returned with each page and sent back on the next request; a refresh resets it
     * to 0.
     */
    private long pageTime = 0;
    private int pageNum = 1;
    /**
     * pageUsers and displayUsers are both cleared and refilled from each response, so they hold
     * only the latest page.
     */
    List<RelationUser> pageUsers = new ArrayList<RelationUser>();
    List<RelationUser> relationUsers = new ArrayList<RelationUser>();
    List<RelationUser> displayUsers = new ArrayList<RelationUser>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_focuse;
    }

    @Override
    protected void initView(View view) {
        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_result);
        emptyImage = (ImageView) emptyView.findViewById(R.id.iv_empty);

        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);

        adapter = new RelationAdapter(getContext());
        adapter.setLoadMoreEnabled(false);
        bindAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Loads the first page as soon as the views exist.
        onRefresh();
    }

    @Override
    protected void loadMore() {
        loadData(false);
    }

    @Override
    protected void onRefresh() {
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // With no logged-in user there is no id for the URL, so the load is reported as failed
        // before either counter changes.
        if (UserManager.getInstance().getUser() == null) {
            onLoadFailed();
            return;
        }
        // Example: a refresh sends pageNum 1 and pageTime 0; the next load-more sends pageNum 2
        // with the pageTime saved from the first response.
        if (isRefresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            pageNum += 1;
        }

        Map<String, String> maps = new HashMap<String, String>();
        // The user check above means this branch always runs, so followFalg is sent on every
        // request.
        if (UserManager.getInstance().getUser() != null) {
            maps.put("followFalg", "0");
        }
        maps.put("pageNum", "" + pageNum);
        maps.put("pageTime", "" + pageTime);
        maps.put("uId", String.valueOf(UserManager.getInstance().getUser().getuId()));
        // The user id goes both into the formatted URL and into the uId parameter.
        ApiClient.get(String.format(ApiUrls.followingsUrl, UserManager.getInstance().getUser().getuId()), maps, new ResultCallback<AbsResponse<RelationUser>>() {
            @Override
            public void onResponse(AbsResponse<RelationUser> response) {
                // An unsuccessful response, or one with no user list, reaches neither setData,
                // addData nor onLoadFailed, so the list stays as it was.
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getUserList() != null) {
                    pageUsers.clear();
                    displayUsers.clear();
                    pageTime = response.getData().getPageTime();
                    for(int i =0; i < response.getData().getUserList().size();i++){
                        RelationUser relationUser = new RelationUser();
                        relationUser.setType(1);
                        relationUser.setUser(response.getData().getUserList().get(i));
                        pageUsers.add(i,relationUser);
                    }

                    displayUsers.addAll(pageUsers);
                    // The empty-state panel is only updated on refresh; a load-more that returns
                    // no users appends nothing and leaves the panel alone.
                    if (isRefresh) {
                        if (displayUsers.size() == 0) {
                            emptyText.setText("您还没有关注");
                            emptyImage.setImageResource(R.drawable.empty_iv_first);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        setData(displayUsers);
                    } else {
                        addData(displayUsers);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                onLoadFailed();
            }
        });
    }
}
