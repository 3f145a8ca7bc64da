// Stand-in for the Qiniu short-video SDK: only what the app calls.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String destPath);
    void onSaveVideoFailed(int errorCode);
    void onSaveVideoCanceled();
    void onProgressUpdate(float percentage);
}
