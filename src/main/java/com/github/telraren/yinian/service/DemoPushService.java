/*
 * A push service that does no work of its own: it only asks the system to restart it after it is
 * killed and refuses binding.
 */
package com.github.telraren.yinian.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务，由PushManager.initialize注册，推送进程在其中运行
 */
public class DemoPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY makes the system recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
