/*
 * Builds a request to the system crop screen and launches it for a result. The constructor fixes
 * the source image, and the output and shape setters configure the request. start sends the intent
 * and records the output address in a static field. getOutput later reads the result intent: it
 * takes the EXTRA_OUTPUT extra first, then the intent data, and falls back to that recorded
 * address. start must therefore run before getOutput for the fallback to exist.
 */
package com.github.telraren.yinian.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 调起系统裁剪："new Crop(uri).output(uri).start(activity)"，结果回到onActivityResult(REQUEST_CROP)
 */
public class Crop {
    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    // 部分裁剪程序不回传数据，此时用最近一次的输出地址
    private static Uri lastOutput;

    private final Uri source;
    private Uri output;
    /**
     * Both ratio values stay 0 until a shape method sets them, and start sends them only when both
     * are positive, so by default the crop shape is free.
     */
    private int aspectX, aspectY;
    private boolean circle;

    public Crop(Uri source) {
        this.source = source;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    // true：头像，圆形1:1裁剪
    public Crop setCropType(boolean circle) {
        this.circle = circle;
        // Only true forces 1:1; passing false keeps any ratio already set, e.g.
        // asX345Y359().setCropType(false) still crops 345:359.
        if (circle) {
            aspectX = aspectY = 1;
        }
        return this;
    }

    public Crop asSquare() {
        aspectX = aspectY = 1;
        return this;
    }

    // 相册封面比例 345:359
    public Crop asX345Y359() {
        aspectX = 345;
        aspectY = 359;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        if (circle) {
            intent.putExtra("circleCrop", "true");
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "PNG");
        // Stored before launching so getOutput can still return it when the result intent is null
        // or carries neither the extra nor data; a later start on any instance overwrites it.
        lastOutput = output;
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        if (result != null) {
            Uri uri = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (uri == null) {
                uri = result.getData();
            }
            if (uri != null) {
                return uri;
            }
        }
        // Null when start was never called or was called without an output.
        return lastOutput;
    }
}
