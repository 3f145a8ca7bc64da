/*
 * Sends a tagged message to the android.util.Log method that matches a level constant; the
 * two-argument form always logs at INFO.
 */
package com.github.telraren.yinian.utils;

/**
*************************************************************************************************************************
* 名称：    Logger
* 描述：    按日志级别输出日志
*************************************************************************************************************************
*/
public class Logger {
    public static void show(String TAG, String msg) {
        show(TAG, msg, android.util.Log.INFO);
    }

    public static void show(String TAG, String msg, int level) {
        // The level is matched against the android.util.Log constants, from VERBOSE through ERROR.
        switch (level) {
            case android.util.Log.VERBOSE:
                android.util.Log.v(TAG, msg);
                break;
            case android.util.Log.DEBUG:
                android.util.Log.d(TAG, msg);
                break;
            case android.util.Log.INFO:
                android.util.Log.i(TAG, msg);
                break;
            case android.util.Log.WARN:
                android.util.Log.w(TAG, msg);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(TAG, msg);
                break;
            // Any other value, such as Log.ASSERT or 0, is logged as INFO.
            default:
                android.util.Log.i(TAG, msg);
                break;
        }
    }
}
