/*
 * Callbacks through which AddStylePresenter reports a finished publish or shows a message.
 */
package com.garritia.xb.ui.acty.userinfo.addstyle;

public interface AddStyleView {
    public void onPublishSuccess();

    void showToast(String resId);
}
