/*
 * Fetches one page of questions for a classify tag and hands it to a QuestionListView. loadIssues
 * keeps pageNum and the server's pageTime between calls. A refresh resets them and a load-more
 * advances pageNum. The shared issues list is refilled with the current page only, then passed to
 * showIssues.
 */
package com.garritia.xb.ui.fragment.question.presenter;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.IssueList;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.xb.ui.fragment.question.view.QuestionListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuestionListPresenter extends BasePresenter {

    private QuestionListView view;

    /**
     * Holds only the latest page, because loadIssues clears it before each post; the same list
     * object goes to the view every time.
     */
    private ArrayList<Issue> issues = new ArrayList<>();

    //当前页,从1开始
    private int pageNum = 1;
    //分页时间,由服务端返回
    private long pageTime = 0;

    public QuestionListPresenter(QuestionListView view) {
        this.view = view;
    }


    /**
     * refresh true restarts at page 1 with pageTime 0, while false asks for the next page.
     * secondClassifyId is sent only when nonzero, thirdClassifyId always.
     */
    public void loadIssues(final boolean refresh, ChampionTag championTag) {
        issues.clear();
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            pageNum++;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("uId", "" + UserManager.getInstance().getUserId());
        params.put("sortType", "0");
        if (championTag.getSecondTagId() != 0) {
            params.put("secondClassifyId", "" + championTag.getSecondTagId());
        }
        params.put("thirdClassifyId", "" + championTag.getTagId());
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);

        ApiClient.post(ApiUrls.issueListByClassifyTagUrl, params, new ResponseCallback() {
            public void onSuccess(AbsResponse<IssueList> response) {

                if (response != null && response.isSuccess() && (response.getData() != null)) {
                    pageTime = response.getData().getPageTime();

                    if (response.getData().getIssueList() != null) {
                        issues.addAll(response.getData().getIssueList());
                    }

                    if (refresh) {
                        view.showIssues(issues, true);
                    } else {
                        // An empty load-more page undoes the increment. For example, pageNum 3
                        // becomes 4, comes back empty and returns to 3, so the next load-more asks
                        // for page 4 again.
                        if (issues.size() == 0) {
                            pageNum--;
                        }

                        view.showIssues(issues, false);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed refresh shows nothing. A failed load-more steps pageNum back and shows
                // the list, which is empty after the clear.
                if (!refresh) {
                    pageNum--;
                    view.showIssues(issues, false);
                }
            }

            @Override
            public void onResponse(Object o) {
                // Raw results are cast unchecked to AbsResponse and passed to onSuccess.
                onSuccess((AbsResponse) o);
            }
        });
    }
}
