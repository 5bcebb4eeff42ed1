/*
 * Single-button centered dialog telling the user that a reservation was made with the given user,
 * whose nickname is formatted into the tip. Pressing the button closes the dialog and reports code
 * 0 with no data to the listener. That listener must be set through setAnswerSendListener before
 * the click.
 */
package com.garritia.xb.view.dialog;

import android.app.Activity;

import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.reservation.CreatReservationInfo;
import com.garritia.xb.listener.AnswerSendListener;

/**
 * 预约已提交: 说明预约了哪位专家, 点知道了关闭(交给 AnswerSendListener 状态 0)
 */
public class ReservationInfoDialog extends CenterDialog {

    private AnswerSendListener listener;

    public ReservationInfoDialog(Activity activity, User user, CreatReservationInfo info, int fromActivity) {
        super(activity, null, activity.getString(R.string.reservation_done_tip, user.getNickName()), MODE.SINGLE_OK);
        setBtn1Text(activity.getString(R.string.got_it));
        setClickListener(new ClickListener() {
            @Override
            public void onBtn1Click() {
                // Dismisses first and then notifies, so the listener runs with the dialog already
                // closing.
                dismiss();
                listener.onAnswerSubmit(0, null);
            }

            @Override
            public void onBtn2Click() {
            }
        });
    }

    public void setAnswerSendListener(AnswerSendListener listener) {
        this.listener = listener;
    }
}
