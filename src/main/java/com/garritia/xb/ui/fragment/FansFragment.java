/*
 * Loads the paged list of followers and feeds it to a RelationAdapter through the refresh and
 * load-more base fragment. Each request adds uId, pageNum and pageTime to the query map that the
 * subclass supplies. A refresh resets paging; a load-more advances pageNum and rolls it back on
 * failure. Replies become rows: checked users first, then one type 2 banner before the first plain
 * users, then plain users. Subclasses override getEmptyText, getUrl and getParams.
 */
package com.garritia.xb.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.RelationUser;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.adapter.RelationAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的粉丝: 关注了我的用户。认证用户在前, 可点开主页; 其后是"普通用户"的横幅和普通用户
 */
public class FansFragment extends RefreshAndLoadMoreFragment<RelationUser> {

    private static final int PAGE_SIZE = 10;

    private View emptyView;
    private RelationAdapter adapter;
    /**
     * The cursor the server returns with each page; it is sent on the next request and reset to 0
     * on refresh.
     */
    private long pageTime = 0;
    private int pageNum = 1;
    /**
     * True once the plain-user banner has been added since the last successful refresh, so later
     * pages add no second banner.
     */
    private boolean bannerShown;

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.empty_view);
        ((TextView) view.findViewById(R.id.empty_result)).setText(getEmptyText());
        ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(R.drawable.empty_iv_first);
        adapter = new RelationAdapter(getContext());
        bindAdapter(adapter);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        // The first load starts as soon as the view is set up.
        onRefresh();
    }

    protected String getEmptyText() {
        return "还没有粉丝";
    }

    protected String getUrl() {
        return ApiUrls.followUrl;
    }

    /**
     * 查询条件, 分页参数另加
     */
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("followedId", "" + UserManager.getInstance().getUserId());
        return params;
    }

    @Override
    protected void onRefresh() {
        loadData(true);
    }

    @Override
    protected void loadMore() {
        loadData(false);
    }

    private void loadData(final boolean refresh) {
        if (refresh) {
            pageTime = 0;
            pageNum = 1;
        } else {
            // pageNum is advanced before the request and put back on failure, so the next
            // load-more asks for the same page again.
            pageNum++;
        }
        Map<String, String> params = getParams();
        params.put("uId", "" + UserManager.getInstance().getUserId());
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        ApiClient.get(getUrl(), params, new ResponseCallback<AbsResponse<RelationUser>>() {
            @Override
            public void onResponse(AbsResponse<RelationUser> response) {
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    if (!refresh) {
                        pageNum--;
                    }
                    onLoadFailed();
                    return;
                }
                pageTime = response.getData().getPageTime();
                if (refresh) {
                    // Reset only after a successful refresh, so a failed refresh keeps the banner
                    // state that matches the rows still shown.
                    bannerShown = false;
                }
                List<User> users = response.getData().getUserList();
                List<RelationUser> rows = toRows(users);
                if (refresh) {
                    // The empty view follows the first page only; load-more never changes it.
                    emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    setData(rows);
                } else {
                    addData(rows);
                }
                // 不满一页时已是最后一页
                adapter.setLoadMoreEnabled(users != null && users.size() >= PAGE_SIZE);
            }

            @Override
            public void onError(Request request, Exception e) {
                if (!refresh) {
                    pageNum--;
                }
                onLoadFailed();
            }
        });
    }

    /**
     * Splits users into checked and plain rows, keeping their order within each group. Example: a
     * page of A (checked), B (plain), C (checked) gives A, C, banner, B; a later page with plain
     * users adds no banner.
     */
    private List<RelationUser> toRows(List<User> users) {
        List<RelationUser> rows = new ArrayList<>();
        List<RelationUser> plain = new ArrayList<>();
        if (users != null) {
            for (User user : users) {
                RelationUser row = new RelationUser();
                row.setUser(user);
                // Checked users get type 1 and the rest type 3, which RelationAdapter reads.
                row.setType(user.isChecked() ? 1 : 3);
                (user.isChecked() ? rows : plain).add(row);
            }
        }
        if (!plain.isEmpty() && !bannerShown) {
            RelationUser banner = new RelationUser();
            banner.setType(2);
            rows.add(banner);
            bannerShown = true;
        }
        rows.addAll(plain);
        return rows;
    }
}
