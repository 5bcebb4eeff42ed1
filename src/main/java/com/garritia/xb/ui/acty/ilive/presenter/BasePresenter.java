package com.garritia.xb.ui.acty.ilive.presenter;

/**
 * 各界面 Presenter 的基类
 */
public class BasePresenter {
}
