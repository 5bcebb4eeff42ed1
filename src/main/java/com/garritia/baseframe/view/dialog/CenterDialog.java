/*
 * Builds a centered message dialog from the bf_dialog_center layout. It hides the title when the
 * title is empty and hides the second button in SINGLE_OK mode. Both buttons send taps to onClick,
 * which dismisses the dialog when no listener is set and otherwise forwards the tap to the
 * matching ClickListener method.
 */
package com.garritia.baseframe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garritia.xb.R;

/**
 * 居中的提示框：标题（可为空）、内容和一个或两个按钮。
 * 按钮 1 与按钮 2 的点击交给 ClickListener，由调用方决定何时关闭。
 */
public class CenterDialog extends Dialog implements View.OnClickListener {

    /**
     * Only the four-argument constructor takes a mode; the two- and three-argument constructors
     * always use DOUBLE.
     */
    public enum MODE {
        /**
         * 只有按钮 1
         */
        SINGLE_OK,
        /**
         * 按钮 1 和按钮 2
         */
        DOUBLE
    }

    public interface ClickListener {
        void onBtn1Click();

        void onBtn2Click();
    }

    private final TextView btn1;
    private final TextView btn2;
    private ClickListener clickListener;

    public CenterDialog(Context context, String title, String message) {
        this(context, title, message, MODE.DOUBLE);
    }

    /**
     * Builds a DOUBLE dialog, then applies setCancelable, which decides whether the back key can
     * cancel it.
     */
    public CenterDialog(Context context, String title, String message, boolean cancelable) {
        this(context, title, message, MODE.DOUBLE);
        setCancelable(cancelable);
    }

    public CenterDialog(Context context, String title, String message, MODE mode) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bf_dialog_center);
        TextView titleView = (TextView) findViewById(R.id.bf_dialog_title);
        // TextUtils.isEmpty treats both null and "" as empty; GONE also removes the space the
        // title would take.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.bf_dialog_message)).setText(message);
        btn1 = (TextView) findViewById(R.id.bf_dialog_btn1);
        btn2 = (TextView) findViewById(R.id.bf_dialog_btn2);
        // btn2 is still wired to the listener below but is hidden, so only btn1 can be tapped.
        if (mode == MODE.SINGLE_OK) {
            btn2.setVisibility(View.GONE);
        }
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
    }

    public void setBtn1Text(String text) {
        btn1.setText(text);
    }

    public void setBtn2Text(String text) {
        btn2.setText(text);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * With no listener, either button simply dismisses. With a listener set, the dialog stays open
     * unless the listener dismisses it. Any view other than btn1 is treated as btn2, which holds
     * because only the two buttons register this handler.
     */
    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            dismiss();
        } else if (v == btn1) {
            clickListener.onBtn1Click();
        } else {
            clickListener.onBtn2Click();
        }
    }
}
