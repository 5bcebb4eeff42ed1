package com.garritia.xb.ui.acty.ilive;

import android.view.View;

import com.garritia.xb.bean.User;
import com.garritia.xb.ui.adapter.UserItemView;
import com.garritia.xb.ui.acty.base.BaseFormActivity;

/**
 * onUserClick has an empty body, so tapping a user here does nothing.
 */
public class LiveActivity extends BaseFormActivity implements View.OnClickListener,
        UserItemView.OnUserClickListener {
    @Override
    public void onUserClick(View view, User user) {
    }
}
