/*
 * Transparent-styled ad dialog whose image is loaded from the notice's image URL. Any click on the
 * image or on the close button dismisses it. A click on the image first opens the app's WebView
 * activity with the link under the "url" extra, but only when a notice with a non-empty link is
 * set.
 */
package com.garritia.xb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garritia.xb.R;
import com.garritia.xb.bean.AdNotice;
import com.garritia.xb.ui.acty.WebView;
import com.garritia.xb.utils.ViewHelper;

/**
 * 广告弹窗: 点击图片打开广告链接, 点击关闭按钮关闭
 */
public class AdDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private final ImageView adImage;
    private AdNotice adNotice;

    public AdDialog(Context context, boolean cancelable, AdNotice adNotice) {
        super(context, R.style.Transparent);
        this.context = context;
        setContentView(R.layout.dialog_ad);
        setCancelable(cancelable);
        adImage = (ImageView) findViewById(R.id.ad_image);
        adImage.setOnClickListener(this);
        findViewById(R.id.ad_close).setOnClickListener(this);
        setAdNotice(adNotice);
    }

    public void setAdNotice(AdNotice adNotice) {
        this.adNotice = adNotice;
        // A null notice or an empty image URL skips loading, so the image view keeps whatever it
        // showed before. setAdNotice can be called again to show another notice in the same
        // dialog.
        if (adNotice != null && !TextUtils.isEmpty(adNotice.getImageUrl())) {
            ViewHelper.loadImageFromContext(context, adImage, adNotice.getImageUrl());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_image && adNotice != null && !TextUtils.isEmpty(adNotice.getLinkUrl())) {
            Intent intent = new Intent(context, WebView.class);
            intent.putExtra("url", adNotice.getLinkUrl());
            context.startActivity(intent);
        }
        dismiss();
    }
}
