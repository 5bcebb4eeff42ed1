/*
 * Shows a titleless notice that reuses the session notice layout, with a fixed title and a message
 * formatted with the user's nickname; the OK button only dismisses it.
 */
package com.garritia.xb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.User;

/**
 * 认证通过但还没有真实姓名的专家首次登录时的提醒, 点确定关闭
 */
public class RealNameDialog extends Dialog {

    public RealNameDialog(Context context, User user) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_session_notice);
        ((TextView) findViewById(R.id.session_dialog_title)).setText(R.string.session_real_name_title);
        ((TextView) findViewById(R.id.session_dialog_message)).setText(
                context.getString(R.string.session_real_name_message, user.getNickName()));
        findViewById(R.id.session_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
