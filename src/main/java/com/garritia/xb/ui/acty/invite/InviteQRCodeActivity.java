/*
 * Screen where a logged-in user sets their inviter. The code is typed into bindInput or filled by
 * scanning a QR code, then posted to the invite-friend API. onCreate finds the views, binds clicks
 * and calls showBoundState, which loads currentUser and shows an already bound inviter read-only.
 * Scanning asks for camera permission through AndPermission with request code 101 on Android M and
 * later and starts the scanner for result 8087. onActivityResult then extracts the user parameter
 * from the scanned link, and a successful bind reloads the user into UserManager and finishes.
 */
package com.garritia.xb.ui.acty.invite;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.StringUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.zxing.view.ActivityCaptureZxing;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 二维码邀请好友页面
 */

public class InviteQRCodeActivity extends BaseFormActivity implements View.OnClickListener {
    private EditText bindInput;
    private TextView bindButton;
    private ImageView qrCodeButton;

    /**
     * Set in showBoundState; onClick and bindReferralCode read it without a null check, so
     * showBoundState must run before any click is handled.
     */
    private User currentUser;

    /**
     * Receives the outcome of the permission request made by scanQrCode; only request code 101 is
     * acted on.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                // Camera granted: the scanner starts, and its result comes back to
                // onActivityResult as 8087.
                case 101: {
                    //扫一扫
                    startActivityForResult(new Intent(InviteQRCodeActivity.this,
                            ActivityCaptureZxing.class), 8087);
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101:
                    // A denial shows a short toast, handed to VdsAgent.showToast for display.
                    Toast toast = Toast.makeText(InviteQRCodeActivity.this, "请求权限失败", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                    break;
            }
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(InviteQRCodeActivity.this, deniedPermissions) && requestCode == 101) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(InviteQRCodeActivity.this, 300).show();
            }
        }
    };

    /**
     * Posts the referral code only while a user is logged in. It reads uId from the currentUser
     * field, which showBoundState sets. Request errors are shown to the user as a toast.
     */
    private void bindReferralCode(String bindInfo) {
        if (UserManager.getInstance().getCurrentUser() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", currentUser.getuId() + "");
            params.put("referralCode", bindInfo);
            params.put("isFxReferralCode", "0");
            ApiClient.post(ApiUrls.inviteFriendUrl, params,
                    new ResponseCallback<AbsResponse<Object>>() {

                        @Override
                        public void onError(Request request, Exception exception) {
                            ToastUtil.show(InviteQRCodeActivity.this, "绑定失败，请检查网络");
                        }

                        @Override
                        public void onResponse(AbsResponse<Object> response) {
                            // An unsuccessful or null response, or null data, shows nothing.
                            if (null != response && response.isSuccess()) {
                                if (response.getData() != null) {
                                    // 成功
                                    if (response.getData().equals("success")) {
                                        AppHelper.loadUser(currentUser.getuId(), new AppHelper.UserCallback() {
                                            @Override
                                            public void onSuccess(User user) {
                                                InviteQRCodeActivity.this.dismissInteractingProgressDialog();
                                                UserManager.getInstance().setCurrentUser(user);
                                                finish();
                                            }

                                            @Override
                                            public void onFailure() {
                                                finish();
                                            }
                                        });
                                    } else {
                                        // Any other data is cast to a map, and its alertMessage
                                        // entry, when not empty, is shown as a toast.
                                        Map<String, String> result = (Map<String, String>) response.getData();
                                        String alertMsg = result.get("alertMessage");
                                        if (!TextUtils.isEmpty(alertMsg)) {
                                            ToastUtil.show(InviteQRCodeActivity.this, alertMsg);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * currentUser must be non-null, because its lastFriendUid is read directly; InviteActivity
     * opens this screen only when it has a user.
     */
    private void showBoundState() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "我的邀请人");

        currentUser = UserManager.getInstance().getCurrentUser();

        // A positive lastFriendUid means an inviter is already bound. Its formatCode form with 5
        // fills the input, the input stops taking focus and the bind button is hidden.
        if (currentUser.getLastFriendUid() > 0) {
            String code = StringUtils.formatCode(String.valueOf(currentUser.getLastFriendUid()),
                    5);
            bindInput.setText(code);
            bindInput.setFocusable(false);
            bindButton.setVisibility(View.GONE);
        } else {
            bindButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化条目点击事件
     */
    private void bindListeners() {
        qrCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        bindButton = (TextView) findViewById(R.id.binding_btn);
        bindInput = (EditText) findViewById(R.id.binding_item);
        qrCodeButton = (ImageView) findViewById(R.id.qrcode_invite_btn);
    }

    /**
     * On Android M and later, the camera permission is requested at run time, with a rationale
     * dialog when AndPermission asks for one, and permissionListener starts the scanner once it is
     * granted. Earlier versions start the scanner directly.
     */
    public void scanQrCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 申请权限。
            com.yanzhenjie.permission.AndPermission.with(InviteQRCodeActivity.this).requestCode(101).permission(new String[]{Manifest.permission.CAMERA}).callback(permissionListener)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            com.yanzhenjie.permission.AndPermission.rationaleDialog(InviteQRCodeActivity.this, rationale).show();
                        }
                    }).start();
        } else {
            //扫一扫
            startActivityForResult(new Intent(InviteQRCodeActivity.this,
                    ActivityCaptureZxing.class), 8087);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8087 && resultCode == RESULT_OK) {
            final String code = data.getStringExtra("code");
            String addcode = "";

            // Example: a scan of a shareXb link ending in &user=123 splits into the part before
            // &user= and 123, and 123 goes through formatCode with 5 into the input. Text without
            // &user=, or with nothing after it, leaves the input unchanged, because split drops
            // the trailing empty string and leaves one element.
            if (code.contains("&user=")) {
                String[] sourceStrArray = code.split("&user=");
                if (sourceStrArray.length > 1) {
                    addcode = StringUtils.formatCode(String.valueOf(
                            sourceStrArray[1]), 5);
                }
            }

            if (!TextUtils.isEmpty(addcode)) {
                bindInput.setText(addcode);
            }
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.qrcode_invite_btn:
                // With an inviter already bound, scanning is refused with a toast.
                if (currentUser.getLastFriendUid() > 0) {
                    ToastUtil.show(InviteQRCodeActivity.this, "您已有邀请人");
                } else {
                    //扫一扫邀请好友二维码
                    scanQrCode();
                }
                break;
            case R.id.binding_btn:
                // With an inviter already bound, this button just closes the screen, though
                // showBoundState hides it in that state.
                if (currentUser.getLastFriendUid() > 0) {
                    finish();
                } else {
                    //绑定邀请人
                    bindReferralCode(bindInput.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_qrcode_invite);

        initViews();

        bindListeners();

        // Runs last because it writes to the views initViews finds.
        showBoundState();
    }
}
