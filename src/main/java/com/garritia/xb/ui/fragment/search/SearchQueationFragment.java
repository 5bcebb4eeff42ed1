/*
 * Shows the question results of a search as a paged list that can be refreshed and extended.
 * initView builds the adapter and starts a refresh, and each later refresh or load-more calls
 * loadData again. loadData reads the search text from the activity's search field, adds the user
 * id, tag id, page number and pageTime, and sends them to searchIssueUrl. The callback wraps each
 * returned issue in a UserAndPlay and hands the batch to setData on refresh or to addData on
 * load-more. pageNum and pageTime carry paging state from one request to the next.
 */
package com.garritia.xb.ui.fragment.search;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.UserAndPlay;
import com.garritia.xb.ui.question.answer.QuestionAnswerAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页面－问题
 *
 */

public class SearchQueationFragment extends RefreshAndLoadMoreFragment {
    private RecyclerView recyclerView;
    private QuestionAnswerAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Public and swapped for a new list on every loadData call, so it refers only to the batch of
     * the most recent request.
     */
    public List<UserAndPlay> items;
    /**
     * Page to ask for next. Refresh resets it to 1, load-more increments it before sending, and an
     * empty or failed load-more steps it back.
     */
    private int pageNum = 1;
    /**
     * Sent with every request. Refresh resets it to 0, and only a response with at least one issue
     * overwrites it, so an empty page keeps the previous value.
     */
    private long pageTime = 0;
    /**
     * Toggled only after a refresh, to show that the search found nothing.
     */
    private FrameLayout emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.search_all_fragment;
    }

    @Override
    protected void initView(View view) {
        items = new ArrayList<>();
        swipeRefreshLayout = getRefreshLayout();
        emptyView = (FrameLayout) view.findViewById(R.id.empty_view);
        recyclerView = getRecyclerView();

        recyclerView.setHasFixedSize(true);
        adapter = new QuestionAnswerAdapter(getActivity(), "");
        adapter.setLoadMoreEnabled(true);
        bindAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // First fetch, run as a refresh so paging starts from page 1.
        loadData(true);
    }

    /**
     * Each call fetches one page. A refresh starts again from page 1 with pageTime 0, and a
     * load-more asks for the next page. Each request fills a fresh items list, so it only ever holds
     * the page being fetched.
     */
    private void loadData(final boolean refresh) {
        // The callback captures this local list rather than the field. A late response from an
        // earlier request therefore fills its own list, not the one belonging to a newer request.
        final List<UserAndPlay> items = new ArrayList<>();
        this.items = items;
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum++;
        }

        Map<String, String> params = new HashMap<>();
        // Needs an attached activity whose layout has search_et, because the query is read from
        // the activity's view at request time.
        params.put("content", ((EditText) (getActivity().findViewById(R.id.search_et)))
                .getText().toString());

        if (UserManager.getInstance().getCurrentUser() != null) {
            // Sent only when a user is logged in; anonymous searches omit currentUId.
            params.put("currentUId", "" + UserManager.getInstance().getCurrentUser().getuId());
        }

        params.put("tagId", "" + ProfessionUtils.getTagId());
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);

        ApiClient.request(ApiUrls.searchIssueUrl, params,
                new ResponseCallback<AbsResponse<UserAndPlay>>() {
                    public void handleResponse(AbsResponse<UserAndPlay> rsp) {
                        // Anything other than a successful, non-empty issue list leaves items
                        // empty, and the branches below then treat the request as having no
                        // results.
                        if (rsp != null && rsp.isSuccess() && rsp.getData() != null && rsp.getData().getIssueList() != null &&
                                rsp.getData().getIssueList().size() > 0) {
                            pageTime = rsp.getData().getPageTime();
                            for (int i = 0; i < rsp.getData().getIssueList().size(); i++) {
                                UserAndPlay item = new UserAndPlay();
                                item.setIssue(rsp.getData().getIssueList().get(i));
                                item.setType(6);
                                items.add(item);
                            }
                        }

                        if (refresh) {
                            // On refresh, zero issues shows the empty view and any issues hide it.
                            if(items.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }else {
                                emptyView.setVisibility(View.GONE);
                            }

                            setData(items);
                        } else {
                            if (items.size() == 0) {
                                // Example: on page 3, load-more sends page 4; if page 4 comes back
                                // empty, pageNum returns to 3, so the next load-more asks for page
                                // 4 again. addData still receives the empty list.
                                pageNum--;
                            }
                            addData(items);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed load-more steps pageNum back, so the next load-more asks for
                        // the same page; the list and the empty view stay as they were.
                        if (!refresh) {
                            pageNum--;
                        }
                        onLoadFailed();
                    }

                    @Override
                    public void onResponse(AbsResponse<UserAndPlay> userAbsResponse) {
                        handleResponse(userAbsResponse);
                    }
                });
    }

    @Override
    protected void loadMore() {
        loadData(false);
    }

    @Override
    protected void onRefresh() {
        loadData(true);
    }
}
