// Stand-in for the Umeng share SDK log helper: forwards to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
}
