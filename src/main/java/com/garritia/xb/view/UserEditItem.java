/*
 * Compound form row that inflates its own label, edit field and clear button into this horizontal
 * LinearLayout and fills them from standard android attributes in the XML. The clear button
 * empties the field. A text watcher shows that button only while the field has text and is
 * enabled. Callers reach the field and the button through the two getters.
 */
package com.garritia.xb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.xb.R;

/**
 * 表单输入条目: 左侧标题(android:text), 输入框(android:hint, android:inputType,
 * android:maxLength), 右侧有内容时显示的清除按钮
 */
public class UserEditItem extends LinearLayout {

    /** android 属性按 id 升序: text, hint, maxLength, inputType */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint,
            android.R.attr.maxLength, android.R.attr.inputType};

    private final EditText editText;
    private final TextView rightTv;

    public UserEditItem(Context context) {
        this(context, null);
    }

    public UserEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot is true, so the inflated views become children of this row and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_user_edit_item, this, true);
        TextView label = (TextView) findViewById(R.id.user_edit_label);
        editText = (EditText) findViewById(R.id.user_edit_text);
        rightTv = (TextView) findViewById(R.id.user_edit_right);

        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        label.setText(array.getText(0));
        editText.setHint(array.getText(1));
        // A missing or zero maxLength adds no filter, so length is then unlimited. A value of 5
        // installs a LengthFilter that cuts input at 5 characters.
        int maxLength = array.getInt(2, 0);
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // Without an inputType attribute the field falls back to plain text.
        editText.setInputType(array.getInt(3, InputType.TYPE_CLASS_TEXT));
        // Recycled once all four values are read; the array must not be used after this.
        array.recycle();

        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is only updated when the text changes, so a field that is disabled
                // when its text is set keeps the button hidden.
                rightTv.setVisibility(s.length() > 0 && editText.isEnabled() ? VISIBLE : GONE);
            }
        });
    }

    public EditText getEditTextView() {
        return editText;
    }

    /** 右侧的清除按钮 */
    public TextView getRightTvShow() {
        return rightTv;
    }
}
