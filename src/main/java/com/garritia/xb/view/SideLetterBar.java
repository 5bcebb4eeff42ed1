/*
 * Draws a fixed column of 28 index entries and turns touches on it into a selected entry.
 * dispatchTouchEvent maps the finger's Y to a slot and stores it in choose. It then tells the
 * listener and the overlay, and calls invalidate so onDraw repaints that slot in the highlight
 * colour. Lifting or cancelling resets choose to -1 and hides the overlay. The listener and the
 * overlay are both optional and can be set at any time.
 */
package com.garritia.xb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母条: 按住或滑到一个字母时回调, 并在 overlay 上显示它
 */
public class SideLetterBar extends View {
    /**
     * Two word entries followed by A to Z. The listener and the overlay get the full string, while
     * onDraw draws only its first character.
     */
    private static final String[] LETTERS = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Index of the highlighted slot, or -1 while no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each entry gets an equal slot. On a 560 px bar each slot is 20 px, the text is 12 px and
        // the first baseline sits at 16 px.
        float itemHeight = (float) height / LETTERS.length;
        paint.setTextSize(itemHeight * 0.6f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF1F6FD1") : Color.parseColor("#FF666666"));
            String text = LETTERS[i].substring(0, 1);
            float x = width / 2f - paint.measureText(text) / 2f;
            float y = itemHeight * i + itemHeight * 0.8f;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps the Y position to a slot by proportion. For example, y = 45 on a 560 px bar gives
        // 45 / 560 * 28 = 2.25, which truncates to 2, the entry "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Indices outside the array are dropped. Comparing with choose fires the callback
                // once per slot change rather than on every move event.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view, including the
        // up event that clears the selection.
        return true;
    }
}
