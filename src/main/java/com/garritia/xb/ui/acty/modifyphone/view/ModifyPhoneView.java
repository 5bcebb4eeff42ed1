/*
 * Screen contract for changing the phone number, driven by ModifyPhonePresenter.
 */
package com.garritia.xb.ui.acty.modifyphone.view;

/**
 * 修改绑定手机界面
 */
public interface ModifyPhoneView {

    void showVerifyCountdown();

    /** 修改成功, 把新手机号交回上一页 */
    void returnPhoneNum(String phoneNum);

    void showToast(String message);
}
