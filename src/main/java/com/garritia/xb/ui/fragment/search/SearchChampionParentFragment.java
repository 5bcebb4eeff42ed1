/*
 * Pages through experts matching the search box text, using the parent profession id from
 * ProfessionUtils.getParentProfessionId rather than the profession id itself. loadChampions holds
 * pageNum and pageTime across calls. A refresh starts again at page 1 with cursor 0, and a
 * load-more moves to the next page with the cursor from the last response. Users come back as
 * type-5 rows for QuestionAnswerAdapter; a refresh replaces them and sets the empty view, and a
 * load-more appends them.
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
 * 搜索结果fragment显示
 */
public class SearchChampionParentFragment extends RefreshAndLoadMoreFragment {

    private QuestionAnswerAdapter championAdapter;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private FrameLayout emptyView;

	/**
	 * Paging state shared by refresh and load-more; pageTime is overwritten only by a response
	 * that has users.
	 */
	private int pageNum = 1;
	private long pageTime = 0;

	public List<UserAndPlay> items;

    @Override
    protected int getLayoutId() {
        return R.layout.search_all_fragment;
    }

    @Override
    protected void initView(View view) {
		items = new ArrayList<>();
		refreshLayout = getRefreshLayout();
		emptyView = (FrameLayout)view.findViewById(R.id.empty_view);

		recyclerView = getRecyclerView();
		recyclerView.setHasFixedSize(true);
		championAdapter = new QuestionAnswerAdapter(getActivity(), "");
		championAdapter.setLoadMoreEnabled(true);
		bindAdapter(championAdapter);
		recyclerView.setAdapter(championAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		loadChampions(true);
    }

    private void loadChampions(final boolean refresh) {
		// A fresh list each request holds only the page being loaded, so setData and addData
		// each get just this response's rows.
		final List<UserAndPlay> items = new ArrayList<>();
		this.items = items;

		// Example: a refresh sends page 1 with cursor 0, and the next load-more sends page 2 with
		// the cursor page 1 returned.
		if (refresh) {
			pageNum = 1;
			pageTime = 0;
		} else {
			pageNum++;
		}
		Map<String, String> params = new HashMap<>();
		params.put("content", ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
		params.put("professionId", "" + ProfessionUtils.getParentProfessionId());
		if(UserManager.getInstance().getCurrentUser() != null) {
			params.put("currentUId", "" + UserManager.getInstance().getCurrentUser().getuId());
		}
		params.put("pageNum", "" + pageNum);
		params.put("pageTime","" + pageTime);
		ApiClient.request(ApiUrls.searchExpertUrl,
				params,
				new ResponseCallback<AbsResponse<UserAndPlay>>() {
					@Override
					public void onResponse(AbsResponse<UserAndPlay> response) {
						if (response != null) {
							if (response.isSuccess()) {
								// An unsuccessful or empty response adds nothing, so the branches
								// below see zero items.
								if (response.getData() != null && response.getData().getUserList().size() > 0) {
									// Stored for the following load-more; an empty page keeps the
									// previous cursor.
									pageTime = response.getData().getPageTime();
									for (int i = 0; i < response.getData().getUserList().size(); i++) {
										UserAndPlay question = new UserAndPlay();
										question.setUser(response.getData().getUserList().get(i));
										question.setType(5);
										items.add(question);
									}
								}
							}
						}
						// The empty view is set only on refresh, so a load-more with no rows keeps
						// the existing list on screen.
						if(refresh) {
							if(items.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							setData(items);
						} else {
							// Undoes the increment made before the request: page 4 empty goes back
							// to 3, and the next load-more retries page 4.
							if(items.size() == 0) {
								pageNum--;
							}
							addData(items);
						}
					}

					// A failed load-more steps pageNum back, so the next load-more asks for the
					// same page; the list and the empty view stay as they were.
					@Override
					public void onError(Request request, Exception e) {
						if (!refresh) {
							pageNum--;
						}
						onLoadFailed();
					}
				});
	}

    @Override
    protected void loadMore() {
        loadChampions(false);
    }

    @Override
    protected void onRefresh() {
        loadChampions(true);
    }

}
