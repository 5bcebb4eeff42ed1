/*
 * Asks for a live-stream title and starts LiveActivity with it. It sets its own content view in
 * onCreate and routes the start button to the activity's onClick.
 */
package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.ui.acty.ilive.LiveActivity;

/**
 * 发布直播: 填写直播标题后进入主播的直播页
 */
public class PublishLiveActy extends BaseActivity {

    private EditText titleEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_publish_live);
        initTitleBar(R.id.publish_live_bar, R.drawable.back_icon, 0, getString(R.string.publish_live_title));
        titleEdit = (EditText) findViewById(R.id.publish_live_edit);
        findViewById(R.id.publish_live_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.publish_live_start) {
            String title = titleEdit.getText().toString().trim();
            // An empty or whitespace-only title shows a bottom message and keeps the user on this
            // form.
            if (TextUtils.isEmpty(title)) {
                showBottomMsg(getString(R.string.publish_live_empty));
                return;
            }
            Intent intent = new Intent(this, LiveActivity.class);
            intent.putExtra("title", title);
            startActivity(intent);
            // Finishing after the launch keeps this form off the back stack, so leaving the live
            // page does not return here.
            finish();
        }
    }
}
