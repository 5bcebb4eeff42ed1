/*
 * Binds itself to RemoteService and, whenever that connection drops, restarts and rebinds it; it
 * also asks the server for the latest app version every hour. Its binder answers getServiceName
 * through ProgressServiceStub. onStart does the binding and replaces the hourly timer, and
 * onDestroy cancels the timer. The version result is saved in BaseApplication as a "V"-prefixed
 * version string or as an empty string.
 */
package com.garritia.xb.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.AppInfo;
import com.garritia.xb.ui.BaseApplication;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LocalService extends Service {
    private LocalBinder binder;
    private RemoteServiceConnection connection;
    private Timer timer;
    private TimerTask versionCheckTask;//版本检测的task
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        // The same connection object is reused for every bind and rebind, so onServiceDisconnected
        // can pass it back.
        connection = new RemoteServiceConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (versionCheckTask != null) {
            versionCheckTask.cancel();
        }
    }

    /**
     * The default onStartCommand forwards here, so this runs on each start request.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        bindService(new Intent(this, RemoteService.class), connection, Context.BIND_IMPORTANT);
        versionCheckTask = new TimerTask() {
            @Override
            public void run() {
                checkVersion();
            }
        };
        // Cancelling the previous timer keeps only one hourly check however often the service is
        // started.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first check runs after one hour (60 * 60 * 1000 = 3,600,000 ms), then once per hour
        // on the Timer's own thread.
        timer.schedule(versionCheckTask, 60 * 60 * 1000, 60 * 60 * 1000);
    }

    private class LocalBinder extends IProgressService.ProgressServiceStub {
        @Override
        public String getServiceName() throws RemoteException {
            return "this is localService";
        }
    }


    private class RemoteServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("service", "本地服务启动");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d("service", "远程服务被杀死");
            // RemoteService is started as well as bound, so it comes back as a started service.
            startService(new Intent(LocalService.this, RemoteService.class));
            bindService(new Intent(LocalService.this, RemoteService.class), connection, Context.BIND_IMPORTANT);
        }
    }

    /**
     * 获取版本号
     */
    private void checkVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceOs", "Android");
        // Failures are ignored, and the saved version stays as it was until the next hourly run.
        ApiClient.post(String.format(ApiUrls.versionUrl, "Android"), params, new ResponseCallback<AbsResponse<AppInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<AppInfo> response) {
                handleVersion(response);
            }


            public void handleVersion(AbsResponse<AppInfo> absResponse){
                // Nothing is saved unless the call succeeded and returned a non-empty version.
                if (absResponse != null && absResponse.isSuccess() && absResponse.getData() != null && !TextUtils.isEmpty(absResponse.getData().getVersion())) {
                    String localVersion = ProfessionUtils.getVersionName(BaseApplication.getInstance().getBaseContext());
                    String serVersion = absResponse.getData().getVersion();
                    if(ProfessionUtils.needUpdate(localVersion, serVersion)){ //本地版本有更新
                        // For example, a server version of 1.2 is saved as "V1.2" when needUpdate
                        // returns true; otherwise the empty string clears any earlier value.
                        BaseApplication.getInstance().saveNewVersion("V" + serVersion);
                    } else {
                        BaseApplication.getInstance().saveNewVersion("");
                    }
                }
            }
        });
    }
}
