// Stand-in for the Umeng share SDK: only what the app calls; no real sharing.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {}
    public void setTitle(String title) {}
    public void setThumb(UMImage thumb) {}
    public void setDescription(String description) {}
}
