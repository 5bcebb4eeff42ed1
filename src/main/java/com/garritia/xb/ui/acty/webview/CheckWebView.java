/*
 * Opens a certification web page. Before calling the parent WebView's onCreate, it copies the
 * address from the string_data extra into the url extra and sets form 4, then titles the bar with
 * check_web_title.
 */
package com.garritia.xb.ui.acty.webview;

import android.os.Bundle;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.ui.acty.WebView;

/**
 * 认证相关的网页(选择认证领域、修改标签等), 地址在 string_data 里; 关闭时返回 RESULT_OK
 * (form 4), 打开它的界面据此刷新认证状态
 */
public class CheckWebView extends WebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntentData(getIntent())).putExtra("form", 4);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tb_tv)).setText(R.string.check_web_title);
    }
}
