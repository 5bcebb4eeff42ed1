package com.garritia.baseframe.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.List;

/**
 * Application 基类：按名称取 SharedPreferences，保存接口地址等配置
 */
public class BaseFrameApplication extends Application {

    protected String apiBaseUrl;
    protected String fileBaseUrl;
    protected String liveBaseUrl;
    protected String verifiedStatus;

    /**
     * 当前是否为主进程（进程名等于包名）；取不到进程列表时按主进程处理
     */
    public boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return getPackageName().equals(process.processName);
                }
            }
        }
        return true;
    }

    public SharedPreferences getPrefs(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 保存接口、文件、直播的地址和当前用户的认证状态
     */
    public void initConfig(String apiBaseUrl, String fileBaseUrl, String liveBaseUrl, String verifiedStatus) {
        this.apiBaseUrl = apiBaseUrl;
        this.fileBaseUrl = fileBaseUrl;
        this.liveBaseUrl = liveBaseUrl;
        this.verifiedStatus = verifiedStatus;
    }
}
