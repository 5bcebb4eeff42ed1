/*
 * A LinearLayout that wraps a single EditText built in code, at least four lines tall, with text
 * starting at the top left. The hint, the content and the focus state are all forwarded to or read
 * from that EditText.
 */
package com.garritia.xb.ui.acty.ilive.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 多行输入框: 提示文字和输入的内容
 */
public class MultiEditInputView extends LinearLayout {

    private EditText editText;

    public MultiEditInputView(Context context) {
        this(context, null);
    }

    public MultiEditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(4);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    public CharSequence getContentText() {
        return editText.getText();
    }

    /**
     * Reports the inner EditText's focus rather than the layout's own, so callers see focus while
     * the user is typing.
     */
    @Override
    public boolean hasFocus() {
        return editText.hasFocus();
    }
}
