// Stand-in for the Tencent QQ SDK: only what the app calls; no real QQ.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
