/*
 * Hosts a two-step reservation flow of dialogs over a blank activity. onCreate shows a
 * ReservationStartDialog for the passed user, and both dialogs report back through this listener.
 * State 0 from onAnswerSubmit closes everything; any other state opens a ReservationInfoDialog
 * with the result, and dismissDialog finishes the activity.
 */
package com.garritia.xb.ui.acty.dialogstyle;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.garritia.xb.R;
import com.garritia.xb.listener.AnswerSendListener;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.reservation.CreatReservationInfo;
import com.garritia.xb.view.dialog.ReservationStartDialog;
import com.garritia.xb.view.dialog.ReservationInfoDialog;

public class ReservationDialogActivity extends Activity implements AnswerSendListener {

    private User user;
    private int fromActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_reservation);
        user = (User) getIntent().getSerializableExtra("user");

        // Defaults to 0 when the extra is missing, and is passed through to the info dialog only.
        fromActivity = getIntent().getIntExtra("fromActivity", 0);
        ReservationStartDialog startDialog = new ReservationStartDialog(this, user);
        startDialog.setAnswerSendListener(this);
        startDialog.show();
    }

    @Override
    public void onAnswerSubmit(int state, Object result) {
        // Any nonzero state expects the result to be a CreatReservationInfo; any other object
        // makes the cast throw.
        if (state == 0) {
            finish();
        } else {
            CreatReservationInfo reservationInfo = (CreatReservationInfo) result;
            ReservationInfoDialog infoDialog = new ReservationInfoDialog(this, user, reservationInfo, fromActivity);
            // The info dialog reports to this same listener, so its own submit or dismiss also
            // ends up here.
            infoDialog.setAnswerSendListener(this);
            infoDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        finish();
    }
}
