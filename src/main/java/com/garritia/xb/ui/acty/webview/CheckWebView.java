package com.garritia.xb.ui.acty.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;

/**
 * 认证相关的网页(选择认证领域、修改标签等), 地址在 string_data 里; 关闭时返回 RESULT_OK,
 * 打开它的界面据此刷新认证状态
 */
public class CheckWebView extends BaseActivity {

    private android.webkit.WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_web_view);
        initTitleBar(R.id.web_bar, R.drawable.back_icon, 0, getString(R.string.check_web_title));
        webView = (android.webkit.WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (!TextUtils.isEmpty(view.getTitle())) {
                    ((TextView) findViewById(R.id.tb_tv)).setText(view.getTitle());
                }
            }
        });
        String url = getIntentData(getIntent());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
