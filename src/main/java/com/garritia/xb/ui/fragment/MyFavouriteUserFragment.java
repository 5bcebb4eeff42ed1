/*
 * Reuses FansFragment's paging and row building. It loads from favoriteUrl formatted with the
 * current user id and adds lawyerId, set to the same id, to the query.
 */
package com.garritia.xb.ui.fragment;

import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的用户: 把我收藏为专属律师的用户
 */
public class MyFavouriteUserFragment extends FansFragment {

    private OnSelectPageListener onSelectPageListener;

    @Override
    protected String getEmptyText() {
        return "还没有用户";
    }

    @Override
    protected String getUrl() {
        return String.format(ApiUrls.favoriteUrl, UserManager.getInstance().getUserId());
    }

    @Override
    protected Map<String, String> getParams() {
        // A new map each call, because loadData adds the paging keys to whatever this returns.
        Map<String, String> params = new HashMap<>();
        params.put("lawyerId", "" + UserManager.getInstance().getUserId());
        return params;
    }

    public void setOnSelectPageListener(OnSelectPageListener onSelectPageListener) {
        this.onSelectPageListener = onSelectPageListener;
    }

    public interface OnSelectPageListener {
        void onSelectPage(int index);
    }
}
