/*
 * Titleless notice shown after registration; it reuses the session notice layout with a fixed
 * success title and welcome message, and its only button dismisses it.
 */
package com.garritia.xb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garritia.xb.R;

/**
 * 注册成功的提示, 点确定关闭
 */
public class SuccessDialog extends Dialog {

    public SuccessDialog(Context context) {
        super(context);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_session_notice);
        ((TextView) findViewById(R.id.session_dialog_title)).setText(R.string.session_register_success);
        ((TextView) findViewById(R.id.session_dialog_message)).setText(R.string.session_register_welcome);
        findViewById(R.id.session_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
