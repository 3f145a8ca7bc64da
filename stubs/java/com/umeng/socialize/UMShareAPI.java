// Stand-in for the Umeng share SDK: only what the app calls; every sign-in answers as a user who cancels.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static void cancel(SHARE_MEDIA p, int action, UMAuthListener l) {
        if (l != null) post(() -> { l.onStart(p); l.onCancel(p, action); });
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) { cancel(platform, 0, listener); }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) { cancel(platform, 1, listener); }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) { cancel(platform, 2, listener); }

    /**
     * This always gives true here, whereas the SDK checks whether the platform's client app is
     * installed on the device.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) { return true; }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
