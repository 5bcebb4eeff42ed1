/*
 * Transparent dialog showing one caller's nickname and round avatar. The context passed in sets
 * the theme and loads the image, while the activity starts the missed-call list when the look
 * button is pressed. Both buttons dismiss the dialog.
 */
package com.garritia.xb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.DismissCallActy;
import com.garritia.xb.utils.ViewHelper;

/**
 * 律师的未接来电提醒: 显示最近一位没有接通的来电用户, 去看看打开未接来电列表
 */
public class LawyerInfoDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;

    public LawyerInfoDialog(Context context, Activity activity, User caller) {
        super(context, R.style.Transparent);
        this.activity = activity;
        setContentView(R.layout.dialog_lawyer_info);
        ((TextView) findViewById(R.id.lawyer_info_name)).setText(caller.getNickName());
        ViewHelper.loadImageCircle(context, (ImageView) findViewById(R.id.lawyer_info_avatar), caller.getAvatarThubmnail());
        findViewById(R.id.lawyer_info_close).setOnClickListener(this);
        findViewById(R.id.lawyer_info_look).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lawyer_info_look) {
            activity.startActivity(new Intent(activity, DismissCallActy.class));
        }
        dismiss();
    }
}
