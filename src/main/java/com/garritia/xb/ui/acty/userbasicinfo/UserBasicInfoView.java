/*
 * Callbacks through which the profile presenter hands back a saved user or an error text.
 */
package com.garritia.xb.ui.acty.userbasicinfo;

import com.garritia.xb.bean.User;

public interface UserBasicInfoView {
    void onUserUpdated(User user);

    void onRequestFailed(String error);
}
