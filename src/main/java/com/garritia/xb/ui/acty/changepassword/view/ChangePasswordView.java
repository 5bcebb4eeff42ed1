/*
 * Callbacks the change-password presenter uses to report a sent code, an error or success.
 */
package com.garritia.xb.ui.acty.changepassword.view;

/**
 * 修改登录密码界面
 */
public interface ChangePasswordView {

    void onVerifyCodeSent();

    void showError(String errorMessage);

    void onPasswordChanged();
}
