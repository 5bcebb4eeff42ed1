/*
 * Loads one user's style posts page by page and deletes a post, reporting back through
 * UserStyleView. Paging sends both a page number and a time cursor. The caller passes back the
 * time that onStylesLoaded returns, which is the creation time of the last post received. The
 * caller's list is filled in place and handed back, so caller and presenter share one list.
 */
package com.garritia.xb.ui.acty.userinfo.userstyle;

import android.app.Activity;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.personal.PersonalShow;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.ilive.presenter.BasePresenter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人风采：分页加载某人的风采，删除自己的一条
 */
public class UserStylePresenter extends BasePresenter {
    private Activity activity;
    private UserStyleView view;

    public UserStylePresenter(Activity activity, UserStyleView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 加载一页，结果加进 styles 后交给界面；刷新时先清空 styles
     */
    public void loadStyles(final boolean refresh, int pageNum, final long pageTime, final List<PersonalShow> styles, String uId) {
        Map<String, String> params = new HashMap<>();
        params.put("uId", uId);
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        // Each request asks for a fixed page of 10 posts.
        params.put("pageSize", "10");
        ApiClient.request(ApiUrls.personalShowListUrl, params, new ResponseCallback<AbsResponse<ArrayList<PersonalShow>>>() {
            @Override
            public void onResponse(AbsResponse<ArrayList<PersonalShow>> response) {
                // The list is cleared only once a reply arrives, so old posts stay visible during
                // a refresh. It is cleared even when the reply failed, which leaves an empty list.
                if (refresh) {
                    styles.clear();
                }
                // The cursor stays at pageTime when the page is empty or failed. With data it
                // becomes the last item's createTime; posts created at 500 and then 400 give 400.
                long time = pageTime;
                if (response != null && response.isSuccess() && response.getData() != null) {
                    styles.addAll(response.getData());
                    if (response.getData().size() > 0) {
                        time = response.getData().get(response.getData().size() - 1).getCreateTime();
                    }
                } else if (response != null) {
                    ToastUtil.show(activity, response.getHeader().getDescription());
                }
                view.onStylesLoaded(time, styles, refresh);
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a network error the cursor is unchanged but the view is still notified, so
                // the caller can end its loading state.
                if (refresh) {
                    styles.clear();
                }
                view.onStylesLoaded(pageTime, styles, refresh);
            }
        });
    }

    /**
     * The post is identified by showId and the signed-in user's id; position is only passed back
     * to onStyleDeleted.
     */
    public void deleteStyle(long showId, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("showId", "" + showId);
        params.put("uId", "" + UserManager.getInstance().getUserId());
        ApiClient.post(ApiUrls.deletePersonalShowUrl, params, new ResponseCallback<AbsResponse<Object>>() {
            @Override
            public void onResponse(AbsResponse<Object> response) {
                if (response != null && response.isSuccess()) {
                    view.onStyleDeleted(position);
                } else if (response != null) {
                    ToastUtil.show(activity, response.getHeader().getDescription());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error shows "删除失败" (delete failed), and the view gets no callback.
                ToastUtil.show(activity, "删除失败");
            }
        });
    }
}
