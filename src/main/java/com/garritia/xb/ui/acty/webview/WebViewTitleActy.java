package com.garritia.xb.ui.acty.webview;

import com.garritia.xb.ui.acty.WebView;

/**
 * 带标题栏的网页(帮助等): 打开 extra url, 标题栏显示网页的标题
 */
public class WebViewTitleActy extends WebView {
}
