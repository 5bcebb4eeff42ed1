/*
 * Small working replacement for zhy's TagFlowLayout (not served): shows an adapter's tags in
 * wrapped rows; a tap toggles the tag's selected state (what a state_selected background shows)
 * and is passed to the OnTagClickListener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    private <T> void addTag(TagAdapter<T> adapter, final int position) {
        final View tag = adapter.getView(this, position, adapter.getItem(position));
        tag.setClickable(true);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tag.setSelected(!tag.isSelected());
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            }
        });
        addView(tag);
    }
}
