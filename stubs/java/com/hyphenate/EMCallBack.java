// Stand-in for Hyphenate SDK com.hyphenate.EMCallBack (async operation callback).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
