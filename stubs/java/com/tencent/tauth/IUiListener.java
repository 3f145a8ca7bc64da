// Stand-in for the Tencent QQ SDK: only what the app calls; no real QQ.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError e);
    void onCancel();
}
