/*
 * Shows a paged list of users matching the search text. initView registers with the event bus,
 * builds the adapter with the current search text, and hooks the Enter key and clicks on the
 * activity's search field and back image. It then loads page 1. loadData posts the query with
 * paging values to searchUsersUrl and turns the returned users into list rows, adding a header row
 * before the first page. Enter saves the query to search history and switches to the all-results
 * fragment. An event of type 6 triggers a refresh. The bus registration made in initView is undone
 * in onDestroyView.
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
import com.garritia.xb.utils.PrefUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserOnlyFragment extends RefreshAndLoadMoreFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Reused for every response: it is cleared when each reply arrives and then filled with that
     * reply's rows before being passed to setData or addData.
     */
    private List<UserAndPlay> items = new ArrayList<>();
    private int pageNum = 1;
    private long pageTime = 0;
    /**
     * Created on first use and reused each time Enter or back returns to the all-results fragment.
     */
    private SearchAllFragment allFragment;
    private SearchHistoryFragment historyFragment;


    @Override
    protected void initView(View view) {
        // Paired with unregister in onDestroyView. While registered, onEvent receives BaseEvent
        // posts.
        eventBus.register(this);
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        // The adapter receives the search text as it stands when the view is built; later edits to
        // the field do not reach it.
        adapter = new SearchResultAdapter(getActivity(), ((EditText) (getActivity().findViewById(R.id.search_et)))
                .getText().toString());
        adapter.setLoadMoreEnabled(true);
        bindAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        getActivity().findViewById(R.id.search_et).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down half of Enter, so one press hides the keyboard, saves
                // history and swaps fragments once rather than twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) != null)
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        getActivity().getCurrentFocus()
                                                .getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);

                    // The query is stored under "search_history" before the container is replaced
                    // with the all-results fragment.
                    PrefUtils.addToList(getActivity(), "search_history", ((EditText) (getActivity().findViewById(R.id.search_et)))
                            .getText().toString());
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, SearchUserOnlyFragment.this.getAllFragment()).commit();
                    }
                }
                // Returning false leaves the key event unconsumed, so the field's default handling
                // still runs.
                return false;
            }
        });

        // The first page is requested before the activity's back and search views get this
        // fragment's click listener.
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
     * These listeners replace any that another search fragment set on the same activity views.
     */
    public void setClickListeners() {
        getActivity().findViewById(R.id.left_image).setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnClickListener(this);
    }

    public SearchAllFragment getAllFragment() {
        if (allFragment == null) {
            allFragment = new SearchAllFragment();
        }
        return allFragment;
    }

    public SearchHistoryFragment getHistoryFragment() {
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
        }
        return historyFragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.left_image:
                if (getActivity() != null) {
                    // SearchActy.singleResultMode decides whether back closes the activity or returns
                    // to the all-results fragment.
                    if(SearchActy.singleResultMode) {
                        getActivity().finish();
                    }else {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getAllFragment()).commit();
                    }
                }
                break;
            case R.id.search_et:
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, getHistoryFragment()).commit();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unregister(this);
    }

    public void onEvent(final BaseEvent event) {
        // The refresh is posted to the UI thread, and only events whose type is 6 trigger it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 6) {
                    SearchUserOnlyFragment.this.onRefresh();
                }
            }
        });
    }

    /**
     * Mirrors the question fragment's paging: refresh resets to page 1 with pageTime 0, and
     * load-more increments pageNum before the request.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum++;
        }

        Map<String, String> params = new HashMap<>();
        params.put("condition", ((EditText) (getActivity().findViewById(R.id.search_et)))
                .getText().toString());
        if (UserManager.getInstance().getCurrentUser() != null) {
            params.put("currentUid", "" + UserManager.getInstance().getCurrentUser().getuId());
        }
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        // Each request asks the server for at most 10 users.
        params.put("pageSize", "10");

        ApiClient.request(String.format(ApiUrls.searchUsersUrl), params,
                new ResponseCallback<AbsResponse<UserAndPlay>>() {
                    public void handleResponse(AbsResponse<UserAndPlay> rsp) {
                        items.clear();
                        if (rsp != null && rsp.isSuccess() && rsp.getData() != null) {

                            for (int i = 0; i < rsp.getData().getUserList().size(); i++) {
                                // The header row is added only before the first user of a reply
                                // sent while pageTime is still 0, meaning the first page after a
                                // refresh. Example: a refresh returning 3 users yields 4 rows (a
                                // type 1 header and three type 3 users). A later load-more, with
                                // pageTime already set, yields only user rows.
                                if(i == 0 && pageTime == 0 && rsp.getData().getUserList().size() > 0) {
                                    UserAndPlay item = new UserAndPlay();
                                    item.setType(1);
                                    item.setUserMoreShow(false);
                                    SearchUserOnlyFragment.this.items.add(item);
                                }
                                if(rsp.getData().getUserList().size() > 0) {
                                    UserAndPlay item = new UserAndPlay();
                                    item.setType(3);
                                    item.setUser(rsp.getData().getUserList().get(i));
                                    SearchUserOnlyFragment.this.items.add(item);
                                }
                            }
                            // Updated from every successful reply, even one with no users, unlike
                            // the question fragment.
                            pageTime = rsp.getData().getPageTime();
                            if (refresh) {
                                setData(items);
                            } else {
                                addData(items);
                            }
                        } else {
                            // Only an unsuccessful or missing reply rolls back pageNum. Example:
                            // on page 2, load-more sends 3; an empty but successful reply keeps
                            // pageNum at 3 and calls addData with no rows, so the next load-more
                            // sends page 4.
                            if (!refresh) {
                                pageNum--;
                            }
                            onLoadFailed();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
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

}
