package com.garritia.xb.ui.acty;

import android.os.Bundle;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;

/**
 * 一对一直连的通话页。extras: HostId、CallId、CallType、CallNumber(对方的通话号)、isCallBack、
 * one_to_one_msg(Bundle: user, 回拨时另有 call_user)。显示对方, 左上角挂断
 */
public class CallActy extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acty_call;
    }

    @Override
    protected void initView() {
        Bundle msg = getIntent().getBundleExtra("one_to_one_msg");
        User user = msg == null ? null : (User) msg.getSerializable("user");
        initTitleBar(R.id.call_bar, R.drawable.back_icon, 0, user == null ? "" : user.getNickName());
    }
}
