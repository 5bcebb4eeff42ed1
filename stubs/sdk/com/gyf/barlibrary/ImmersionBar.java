/*
 * Small working replacement for gyf's ImmersionBar (not served): makes the status bar
 * see-through with the content running under it, picks dark or light status-bar icons (a dimmed
 * bar before Android 6, whose icons can't turn dark), and fits a title bar below the status bar
 * by its height.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    /** Title bars already padded, so a second setTitleBar on the same view adds nothing. */
    private static final Map<View, Boolean> paddedBars = new WeakHashMap<>();

    private final Activity activity;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Before M the icons can't turn dark, so a dark-font request gets a dimmed bar instead.
        boolean darkIcons = darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        window.setStatusBarColor(darkFont && !darkIcons ? 0x33000000 : 0x00000000);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Makes a title bar taller by the status bar's height and pads its content below the bar. */
    public static void setTitleBar(Activity activity, View view) {
        if (view == null || paddedBars.containsKey(view)) {
            return;
        }
        paddedBars.put(view, Boolean.TRUE);
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
