/*
 * Lazily created singleton that forwards every call to UserManager: the current user, that user's
 * id (0 when nobody is logged in), and the unread chat count kept in preferences. It keeps no
 * state of its own, so the two managers always report the same values.
 */
package com.garritia.xb.manager;

import android.content.Context;

import com.garritia.xb.bean.User;

/**
 * 账户相关的本地记录; 当前用户取自 UserManager
 */
public class AccountManager {

    private static AccountManager instance;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public User getCurrentUser() {
        return UserManager.getInstance().getUser();
    }

    public long getCurrentUserId() {
        return UserManager.getInstance().getUserId();
    }

    /** 聊天记录中未读消息的总数(即消息页角标的未读数) */
    public int getChatRecordCount(Context context) {
        return UserManager.getInstance().getUnreadCount(context);
    }

    public void setChatRecordCount(Context context, int count) {
        UserManager.getInstance().saveUnreadCount(context, count);
    }
}
