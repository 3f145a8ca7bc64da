/*
 * Reads and writes single values in one private SharedPreferences file named "config". put picks
 * the typed setter from the value's runtime type, and each getter reads the same file, returning a
 * fixed default when the key is missing.
 */
package com.github.telraren.yinian.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    /**
     * 存储数据
     */

    public static void put(Context c, String key, Object value) {
        SharedPreferences sp = c.getSharedPreferences("config", c.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        //判断object的类型，进行存储
        if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        }else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        }
        // commit writes synchronously before returning.
        edit.commit();
    }

    public static int getInt(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences("config", c.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static Long getLong(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences("config", c.MODE_PRIVATE);
        // The default 0 is boxed, so a missing key gives 0 rather than null.
        return sp.getLong(key,0);
    }


    public static String getString(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences("config", c.MODE_PRIVATE);
        // A missing key returns a single space, not an empty string, so emptiness checks on the
        // result fail.
        return sp.getString(key, " ");
    }

    public static boolean getBoolean(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences("config", c.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }
}
