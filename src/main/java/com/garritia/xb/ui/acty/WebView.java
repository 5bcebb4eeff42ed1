/*
 * Loads a page in an embedded WebView with JavaScript and DOM storage on. It can add an amount
 * query parameter and show an alert message when the page opens. With no title passed, the page's
 * own title is shown once loading finishes. Back steps through web history first, and finish sets
 * a result that depends on form.
 */
package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;

/**
 * 网页界面。extras: url, title(空时用网页标题), form(1 提问时充值, 2 外部链接, 4 购买咨询时长),
 * amount(充值金额, 分), isNormal, alertMessage(打开时提示)。
 * 关闭时: form 1 返回结果码 2 和 isNormal(字符串), form 4 返回 RESULT_OK
 */
public class WebView extends BaseActivity {

    private android.webkit.WebView webView;
    private int form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_web_view);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        form = intent.getIntExtra("form", 0);
        int amount = intent.getIntExtra("amount", 0);
        if (url != null && amount > 0) {
            // Uses & when the URL already has a query. For example, pay?x=1 with 500 gives
            // pay?x=1&amount=500. Zero or negative amounts are not added.
            url += (url.contains("?") ? "&" : "?") + "amount=" + amount;
        }
        initTitleBar(R.id.web_bar, R.drawable.back_icon, 0, title == null ? "" : title);
        String alertMessage = intent.getStringExtra("alertMessage");
        if (!TextUtils.isEmpty(alertMessage)) {
            showBottomMsg(alertMessage);
        }
        // Captured before the client is built, so the callback knows whether the caller gave a
        // title.
        final boolean titleFromPage = TextUtils.isEmpty(title);
        webView = (android.webkit.WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String loaded) {
                if (titleFromPage && !TextUtils.isEmpty(view.getTitle())) {
                    ((TextView) findViewById(R.id.tb_tv)).setText(view.getTitle());
                }
            }
        });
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
        // finish is overridden so the result is set on every way out, including a back press with
        // no history left.
        if (form == 1) {
            Intent data = new Intent();
            // isNormal is read as an int and sent back as a string, "0" by default.
            data.putExtra("isNormal", String.valueOf(getIntent().getIntExtra("isNormal", 0)));
            setResult(2, data);
        } else if (form == 4) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
