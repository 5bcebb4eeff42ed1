/*
 * Keeps LocalService alive through a mutual binding. Once started, this service binds to
 * LocalService with BIND_IMPORTANT. When that binding drops, it starts LocalService and binds it
 * again. Its own binder answers getServiceName, so LocalService can bind back to it. onCreate
 * builds the binder and the connection, and both must exist before onBind or onStart use them.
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

import com.garritia.baseframe.utils.LogUtil;

/**
 * 远程守护服务(独立进程), 与LocalService互相绑定, 一方被杀死时另一方把它重新拉起
 */
public class RemoteService extends Service {
    private RemoteBinder binder;
    private LocalServiceConnection connection;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder built in onCreate; Android calls onCreate before onBind.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new RemoteBinder();
        connection = new LocalServiceConnection();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // onStart runs for every start request, so each start repeats bindService with the same
        // connection object.
        bindService(new Intent(this, LocalService.class), connection, Context.BIND_IMPORTANT);
    }

    private class RemoteBinder extends IProgressService.ProgressServiceStub {
        @Override
        public String getServiceName() throws RemoteException {
            return "this is remoteService";
        }
    }

    private class LocalServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("service", "远程服务启动");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d("service", "本地服务被杀死");
            // startService comes first so LocalService runs on its own, then the bind restores the
            // connection; Android calls onServiceDisconnected when the bound service's process
            // goes away.
            startService(new Intent(RemoteService.this, LocalService.class));
            bindService(new Intent(RemoteService.this, LocalService.class), connection, Context.BIND_IMPORTANT);
        }
    }
}
