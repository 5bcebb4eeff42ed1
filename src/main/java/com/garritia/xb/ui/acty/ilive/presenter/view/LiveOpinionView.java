/*
 * Receives the result of a summary submission from LiveOpinionPresenter.
 */
package com.garritia.xb.ui.acty.ilive.presenter.view;

/**
 * 直播总结页: 提交的结果
 */
public interface LiveOpinionView {

    void onSubmitSuccess();

    void onSubmitFailure();
}
