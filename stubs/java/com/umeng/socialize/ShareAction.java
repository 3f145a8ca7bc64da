// Stand-in for the Umeng share SDK: only what the app calls; every share answers as a user who cancels.
package com.umeng.socialize;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {}

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction setCallback(UMShareListener callback) { this.callback = callback; return this; }
    /**
     * Media, text, title and link are dropped here, and only the platform reaches the listener.
     */
    public ShareAction withMedia(UMImage image) { return this; }
    public ShareAction withMedia(UMWeb web) { return this; }
    public ShareAction withText(String text) { return this; }
    public ShareAction withTitle(String title) { return this; }
    public ShareAction withTargetUrl(String url) { return this; }

    public void share() {
        SHARE_MEDIA p = platform;
        UMShareListener l = callback;
        if (l != null) UMShareAPI.post(() -> { l.onStart(p); l.onCancel(p); });
    }
}
