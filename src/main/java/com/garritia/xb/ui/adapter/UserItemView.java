/*
 * Declares the callback a user list row uses to report the clicked view and the User bound to it.
 */
package com.garritia.xb.ui.adapter;

import android.view.View;

import com.garritia.xb.bean.User;

/**
 * 列表里的用户条目, 点击时回调该用户
 */
public class UserItemView {

    public interface OnUserClickListener {
        void onUserClick(View view, User user);
    }
}
