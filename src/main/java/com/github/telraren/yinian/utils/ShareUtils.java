/*
 * Builds a Bundle of QQ share parameters for a link with a title and summary, and passes it to the
 * Tencent SDK with the caller's listener.
 */
package com.github.telraren.yinian.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 第三方分享
 */
public class ShareUtils {

    // 以图文链接分享邀请到QQ好友
    public static void onInvateFromQQ(Tencent tencent, Activity activity, String url, String title,
                                      String summary, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1); // QQShare.SHARE_TO_QQ_TYPE_DEFAULT
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("appName", "忆年");
        tencent.shareToQQ(activity, params, listener);
    }
}
