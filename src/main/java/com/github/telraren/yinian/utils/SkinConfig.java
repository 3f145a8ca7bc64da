/*
 * Keeps the path of the active skin package in a private SharedPreferences file behind a lazily
 * created, synchronized singleton; an empty string means no skin has been chosen.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前皮肤包的保存位置，""为默认皮肤
 */
public class SkinConfig {
    private static final String SP_NAME = "skin_config";
    private static final String KEY_SKIN_PATH = "skin_path";
    private static SkinConfig instance;
    private final SharedPreferences sp;

    private SkinConfig(Context context) {
        // The application context is used so the singleton holds no Activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SkinConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SkinConfig(context);
        }
        return instance;
    }

    public String getSkinResourcePath() {
        return sp.getString(KEY_SKIN_PATH, "");
    }

    public void setSkinResourcePath(String path) {
        // commit writes synchronously, so the path is stored before this returns; its success flag
        // is ignored.
        sp.edit().putString(KEY_SKIN_PATH, path).commit();
    }
}
