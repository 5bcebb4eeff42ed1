/*
 * Reuses FansFragment's paging and row building. It loads from favoriteUrl formatted with the
 * current user id and sends no query keys beyond the paging ones.
 */
package com.garritia.xb.ui.fragment;

import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的律师: 我收藏的律师
 */
public class MyFarouriteLawyerFragment extends FansFragment {

    @Override
    protected String getEmptyText() {
        return "还没有专属律师";
    }

    @Override
    protected String getUrl() {
        return String.format(ApiUrls.favoriteUrl, UserManager.getInstance().getUserId());
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }
}
