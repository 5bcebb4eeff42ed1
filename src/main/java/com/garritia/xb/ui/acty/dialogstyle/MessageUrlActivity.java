package com.garritia.xb.ui.acty.dialogstyle;

import com.garritia.xb.ui.acty.WebView;

/**
 * 打开消息里的链接(extra url)
 */
public class MessageUrlActivity extends WebView {
}
