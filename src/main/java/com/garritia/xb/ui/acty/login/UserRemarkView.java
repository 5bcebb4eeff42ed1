/*
 * Callbacks UserRemarkPresenter uses to report role results and completion.
 */
package com.garritia.xb.ui.acty.login;

import com.garritia.xb.bean.User;

/**
 * Description: 用户备注相关
 */
public interface UserRemarkView {
    void onDone();

    void onRequestFailed(User user);

    void onRequestSucceeded(String data, User user);
}
