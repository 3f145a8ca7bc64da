// Stand-in for the Getui push SDK: only what the app calls; registers nothing, receives nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() { return INSTANCE; }

    public void initialize(Context context, Class<?> userServiceClass) {}
}
