/*
 * Shows a dialog anchored at the bottom of the screen. It lists the given option strings, one
 * inflated TextView per option inside the options container, and has a separate cancel button.
 * Tapping an option dismisses the dialog and then reports that option's index to the listener;
 * cancel only dismisses.
 */
package com.garritia.baseframe.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.xb.R;

/**
 * 底部弹出的选项列表，点击选项回调其位置并关闭；另有"取消"
 */
public class BottomDialog extends Dialog {

    public interface onPositionClickListener {
        void onClick(int position);
    }

    public BottomDialog(Context context, String[] options, final onPositionClickListener listener) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bf_dialog_bottom);
        LinearLayout list = (LinearLayout) findViewById(R.id.bf_dialog_options);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < options.length; i++) {
            // Inflated with the list as parent but not attached, so the item keeps its layout
            // params; addView below attaches it.
            TextView item = (TextView) inflater.inflate(R.layout.bf_dialog_bottom_item, list, false);
            item.setText(options[i]);
            // Copied into a final local so each click handler reports its own index.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is already closing when the listener runs, and a null listener
                    // just closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            list.addView(item);
        }
        findViewById(R.id.bf_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width at the bottom of the screen, with the height following the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
