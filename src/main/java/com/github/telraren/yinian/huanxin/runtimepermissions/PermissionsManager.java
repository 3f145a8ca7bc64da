/*
 * Keeps the last known result for each runtime permission in one eagerly created instance.
 * notifyPermissionsChange records GRANTED, DENIED or NOT_FOUND for each requested permission.
 */
package com.github.telraren.yinian.huanxin.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录运行时权限的授权结果，由Activity的onRequestPermissionsResult通知
 */
public class PermissionsManager {
    private static final PermissionsManager instance = new PermissionsManager();
    private final Map<String, Permissions> states = new HashMap<>();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length; i++) {
            Permissions state = Permissions.NOT_FOUND;
            // A permission past the end of results is recorded as NOT_FOUND; for example, three
            // permissions with two results leave the third NOT_FOUND. A repeated permission keeps
            // its last result.
            if (i < results.length) {
                state = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
            }
            states.put(permissions[i], state);
        }
    }
}
