/*
 * Shows the combined search results for the text in the activity's search box. One query returns
 * users and issues, and each section is capped at three rows under a header row. initView
 * registers for events, builds the adapter and starts the first load. The response callback
 * flattens both lists into typed rows and may swap the activity's fragment_container to a
 * single-section fragment. Pull-to-refresh, load-more and events of type 5 all call
 * loadSearchResults again, while taps on the activity's back image and search box finish the
 * activity or swap in the history fragment.
 */
package com.garritia.xb.ui.fragment.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.RefreshAndLoadMoreFragment;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.UserAndPlay;
import com.garritia.xb.ui.adapter.SearchResultAdapter;
import com.garritia.xb.ui.acty.SearchActy;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果fragment显示
 */
public class SearchAllFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener {

	private RecyclerView recyclerView;

	/**
	 * Rows rebuilt from each response, in this order: type 1 user header, type 3 users, type 2
	 * issue header, type 4 issues.
	 */
	List<UserAndPlay> searchResults = new ArrayList<>();

	/**
	 * Created lazily by their getters and then kept, so each fragment replace reuses the same
	 * instance.
	 */
	private SearchHistoryFragment historyFragment;
	private SearchUserOnlyFragment userOnlyFragment;
	private SearchMediaAndGroupFragment mediaAndGroupFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.search_all_fragment;
    }

    @Override
    protected void initView(View view) {
		// Paired with the unregister in onDestroyView; without it onEvent is never called.
		eventBus.register(this);

		recyclerView = getRecyclerView();
		recyclerView.setHasFixedSize(true);
		// The adapter receives the query text as a String taken at this moment, not the EditText
		// itself.
		adapter = new SearchResultAdapter(getActivity(), ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
		adapter.setLoadMoreEnabled(true);
		bindAdapter(adapter);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		// The first load runs as a refresh, so its rows go to the adapter through setData.
		loadSearchResults(true);

		// The listeners go on views owned by the activity, not on this fragment's layout.
		bindClickListeners();
    }

    private void loadSearchResults(final boolean refresh) {
		Map<String, String> params = new HashMap<>();
		// The query is read from the activity's search box on every call, so a refresh uses
		// whatever text the box holds then.
		params.put("condition", ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
		params.put("limitNum", "10");
		// currentUid is sent only when a user is logged in; anonymous searches omit it.
		if (UserManager.getInstance().getCurrentUser() != null) {
			params.put("currentUid", "" + UserManager.getInstance().getCurrentUser().getuId());
		}
		ApiClient.request(String.format(ApiUrls.newQueryUrl),
				params,
				new ResponseCallback<AbsResponse<UserAndPlay>>() {
					@Override
					public void onResponse(AbsResponse<UserAndPlay> response) {
						if (response != null) {
							if (response.isSuccess()) {
								if (response.getData() != null) {
									// Each response rebuilds the rows from scratch and resets
									// single-result mode; the section branches below may set it
									// again.
									searchResults.clear();
									SearchActy.singleResultMode = false;
									synchronized (this) {
										int size;
										// Caps the user section at three rows: 5 users give size
										// 3, 2 users give size 2, and an empty list skips the loop
										// so no header is added.
										if (response.getData().getUserList().size() > 3) {
											size = 3;
										} else {
											size = response.getData().getUserList().size();
										}

										for (int i = 0; i < size; i++) {
											// The header row is added once, before the first user
											// row, and only when at least one user came back.
											if (i == 0 && size > 0) {
												UserAndPlay videoAndGroupAll = new UserAndPlay();
												videoAndGroupAll.setType(1);
												// userTotal counts every match, not just the
												// returned rows, and above 3 the header shows its
												// more control. Example: userTotal 5 with 3 users
												// and an empty issueList sets singleResultMode and
												// replaces the container with the user-only
												// fragment.
												if (response.getData().getUserTotal() > 3) {
													if (response.getData().getIssueList().size() == 0 && size != 0 && getActivity() != null) {//判断只显示用户、播单、问答列表中的一个
														SearchActy.singleResultMode = true;
														getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getUserOnlyFragment()).commit();

													}
													videoAndGroupAll.setUserMoreShow(true);
												} else {
													videoAndGroupAll.setUserMoreShow(false);
												}
												searchResults.add(videoAndGroupAll);
											}
											if (size > 0) {
												UserAndPlay videoAndGroup = new UserAndPlay();
												videoAndGroup.setType(3);
												videoAndGroup.setUser(response.getData().getUserList().get(i));
												searchResults.add(videoAndGroup);
											}
										}
									}

									// Same three-row cap for issues; this section always follows
									// the user section in the list.
									int size;
									if (response.getData().getIssueList().size() > 3) {
										size = 3;
									} else {
										size = response.getData().getIssueList().size();
									}

									for (int i = 0; i < size; i++) {
										if (i == 0 && size > 0) {
											UserAndPlay questionAndAnswer = new UserAndPlay();
											if (response.getData().getIssueTotal() > 3) {
												// When no users matched at all and issueTotal
												// exceeds 3, the container switches to the
												// media-and-group fragment.
												if (response.getData().getUserTotal() == 0 && size != 0 && getActivity() != null) {//判断只显示播单、问答列表中的一个按钮
													SearchActy.singleResultMode = true;
													getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getMediaAndGroupFragment()).commit();

												}
												questionAndAnswer.setAVMoreShow(true);
											} else {
												questionAndAnswer.setAVMoreShow(false);
											}
											questionAndAnswer.setType(2);
											searchResults.add(questionAndAnswer);
										}

										if (size > 0) {
											UserAndPlay videoAnswer = new UserAndPlay();
											videoAnswer.setType(4);
											videoAnswer.setIssue(response.getData().getIssueList().get(i));
											searchResults.add(videoAnswer);
										}
									}
									// The empty view follows the returned lists, not the totals,
									// and shows only when both lists are empty.
									if (response.getData().getIssueList().size() == 0 && response.getData().getUserList().size() == 0) {
										if(getView() != null) {
											getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
											getView().findViewById(R.id.empty_result).setVisibility(View.VISIBLE);
											((TextView)getView().findViewById(R.id.empty_result)).setText("搜索无相关内容");
										}
									} else {
										if (getView() != null) {
											getView().findViewById(R.id.empty_view).setVisibility(View.GONE);
											getView().findViewById(R.id.empty_result).setVisibility(View.GONE);
										}
									}

									// A refresh replaces the adapter contents with the rebuilt
									// rows.
									if (refresh) {
										setData(searchResults);
									} else {
										searchResults.clear();
										addData(searchResults);
									}
								}
							}
						}

					}

					// A failure ends the refresh or load-more; with no rows shown the empty view
					// says why.
					@Override
					public void onError(Request request, Exception e) {
						onLoadFailed();
						if (adapter.getDataCount() == 0 && getView() != null) {
							getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
							getView().findViewById(R.id.empty_result).setVisibility(View.VISIBLE);
							((TextView)getView().findViewById(R.id.empty_result)).setText("网络异常，请稍后重试");
						}
					}
				});
    }

    @Override
    protected void loadMore() {
        loadSearchResults(false);
    }

    @Override
    protected void onRefresh() {
        loadSearchResults(true);
    }

	public SearchHistoryFragment getHistoryFragment() {
		if (historyFragment == null) {
			historyFragment = new SearchHistoryFragment();
		}
		return historyFragment;
	}

	public SearchUserOnlyFragment getUserOnlyFragment() {
		if (userOnlyFragment == null) {
			userOnlyFragment = new SearchUserOnlyFragment();
		}
		return userOnlyFragment;
	}

	public SearchMediaAndGroupFragment getMediaAndGroupFragment() {
		if (mediaAndGroupFragment == null) {
			mediaAndGroupFragment = new SearchMediaAndGroupFragment();
		}
		return mediaAndGroupFragment;
	}

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // left_image closes the hosting activity; a tap on the search box swaps this fragment for
        // the history fragment in fragment_container.
        switch (v.getId()) {
            case R.id.left_image:
				if (getActivity() != null) {
					getActivity().finish();
				}
                break;
            case R.id.search_et:
				if (getActivity() != null) {
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getHistoryFragment()).commit();
				}
                break;
            default:
                break;
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		eventBus.unregister(this);
	}

	public void onEvent(final BaseEvent event) {
		// onRefresh touches views and starts a request, so the event is handled on the UI thread.
		// Only type 5 triggers a refresh, and every other type is ignored.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (event.getType()) {
					case 5:
						onRefresh();
						break;
					default:
						break;
				}
			}
		});
	}

	public void bindClickListeners() {
		getActivity().findViewById(R.id.left_image).setOnClickListener(this);
		getActivity().findViewById(R.id.search_et).setOnClickListener(this);
	}
}
