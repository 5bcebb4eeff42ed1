/*
 * Callbacks through which TagCommentPresenter delivers a loaded page, with its pageTime and the
 * caller's refresh flag, or an error message.
 */
package com.garritia.xb.ui.acty.userinfo.tagcomment;

import com.garritia.xb.bean.UserInfoTagAndComment;

public interface TagCommentView {
    public void onTagCommentLoaded(long pageTime, boolean refresh, UserInfoTagAndComment userInfoTagAndComment);

    void onError(String message);
}
