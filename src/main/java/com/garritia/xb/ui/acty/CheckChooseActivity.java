/*
 * Lets the user pick a field to be certified in. The lawyer tag list loads on create and again on
 * each tap of check_choose_btn. When a result with request code 8090 returns, its result code is
 * passed to this page's caller and the page closes.
 */
package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.utils.AppHelper;

/**
 * 选择认证领域: 列出可认证的领域, 选中后进入该领域的认证网页。from 同 TransparentActy 的来源
 */
public class CheckChooseActivity extends BaseActivity {

    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_check_choose);
        initTitleBar(R.id.check_choose_bar, R.drawable.back_icon, 0, getString(R.string.check_dialog_title));
        // from falls back to 1 when the caller passes none and is given to every tag load.
        from = getIntent().getIntExtra("from", 1);
        findViewById(R.id.check_choose_btn).setOnClickListener(this);
        AppHelper.loadLawyerTags(this, from, this, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.check_choose_btn) {
            // Repeats the onCreate load with the same from value.
            AppHelper.loadLawyerTags(this, from, this, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8090) {
            // Only the result code is passed up; the data intent is dropped, and the page closes
            // whatever the code.
            setResult(resultCode);
            finish();
        }
    }
}
