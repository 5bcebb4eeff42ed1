/*
 * Settings screen whose only handled action is logout. Logout clears the session through
 * ViewHelper, returns to MainActy and closes this screen.
 */
package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.view.View;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.utils.ViewHelper;

/**
 * 设置: 退出登录后回到首页
 */
public class SettingActy extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acty_setting;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getString(R.string.setting_title));
        View logout = findViewById(R.id.setting_logout);
        // The logout row is hidden when no user is signed in.
        logout.setVisibility(UserManager.getInstance().getUser() == null ? View.GONE : View.VISIBLE);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.setting_logout) {
            ViewHelper.logout(this);
            Intent intent = new Intent(this, MainActy.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActy forward and drops the screens
            // above it, instead of stacking a new home page.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
