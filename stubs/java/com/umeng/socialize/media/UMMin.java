// Stand-in for the Umeng share SDK: only what the app calls; no real sharing.
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    public UMMin(String url) { super(url); }
    public void setPath(String path) {}
    public void setUserName(String userName) {}
}
