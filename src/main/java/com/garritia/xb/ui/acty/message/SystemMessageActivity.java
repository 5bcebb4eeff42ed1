/*
 * Shows system notifications by placing a NotificationFragment in the container. commitNow runs
 * the transaction at once, so the fragment is attached before initView returns.
 */
package com.garritia.xb.ui.acty.message;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.ui.fragment.NotificationFragment;

/**
 * 系统通知: NotificationFragment 的列表, 第一行是未接直连的提示
 */
public class SystemMessageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acty_system_message;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.system_bar, R.drawable.back_icon, 0, R.string.message_system_title);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.system_container, new NotificationFragment()).commitNow();
    }
}
