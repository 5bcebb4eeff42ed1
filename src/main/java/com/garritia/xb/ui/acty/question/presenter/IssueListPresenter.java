/*
 * Loads the current user's issues one page at a time and hands each page to an IssueListView. A
 * refresh resets the page number and cursor time; a further load moves to the next page number.
 * The pageTime the server returns is kept and sent with the next request. The current user's
 * checked flag decides whether issues are matched by sender or by answerer.
 */
package com.garritia.xb.ui.acty.question.presenter;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.IssueList;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.xb.ui.acty.question.view.IssueListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IssueListPresenter extends BasePresenter {

    /**
     * Holds only the page from the latest request, because loadIssues clears it before every call;
     * the same list instance goes to the view each time.
     */
    private  ArrayList<Issue> issues = new ArrayList<Issue>();
    private IssueListView view;
    private int pageNum = 1;
    private long pageTime = 0;

    public IssueListPresenter(IssueListView view) {
        this.view = view;
    }

    /**
     * Needs a current user, because the user is read without a null check. isRefresh decides both
     * the paging step and how a failure or an empty page is handled.
     */
    public void loadIssues(final boolean isRefresh) {
        issues.clear();
        if (isRefresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sortType", "1");
        // Unchecked users are queried as senderUId and checked users as answerUId; uId is sent in
        // both cases.
        if (!UserManager.getInstance().getCurrentUser().isChecked()) {
            map.put("senderUId", "" + UserManager.getInstance().getCurrentUser().getuId());
        } else {
            map.put("answerUId", "" + UserManager.getInstance().getCurrentUser().getuId());
        }
        map.put("uId", "" + UserManager.getInstance().getCurrentUser().getuId());
        map.put("pageNum", "" + pageNum);
        map.put("pageTime", "" + pageTime);
        ApiClient.get(ApiUrls.issueListByClassifyTagUrl, map, new ResponseCallback<AbsResponse<IssueList>>() {
            @Override
            public void onResponse(AbsResponse<IssueList> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    pageTime = response.getData().getPageTime();
                    if (response.getData().getIssueList() != null) {
                        issues.addAll(response.getData().getIssueList());
                    }
                    if (isRefresh) {
                        view.showIssues(issues, true);
                    } else {
                        // An empty further page undoes the increment, so the same page is asked
                        // for again. For example, if page 3 comes back empty, pageNum returns to 2
                        // and the next call requests 3 again.
                        if (issues.size() == 0) {
                            pageNum--;
                        }
                        view.showIssues(issues, false);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed refresh tells the view nothing. A failed further load steps pageNum
                // back and shows the already cleared list.
                if (!isRefresh) {
                    pageNum--;
                    view.showIssues(issues, false);
                }
            }
        });
    }


}
