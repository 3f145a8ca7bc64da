/*
 * A bound service whose binder returns the service itself, so a client can call addObserver. Each
 * registration pushes the application's current unread count from BaseApplication.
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
 * 消息页绑定的服务：观察者登记后即收到应用保存的未读消息数（BaseApplication.getYnCount）
 */
public class MsgService extends Service {

    private final MsgBinder binder = new MsgBinder();
    /**
     * setChanged is called before every notify, because Observable otherwise skips the
     * notification.
     */
    private final Observable counts = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    public class MsgBinder extends Binder {
        public MsgService getService() {
            return MsgService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addObserver(Observer observer) {
        counts.addObserver(observer);
        // Every observer registered so far receives the count again, not only the new one.
        counts.notifyObservers(BaseApplication.getInstance().getYnCount());
    }
}
