/*
 * A bound service whose binder returns the service itself, so a client can call addObserver. Each
 * registration pushes the application's current group items from BaseApplication.
 */
package com.github.telraren.yinian.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.github.telraren.yinian.BaseApplication;

import java.util.Observable;
import java.util.Observer;

/**
 * 相册列表页绑定的服务：观察者登记后即收到应用保存的相册列表（BaseApplication.getGroupItems）
 */
public class CameraService extends Service {

    private final CameraBinder binder = new CameraBinder();
    /**
     * Observable only notifies after setChanged, so this override marks it changed on every call.
     * Without it, notifyObservers would do nothing.
     */
    private final Observable groups = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    public class CameraBinder extends Binder {
        public CameraService getService() {
            return CameraService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addObserver(Observer observer) {
        groups.addObserver(observer);
        // The notification goes to every registered observer, not just the new one, so observers
        // added earlier receive the list again.
        groups.notifyObservers(BaseApplication.getInstance().getGroupItems());
    }
}
