/*
 * Callback pair for an answer dialog: submit passes a code and a payload, and dismiss closes the
 * dialog.
 */
package com.garritia.xb.listener;

/**
 * 回应对话框的回调: 提交回应内容, 关闭对话框
 */
public interface AnswerSendListener {

    void onAnswerSubmit(int what, Object obj);

    void dismissDialog();
}
