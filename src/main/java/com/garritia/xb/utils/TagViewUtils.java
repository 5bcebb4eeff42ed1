/*
 * Builds tag TextViews in code with fixed dp margins and padding. createTagView uses a fixed tag
 * background and picks the text colour by position from a three-entry palette. It then passes
 * everything to createStyledTagView, which lays out and colours the view and stores the position
 * on it.
 */
package com.garritia.xb.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.xb.R;

/**
 * 生成标签TextView
 */
public class TagViewUtils {

    /**
     * 标签文字颜色按位置轮换
     */
    private static final int[] TAG_COLORS = {R.color.center_blue, R.color.main_champion_tag_text_color, R.color.xb_main_color};

    public static TextView createTagView(Context context, String text, int position, int textSize) {
        // The colour index wraps with position, so position 4 takes the second colour (4 % 3 = 1).
        return createStyledTagView(context, text, position, textSize,
                context.getResources().getDrawable(R.drawable.specialty_tag_champion_bg), 0,
                context.getResources().getColor(TAG_COLORS[position % TAG_COLORS.length]));
    }

    /**
     * @param background 标签背景, 是纯色形状时用 backgroundColor 填充(为0则保持原色)
     */
    public static TextView createStyledTagView(Context context, String text, int position, int textSize,
                                               Drawable background, int backgroundColor, int textColor) {
        TextView tagView = new TextView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // gap is 4 dp in pixels, for example 8 px at density 2.0; the right margin is twice that
        // and the vertical padding half of it.
        int gap = dp(context, 4);
        params.setMargins(0, gap, gap * 2, gap);
        tagView.setLayoutParams(params);
        tagView.setPadding(gap * 2, gap / 2, gap * 2, gap / 2);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tagView.setTextColor(textColor);
        // The drawable is mutated before recolouring, so other drawables sharing the same resource
        // state keep their colour; a non-gradient drawable, or a colour of 0, keeps its own look.
        if (backgroundColor != 0 && background instanceof GradientDrawable) {
            background = background.mutate();
            ((GradientDrawable) background).setColor(backgroundColor);
        }
        tagView.setBackground(background);
        tagView.setText(text);
        // The position is stored on the view as an Integer tag.
        tagView.setTag(position);
        return tagView;
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel, so 4 dp at density 1.5 gives 6.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
