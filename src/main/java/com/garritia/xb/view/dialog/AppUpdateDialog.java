/*
 * Update prompt filled once from the given AppInfo, which must not be null because the constructor
 * reads it straight away. Both buttons dismiss the dialog. The confirm button first hands the
 * download URL to the system with ACTION_VIEW, and skips that when the URL is empty.
 */
package com.garritia.xb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.AppInfo;

/**
 * 新版本提示: 显示版本号和更新说明, 立即更新用浏览器打开下载地址
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final AppInfo appInfo;

    public AppUpdateDialog(Activity activity, AppInfo appInfo) {
        super(activity, R.style.Transparent);
        this.activity = activity;
        this.appInfo = appInfo;
        setContentView(R.layout.dialog_app_update);
        ((TextView) findViewById(R.id.update_version)).setText(activity.getString(R.string.update_version, appInfo.getVersion()));
        ((TextView) findViewById(R.id.update_content)).setText(appInfo.getDescription());
        findViewById(R.id.update_cancel).setOnClickListener(this);
        findViewById(R.id.update_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_ok && !TextUtils.isEmpty(appInfo.getDownloadUrl())) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getDownloadUrl())));
        }
        dismiss();
    }
}
