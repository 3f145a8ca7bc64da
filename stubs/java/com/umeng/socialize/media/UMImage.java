// Stand-in for the Umeng share SDK: only what the app calls; no real sharing.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import java.io.File;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {}
    public UMImage(Context context, String url) {}
    public UMImage(Context context, File file) {}
    public UMImage(Context context, int resId) {}
}
