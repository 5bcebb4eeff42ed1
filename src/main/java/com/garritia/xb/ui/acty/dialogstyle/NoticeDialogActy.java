/*
 * Dialog-style prompt asking the user to turn on notifications. The tip text depends on the type
 * extra. Open jumps to the system settings; both buttons close the prompt.
 */
package com.garritia.xb.ui.acty.dialogstyle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.garritia.xb.R;

/**
 * 提示用户打开通知权限的弹窗, type 0 是律师, 1 是普通用户
 */
public class NoticeDialogActy extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_notice_dialog);
        // A missing type defaults to 1, which shows the ordinary-user tip.
        int type = getIntent().getIntExtra("type", 1);
        ((TextView) findViewById(R.id.notice_tip)).setText(type == 0 ? R.string.notice_tip_lawyer : R.string.notice_tip_user);
        findViewById(R.id.notice_cancel).setOnClickListener(this);
        findViewById(R.id.notice_open).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notice_open) {
            // 打开本应用的通知设置
            Intent intent;
            // From Android 8.0 the app's notification settings open directly. Older versions open
            // the app details page, addressed by a package URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
            }
            startActivity(intent);
        }
        // Runs for both buttons, so the prompt always closes after a tap.
        finish();
    }
}
