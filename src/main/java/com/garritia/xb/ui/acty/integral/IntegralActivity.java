/*
 * Shows the logged-in user's points: onCreate inflates the layout, then sets up the title bar and
 * fills the price text from UserManager's current user.
 */
package com.garritia.xb.ui.acty.integral;

import android.os.Bundle;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.base.BaseFormActivity;

/**
 * description: 积分
 */

public class IntegralActivity extends BaseFormActivity {
    private TextView priceView;
    private User user;

    private void showIntegralPoints() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getResources().getString(R.string.my_integral));

        priceView = (TextView) findViewById(R.id.integral_price);
        user = UserManager.getInstance().getCurrentUser();
        if (null != user) {
            // Points appear only for a user with isFxUser 1 and a positive fxLevel; any other user
            // sees 0, and with no user the text stays as the layout sets it.
            if (user.getIsFxUser() == 1 && user.getFxLevel() > 0) {
                priceView.setText(user.getPoints() + "");
            } else {
                priceView.setText("0");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_integral);

        showIntegralPoints();
    }
}
