/*
 * Confirmation dialog built on the shared CenterDialog. The first button starts CallActy as a
 * call-back to the given user and then closes; the second button only closes. The intent carries
 * the current live-SDK user id as host, the user's sig name as the number to call, fixed call id
 * and call type values, the call-back flag, and the user object inside a bundle.
 */
package com.garritia.xb.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.CallActy;
import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * 回拨未接的直连: 确认后以回拨方式进入通话页
 */
public class CallDialog extends CenterDialog {

    public CallDialog(final Activity activity, final User user) {
        super(activity, null, activity.getString(R.string.call_back_confirm, user.getNickName()));
        setBtn1Text(activity.getString(R.string.call_back));
        setBtn2Text(activity.getString(R.string.cancel));
        setClickListener(new ClickListener() {
            @Override
            public void onBtn1Click() {
                Intent intent = new Intent(activity, CallActy.class);
                intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                intent.putExtra("CallId", 0);
                intent.putExtra("CallType", 2);
                intent.putExtra("CallNumber", user.getSigName());
                intent.putExtra("isCallBack", true);
                Bundle bundle = new Bundle();
                // The user travels as a Serializable inside a nested bundle, so the call page must
                // read it from the "one_to_one_msg" bundle rather than from the intent extras.
                bundle.putSerializable("user", user);
                intent.putExtra("one_to_one_msg", bundle);
                activity.startActivity(intent);
                dismiss();
            }

            @Override
            public void onBtn2Click() {
                dismiss();
            }
        });
    }
}
