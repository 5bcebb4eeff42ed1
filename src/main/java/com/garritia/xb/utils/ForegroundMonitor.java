/*
 * Tracks whether any activity of the app is visible by counting start and stop lifecycle
 * callbacks, and tells one listener when the count rises from zero or falls back to zero. One
 * shared instance registers itself with the Application on the first getInstance call, so counting
 * begins only from that point. Of the lifecycle callbacks, only onActivityStarted and
 * onActivityStopped do any work.
 */
package com.garritia.xb.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 监听app前后台切换: 有界面可见时在前台, 最后一个界面不可见时转到后台
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private static ForegroundMonitor instance;

    /**
     * Number of activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedCount = 0;
    private ForegroundListener listener;

    /**
     * Registration happens only when the instance is created, so later calls with other contexts
     * neither register again nor change anything.
     */
    public static ForegroundMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundMonitor();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 reports foreground: opening a second activity takes the count
        // from 1 to 2 and stays silent.
        if (startedCount == 1 && listener != null) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Background is reported only when the last started activity stops; with no listener set
        // yet, the change is still counted but not reported.
        if (startedCount == 0 && listener != null) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
