/*
 * Builds the expert-list request from the filter conditions and the page counters, sends it
 * through ApiClient and hands the results to a ChampionListView. The paging state lives in pageNum
 * and pageTime. A refresh restarts at page 1 with pageTime 0. A load-more advances the page and
 * reuses the pageTime returned by the last successful response.
 */
package com.garritia.xb.ui.fragment.championlist.presenter;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.championlist.ChampionConditionInfo;
import com.garritia.xb.bean.main.ChampionListInfo;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.xb.ui.fragment.championlist.view.ChampionListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChampionListPresenter extends BasePresenter {

    /**
     * Cleared at the start of every load, so it holds only the page from the latest response, and
     * the same list instance is passed to the view each time.
     */
    private ArrayList<User> lawyers = new ArrayList<>();
    private ChampionListView view;
    private int pageNum = 1;
    private long pageTime = 0L;

    public ChampionListPresenter(ChampionListView infoView ) {
        this.view = infoView;
    }

    public void loadLawyers(final boolean refresh, ChampionConditionInfo conditionInfo) {
        lawyers.clear();
        if (refresh) {
            pageNum = 1;
            pageTime = 0L;
        } else {
            pageNum++;
        }

        Map<String, String> params = new HashMap<>();

        params.put("subject", "" + conditionInfo.getSubject());
        params.put("verifiedType", "" + conditionInfo.getVerifiedType());
        params.put("gender", "" + conditionInfo.getGender());
        params.put("paperType", "" + conditionInfo.getPaperType());
        params.put("orderBy", "0");

        params.put("thirdClassifyTagId", "" + conditionInfo.getClassifyTagId());

        params.put("pageNum", "" + pageNum);
        params.put("pageTime", pageTime + "");
        if(UserManager.getInstance().getCurrentUser() != null) {
            params.put("uId", "" + UserManager.getInstance().getCurrentUser().getuId());
        }

        ApiClient.request(ApiUrls.expertListByClassifyTagUrl, params, new ResponseCallback<AbsResponse<ChampionListInfo>>() {

            @Override
            public void onResponse(AbsResponse<ChampionListInfo> response) {
                if (response != null && response.isSuccess()
                        && response.getData() != null) {
                    // Saved for the pageTime parameter of the next request.
                    pageTime = response.getData().getPageTime();

                    lawyers.addAll(response.getData().getLawyerList());
                }

                if (refresh) {
                    view.showUsers(lawyers, true);
                } else {
                    // An empty load-more page rolls the counter back so that the next attempt asks
                    // for the same page again: a pageNum of 3 becomes 4 for the request and
                    // returns to 3 if nothing came back.
                    if (lawyers.size() == 0) {
                        pageNum--;
                    }
                    view.showUsers(lawyers, false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a failed refresh the view gets the list only if it holds items. Either way
                // showMessage follows, and that call ends the fragment's loading state.
                if (refresh) {
                    if (lawyers.size() > 0) {
                        view.showUsers(lawyers, true);
                    }
                } else {
                    if (lawyers.size() == 0) {
                        pageNum--;
                    }
                    view.showUsers(lawyers, false);
                }

                view.showMessage(e.getMessage());
            }
        });
    }
}
