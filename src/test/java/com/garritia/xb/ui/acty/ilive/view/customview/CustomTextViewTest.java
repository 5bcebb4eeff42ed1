/*
 * Checks that CustomTextView's measured height is three lines of font height plus padding when its
 * text is just over two screen widths long. The view is measured, laid out and measured again at
 * full screen width, with unbounded height. The test runs with the plain platform Application
 * rather than the app's own.
 */
package com.garritia.xb.ui.acty.ilive.view.customview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomTextViewTest {

    /** The view is as tall as the lines its text needs across the screen, not as the text's first layout. */
    @Test
    public void heightFollowsTheLinesTheTextNeeds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        CustomTextView view = new CustomTextView(activity);
        parent.addView(view);
        activity.setContentView(parent);

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        StringBuilder text = new StringBuilder();
        // Appends the phrase until the one-line width first passes twice the screen width, so the
        // text needs more than two lines and three are expected.
        while (view.getPaint().measureText(text.toString()) <= width * 2) {
            text.append("法律咨询 ");
        }
        view.setText(text);
        int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, free);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The second measure comes after a layout at the real width. Its height is the one
        // compared, not the height from the first pass.
        view.measure(spec, free);

        float line = view.getPaint().getFontMetrics().descent - view.getPaint().getFontMetrics().ascent;
        // For example, a line height of 20.5 px gives ceil(61.5) = 62, plus the top and bottom
        // compound padding.
        int expected = (int) Math.ceil(3 * line) + view.getCompoundPaddingTop() + view.getCompoundPaddingBottom();
        assertEquals(expected, view.getMeasuredHeight());
    }
}
