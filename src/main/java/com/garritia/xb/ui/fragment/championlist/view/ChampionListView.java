/*
 * Declares the callbacks through which a champion list screen receives pages of users, with a
 * refresh flag, and message text.
 */
package com.garritia.xb.ui.fragment.championlist.view;

import com.garritia.xb.bean.User;

import java.util.List;

public interface ChampionListView {
    /** 信息提示 */
    void showMessage(String message);

    //展示数据
    void showUsers(List<User> list, boolean isRefresh);
}
