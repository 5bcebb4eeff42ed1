/*
 * Shows paged search results for the text currently in the host activity's search_et, fetched from
 * ApiUrls.newQueryPagingUrl and wrapped as UserAndPlay rows for SearchResultAdapter. initView
 * builds the list and starts the first load. Refresh and load-more both go through loadData, which
 * keeps a page number and a server-supplied pageTime cursor between calls. Pressing Enter in the
 * search field saves the term and swaps in the cached SearchAllFragment, and tapping the field
 * swaps in the cached SearchHistoryFragment; both are replaced into R.id.fragment_container.
 */
package com.garritia.xb.ui.fragment.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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
import com.garritia.xb.utils.PrefUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMediaAndGroupFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener  {
    private RecyclerView recyclerView;
    private int pageNum = 1;
    private long pageTime = 0;
    /**
     * A buffer that is rebuilt on every response and then handed to setData or addData.
     */
    private List<UserAndPlay> items = new ArrayList<>();
    private SearchAllFragment allFragment;
    /**
     * Created on first use and then reused, so the history screen keeps its field state across
     * switches.
     */
    private SearchHistoryFragment historyFragment;

    @Override
    protected void initView(View view) {
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        // The adapter receives the search text as it stands when the view is built, not the text
        // at any later load.
        adapter = new SearchResultAdapter(getActivity(), ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
        adapter.setLoadMoreEnabled(true);
        bindAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This replaces any key listener set earlier on search_et, for example the one set by
        // SearchHistoryFragment.
        getActivity().findViewById(R.id.search_et).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    if ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    PrefUtils.addToList(getActivity(), "search_history", ((EditText) getActivity().findViewById(R.id.search_et)).getText().toString());
                    if(getActivity() != null) {
                        // Enter saves the term and then shows the all-results fragment rather than
                        // reloading this list.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getAllFragment()).commit();
                    }
                }
                // Returning false lets the key event continue on to the EditText.
                return false;
            }
        });
        loadData(true);
        setClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_all_fragment;
    }

    @Override
    protected void loadMore() {
        loadData(false);
    }

    @Override
    protected void onRefresh() {
        loadData(true);
    }

    /**
     * A refresh resets the cursor to page 1 with pageTime 0, and a load-more moves one page
     * forward; if that load fails the step is undone, so page 3 goes to 4 and back to 3 on error.
     */
    private void loadData(final boolean refresh) {
        if(refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum = pageNum + 1;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("condition", ((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
        map.put("pageNum", "" + pageNum);
        map.put("pageTime", "" + pageTime);
        map.put("pageSize", "10");
        // Sends the current user's id with the query, which SearchMediaOnlyFragment does not do.
        map.put("currentUid", "" + UserManager.getInstance().getCurrentUid());
        ApiClient.request(String.format(ApiUrls.newQueryPagingUrl), map, new ResponseCallback<AbsResponse<UserAndPlay>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!refresh) {
                    pageNum = pageNum - 1;
                }
                onLoadFailed();
            }

            @Override
            public void onResponse(AbsResponse<UserAndPlay> response) {
                // The shared buffer is emptied first so rows from a previous page never reach
                // setData or addData twice.
                items.clear();
                if(response != null && response.isSuccess() && response.getData() != null) {
                    if(response.getData().getIssueList().size() > 0) {
                        for(int i = 0;i < response.getData().getIssueList().size();i ++) {
                            // The type-2 header row is added only while pageTime is still 0, which
                            // holds after a refresh until the line that stores the response's
                            // pageTime. A first page of 3 issues therefore yields 4 rows and a
                            // later page of 3 issues yields 3.
                            if(i == 0 && pageTime == 0 && response.getData().getIssueList().size() > 0) {
                                UserAndPlay userAndPlay = new UserAndPlay();
                                userAndPlay.setType(2);
                                userAndPlay.setAVMoreShow(false);
                                items.add(userAndPlay);
                            }
                            if(response.getData().getIssueList().size() > 0) {
                                UserAndPlay userAndPlay = new UserAndPlay();
                                userAndPlay.setType(4);
                                userAndPlay.setIssue(response.getData().getIssueList().get(i));
                                items.add(userAndPlay);
                            }
                        }
                    }
                    // The server's pageTime is stored as the cursor for the next load-more, and it
                    // also stops further header rows from being added.
                    pageTime = response.getData().getPageTime();
                    if (refresh) {
                        // A refresh replaces the adapter contents and a load-more appends to them;
                        // an empty page still goes through this path.
                        setData(items);
                    } else {
                        addData(items);
                    }
                } else {
                    // A failed or empty response is handled like a network error: any load-more
                    // page step is rolled back before onLoadFailed is called.
                    if (!refresh) {
                        pageNum = pageNum - 1;
                    }
                    onLoadFailed();
                }
            }
        });
    }

    public void setClickListeners() {
        getActivity().findViewById(R.id.left_image).setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnClickListener(this);
    }

    /**
     * Created on first use and then reused, so both the back button and the Enter key show the
     * same instance.
     */
    public SearchAllFragment getAllFragment() {
        if(allFragment == null) {
            allFragment = new SearchAllFragment();
        }
        return allFragment;
    }

    public SearchHistoryFragment getHistoryFragment() {
        if(historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
        }
        return historyFragment;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.left_image:
                if(getActivity() != null) {
                    // SearchActy.singleResultMode decides whether back closes the activity or returns
                    // to the all-results fragment.
                    if(SearchActy.singleResultMode) {
                        getActivity().finish();
                    } else {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getAllFragment()).commit();
                    }
                }
                break;
            case R.id.search_et:
                if(getActivity() != null) {
                    // Tapping the search field returns to the history screen for editing.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getHistoryFragment()).commit();
                }
                break;
            default:
                break;

        }
    }
}
