/*
 * Shows the about screen: a back-button title bar and the app's version name formatted into the
 * about_version string.
 */
package com.garritia.xb.ui.acty;

import android.os.Bundle;
import android.widget.TextView;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.xb.R;

/**
 * 关于我们: 应用名称和版本
 */
public class AboutActy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and findViewById look up views in it.
        setContentView(R.layout.acty_about);
        initTitleBar(R.id.about_bar, R.drawable.back_icon, 0, getString(R.string.about_title));
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, ProfessionUtils.getVersionName(this)));
    }
}
