/*
 * Dialog that asks for a positive whole amount and passes it to the listener as a string. An empty
 * or non-positive entry keeps the dialog open with no message. resetInput clears the field, for
 * example before the dialog is shown again.
 */
package com.garritia.xb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.xb.R;

/**
 * 输入自定义的诚意金额(整元)
 */
public class EarnestMoneyDialog extends Dialog {
    private EditText input;
    private OnMoneyInputListener listener;

    public interface OnMoneyInputListener {
        void onMoneyInput(String money);
    }

    public EarnestMoneyDialog(Context context, String title) {
        super(context);
        setContentView(R.layout.dialog_earnest_money);
        ((TextView) findViewById(R.id.dialog_title)).setText("请输入" + title + "金额");
        input = (EditText) findViewById(R.id.money_input);
        findViewById(R.id.money_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = input.getText().toString().trim();
                if (TextUtils.isEmpty(money) || Integer.parseInt(money) <= 0) {
                    return;
                }
                dismiss();
                if (listener != null) {
                    // Parsing and printing again normalises the text, so "007" is reported as "7".
                    listener.onMoneyInput(String.valueOf(Integer.parseInt(money)));
                }
            }
        });
    }

    public void setOnMoneyInputListener(OnMoneyInputListener listener) {
        this.listener = listener;
    }

    public void resetInput() {
        input.setText("");
    }
}
