/*
 * Screen with no UI of its own that gets call permissions and then opens the right call screen.
 * onCreate reads host id, call id, call type, des and the after-sale flag from the Intent, then
 * calls startCall. From Android M on, four permissions are requested with code 102 and
 * permissionCallback routes on success. Below M it routes at once. des chooses the target: "非回拨"
 * opens the lawyer waiting screen, "回拨" opens the call-back screen, and any other value just
 * finishes.
 */
package com.garritia.xb.ui.acty.transparent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.One2OneCallBackUserActy;
import com.garritia.xb.ui.acty.One2OneLawyerWatingActy;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class TransparentCallActy extends Activity {

    private String hostId;
    private int callId;
    private int callType;
    private String des;
    /**
     * Sent only to the call-back screen as "isAfterSale"; onCreate replaces this default with the
     * Intent's value.
     */
    private String afterSale = "";

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                // 102 is the request code given in startCall; other codes do nothing here.
                case 102:
                    if (des.equals("非回拨")) {
                        // If a call is already in progress, no second waiting screen is opened and
                        // this screen just closes.
                        if (BaseApplication.getInstance().inCallMode) {
                            finish();
                            return;
                        }
                        Intent intent = new Intent(TransparentCallActy.this, One2OneLawyerWatingActy.class);
                        intent.putExtra("des", des);
                        intent.putExtra("HostId", hostId);
                        intent.putExtra("CallId", callId);
                        intent.putExtra("CallType", callType);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    } else if (des.equals("回拨")) {
                        Intent intent = new Intent(TransparentCallActy.this, One2OneCallBackUserActy.class);
                        intent.putExtra("des", des);
                        intent.putExtra("HostId", hostId);
                        intent.putExtra("CallId", callId);
                        intent.putExtra("CallType", callType);
                        intent.putExtra("isAfterSale", afterSale);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    }
                    // Runs for every des value, so this screen never stays after permissions are
                    // granted.
                    finish();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 102:
                    // Clears the call-in-progress flag so a later attempt is not blocked by the
                    // inCallMode check.
                    BaseApplication.getInstance().setInCallMode(false);
                    Toast.makeText(TransparentCallActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // If any permission was denied with "don't ask again", the system settings dialog is
            // shown with code 301 and the screen stays open behind it; otherwise it closes.
            if (AndPermission.hasAlwaysDeniedPermission(TransparentCallActy.this, deniedPermissions))

            {
                if (requestCode == 102) {
                    AndPermission.defaultSettingDialog(TransparentCallActy.this, 301).show();
                    return;
                }
            }
            finish();
        }
    };

    public void startCall() {
        // Runtime permissions exist only from Android M on; older versions grant them at install,
        // so routing starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this).requestCode(102).
                    permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO).
                            callback(permissionCallback).
                            rationale(new RationaleListener() {
                                @Override
                                public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                    // Shown when the system reports that a reason should be given
                                    // before asking again.
                                    AndPermission.rationaleDialog(TransparentCallActy.this, rationale).show();
                                }
                            }).start();
        } else {
            // Same routing as the success callback, but these intents carry no "des" extra.
            if (des.equals("非回拨")) {
                if (BaseApplication.getInstance().inCallMode) {
                    finish();
                    return;
                }
                Intent intent = new Intent(TransparentCallActy.this, One2OneLawyerWatingActy.class);
                intent.putExtra("HostId", hostId);
                intent.putExtra("CallId", callId);
                intent.putExtra("CallType", callType);
                intent.putExtra("from", 1);
                startActivity(intent);
            } else if (des.equals("回拨")) {
                Intent intent = new Intent(TransparentCallActy.this, One2OneCallBackUserActy.class);
                intent.putExtra("HostId", hostId);
                intent.putExtra("CallId", callId);
                intent.putExtra("CallType", callType);
                intent.putExtra("isAfterSale", afterSale);
                intent.putExtra("from", 1);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostId = getIntent().getStringExtra("HostId");
        // CallId arrives as a String extra and must parse as a decimal int, for example "12"
        // becomes 12; a missing or non-numeric value throws NumberFormatException.
        callId = Integer.parseInt(getIntent().getStringExtra("CallId"));
        callType = getIntent().getIntExtra("CallType", 0);
        des = getIntent().getStringExtra("des");
        afterSale = getIntent().getStringExtra("isAfterSale");
        // All fields are set before this call, because both the permission callback and the direct
        // path read them.
        startCall();
    }
}
