/*
 * Row built entirely in code from an icon, a title read from android:text, and a value text. The
 * whole row is clickable and reports its own view id to an optional listener. Callers fill the
 * icon with setLeftImage and the value through getEditTextView.
 */
package com.garritia.xb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置条目: 左侧图标和标题(android:text), 右侧是当前值; 点击整条时把条目的 id 交给监听
 */
public class UserSettingItem_Setting extends LinearLayout implements View.OnClickListener {

    private ImageView leftImage;
    private TextView valueText;
    private UserSettingItemListener listener;

    public UserSettingItem_Setting(Context context) {
        this(context, null);
    }

    public UserSettingItem_Setting(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = array.getText(0);
        array.recycle();

        // 12 dp converted to pixels for the current screen density, used as left and right padding
        // around the title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        leftImage = new ImageView(context);
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView titleText = new TextView(context);
        titleText.setText(title);
        titleText.setTextColor(0xFF333333);
        titleText.setPadding(padding, 0, padding, 0);
        // Zero width with weight 1 lets the title take all space left by the icon and the value,
        // which pushes the value to the right edge.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueText = new TextView(context);
        valueText.setTextColor(0xFF999999);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setLeftImage(int resId) {
        leftImage.setImageResource(resId);
    }

    public TextView getEditTextView() {
        return valueText;
    }

    public void setUserInfoItemClickListener(UserSettingItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getId() is the id given in the layout; a row created without one reports View.NO_ID.
            listener.onUserInfoItemClick(getId());
        }
    }

    public interface UserSettingItemListener {
        void onUserInfoItemClick(int itemId);
    }
}
