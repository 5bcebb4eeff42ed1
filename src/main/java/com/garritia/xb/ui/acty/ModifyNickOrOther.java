/*
 * Edits one text item of the profile. The item arrives as personalDetails together with its list
 * position, and the title shows the item's name. Saving returns the trimmed text and the same
 * position with RESULT_OK.
 */
package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.bean.personal.PersonalDetails;

/**
 * 修改一项文字资料（昵称、个性签名或其他）：保存后把内容（data）和它在资料列表中的位置（position）交回
 */
public class ModifyNickOrOther extends BaseActivity {
    private EditText editText;
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_modify_nick;
    }

    @Override
    protected void initView() {
        PersonalDetails detail = (PersonalDetails) getIntent().getSerializableExtra("personalDetails");
        // position falls back to 0 and is passed back unchanged in the result.
        position = getIntent().getIntExtra("position", 0);
        initTitleBar(R.id.bar, R.drawable.back_icon, getString(R.string.modify_save), detail == null ? "" : detail.getName());
        editText = (EditText) findViewById(R.id.modify_edit);
        if (detail != null && detail.getContent() != null) {
            editText.setText(detail.getContent());
            // Places the cursor at the end of the existing text.
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right title text acts as the save button set up by initTitleBar.
        if (v.getId() == R.id.tb_right_text) {
            Intent data = new Intent();
            // The text is trimmed, so " Tom " comes back as "Tom" and whitespace alone comes back
            // as an empty string.
            data.putExtra("data", editText.getText().toString().trim());
            data.putExtra("position", position);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
