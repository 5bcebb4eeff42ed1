/*
 * Offers two ways to share a link: the system share sheet or the clipboard. The title text is
 * chosen once from type: 9 gives the expert-recommendation phrase, and any other value gives the
 * invitation phrase. That text is reused as share prefix, chooser title and clip label. Every
 * button, cancel included, ends by dismissing the dialog.
 */
package com.garritia.xb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garritia.xb.R;

/**
 * 分享链接: 交给系统的分享面板, 或复制到剪贴板。type 0 为邀请好友, 9 为个人主页
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private String url;
    private String text;

    /**
     * context backs the dialog window, while activity is used to start the share chooser and to
     * reach the clipboard service.
     */
    public ShareDialog(Activity context, Activity activity, int type, String url) {
        super(context);
        this.activity = activity;
        this.url = url;
        this.text = type == 9 ? "推荐给你一位专家" : "邀请你一起来咨询";
        setContentView(R.layout.dialog_share);
        ((TextView) findViewById(R.id.share_title)).setText(text);
        findViewById(R.id.share_system).setOnClickListener(this);
        findViewById(R.id.share_copy).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_system:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shared text is the title, one space, then the URL.
                intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                activity.startActivity(Intent.createChooser(intent, text));
                break;
            case R.id.share_copy:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the bare URL goes to the clipboard; the title is used just as the clip's
                // label.
                clipboard.setPrimaryClip(ClipData.newPlainText(text, url));
                Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
                break;
            // Cancel lands here and is only dismissed below.
            default:
                break;
        }
        dismiss();
    }
}
