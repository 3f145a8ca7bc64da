/*
 * Queries the media store for JPEG and PNG images on a new background thread. It hands the cursor
 * to a callback posted to the main looper, so scanComplete runs on the UI thread.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 在后台查询手机里的jpeg/png图片，查完在主线程回调
 */
public class ImageScanner {
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
    private final Context mContext;

    public ImageScanner(Context context) {
        // The application context is kept so the background thread holds no Activity.
        mContext = context.getApplicationContext();
    }

    // 游标含_id、_data（路径）、date_added（秒），按添加时间倒序；查不到时为空游标，由回调方关闭
    public void scanImages(final ScanCompleteCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Cursor query = null;
                try {
                    // The two arguments fill the two placeholders in order, and rows come newest
                    // first by DATE_ADDED.
                    query = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
                } catch (Exception e) {
                    // Any query failure is only logged, and the empty cursor below takes its
                    // place.
                    e.printStackTrace();
                }
                // An empty MatrixCursor with the same columns means the callback never receives
                // null and can look up columns as usual.
                final Cursor cursor = query != null ? query : new MatrixCursor(PROJECTION);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.scanComplete(cursor);
                    }
                });
            }
        }.start();
    }

    /**
     * Called once per scanImages call, on the main thread.
     */
    public interface ScanCompleteCallBack {
        void scanComplete(Cursor cursor);
    }
}
