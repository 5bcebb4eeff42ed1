/*
 * Reacts to connectivity-change broadcasts by restarting BackService when the network is back but
 * its socket client is closed. A restart needs a socket client to exist, AppConstants.socketState
 * to differ from 10000, and a logged-in current user. When the network is down it only logs.
 */
package com.garritia.xb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.service.BackService;

public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 如果相等的话就说明网络状态发生了变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if(NetworkUtils.isNetworkAvailable(context)){
                if(BackService.socketClient != null && AppConstants.socketState != 10000) {//如果未执行过登录
                    if(UserManager.getInstance().getCurrentUser() == null){//退出登录的时候也不执行

                    }else{
                        // Only a closed socket leads to a start; bound and unbound users get the
                        // same startService call.
                        if(!BackService.socketClient.isOpen()){
                            if(UserManager.getInstance().isBound()) {//已绑定
                                // Starting BackService opens the socket again (onStartCommand).
                                context.startService(new Intent(context, BackService.class));
                            }else{//未绑定
                                context.startService(new Intent(context, BackService.class));
                            }
                        }
                    }
                }
            }else {
                // Nothing else happens on loss of network; the next connectivity broadcast decides
                // whether to restart.
                Log.e("网络","断网");
            }
        }
    }
}
