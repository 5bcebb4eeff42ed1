/*
 * Plain stand-in for Baidu location (a device service, not served). It has no fix of its own:
 * a started client reports only the fix a test gives with setFix, on the main thread, once when
 * it starts (if a fix is set) and again each time a test sets a new one.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> started = new ArrayList<>();
    private static BDLocation fix;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    /** For tests: the device's current fix (null for none); started clients report it. */
    public static void setFix(BDLocation location) {
        fix = location;
        if (location != null) {
            for (LocationClient client : new ArrayList<>(started)) {
                client.report(location);
            }
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started.contains(this)) {
            started.add(this);
        }
        if (fix != null) {
            report(fix);
        }
    }

    public void stop() {
        started.remove(this);
    }

    private void report(final BDLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started.contains(LocationClient.this)) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
