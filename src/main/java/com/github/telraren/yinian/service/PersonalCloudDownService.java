/*
 * Works through the list passed to the constructor on one background thread: startDownload creates
 * downloadPath and starts the thread, and downloadBitmap handles the first entry and then calls
 * itself. Because listURL is the caller's own list, entries are removed from it as they are saved,
 * and what remains after a failure is what was not saved. Each saved file is also added to
 * application.mNativeImageListDay. Progress is counted in size against totalsize.
 */
package com.github.telraren.yinian.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.github.telraren.yinian.bean.YNPersonalBeifen;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.util.MD5Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Downloads each entry's thumbnail one at a time to external storage, registers it with the media
 * store and reports it by broadcast. listener.onFinish fires once the count of saved entries
 * reaches the list size taken at construction; an IOException calls onFailed and stops the rest.
 */
public class PersonalCloudDownService {
    private Context context;
    private String downloadPath;
    private static String TAG = "DownloadService";
    private List<YNPersonalBeifen> listURL;
    DownloadStateListener listener;
    /**
     * Entries saved so far, raised only in statDownloadNum.
     */
    private int size = 0;
    /**
     * List size fixed at construction; with an empty list nothing is ever counted, so onFinish is
     * never called.
     */
    private int totalsize = 0;
    /**
     * Static, so every instance counts under one shared monitor.
     */
    private static Object lock = new Object();
    private BaseApplication application;

    private static final String CACHE_FILENAME_PREFIX = "cache_";
    public static final int IO_BUFFER_SIZE = 8 * 1024;
    private static ExecutorService SINGLE_TASK_EXECUTOR = null;
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(1);
    private static final ExecutorService FULL_TASK_EXECUTOR = null;
    private static final ExecutorService DEFAULT_TASK_EXECUTOR = LIMITED_TASK_EXECUTOR;
    MediaScannerConnection msc;

    public interface DownloadStateListener {
        void onFinish();
        void onFailed();
    }

    public PersonalCloudDownService(String downloadPath, List<YNPersonalBeifen> list, DownloadStateListener listener,
                                    Context context, BaseApplication application) {
        this.downloadPath = downloadPath;
        this.listURL = list;
        this.totalsize = list.size();
        this.listener = listener;
        this.context = context;
        this.application = application;
    }

    public void startDownload() {
        // Only this folder is created here; downloadBitmap writes to yinian/YiNian under the
        // external storage root, a folder it does not create.
        File dir = new File(downloadPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    downloadBitmap();
                }catch (RejectedExecutionException e){
                    Log.i("xjs","RejectedExecutionException==>");
                    e.printStackTrace();
                    Log.e(TAG, "thread pool rejected error");
                    listener.onFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed();
                }
            }
        }.start();
    }

    private void downloadBitmap() {
        // An empty list does nothing and calls no listener method.
        if(listURL.size()==0)
            return;
        final YNPersonalBeifen nPerBeifen = listURL.get(0);
        String imageUrl = nPerBeifen.getThumbnail();
        // Named by the current time in milliseconds, e.g. yn_<millis>.jpg, so each download gets
        // its own file.
        final File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yinian/YiNian/yn_" + System.currentTimeMillis() + ".jpg");
        if(cacheFile.exists()){
            cacheFile.delete();
        }
        try {
            final URL url = new URL(imageUrl);
            // try-with-resources closes both streams even when reading or writing fails; the bytes
            // are copied unchanged in 1 KB chunks.
            try (DataInputStream dis = new DataInputStream(url.openStream());
                 FileOutputStream fos = new FileOutputStream(cacheFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = dis.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
            }
            Log.i("xjs","cacheFile.getAbsolutePath()===>"+cacheFile.getAbsolutePath());
            Log.i("xjs","cacheFile.getName()===>"+cacheFile.getName());
            // MD5 of the bytes actually written, sent in the broadcast and stored with the new
            // entry.
            String md5 = MD5Util.getFileMD5String(cacheFile);

            //        将下载的图片的信息保存到内存中
            Intent intent = new Intent("XiazaiCompelteUpdate");
            intent.putExtra("picaddress",cacheFile.getAbsolutePath());
            intent.putExtra("downmd5",md5);
            context.sendBroadcast(intent);

            String dateformt = "yyyy-MM-dd "+"HH:mm:ss";
            String createtime = new SimpleDateFormat(dateformt).format(new Date(cacheFile.lastModified()));
            application.mNativeImageListDay.add(new YNPersonalBeifen(cacheFile.getAbsolutePath(),"",createtime,md5,0,0));

            //写入系统媒体库并扫描文件
            ContentValues values = new ContentValues(7);
            values.put(MediaStore.Images.ImageColumns.TITLE, cacheFile.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, cacheFile.getName());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DATA, cacheFile.getAbsolutePath());
            // Registers the file with the media store by its path, titled with its file name.
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            msc = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
                
                @Override
                public void onMediaScannerConnected() {
                    msc.scanFile(cacheFile.getParentFile().getAbsolutePath(), cacheFile.getName());
                }
                
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    msc.disconnect();
                }
            });
            // Drops every entry with this thumbnail URL, so a repeated URL is fetched only once;
            // each entry dropped is counted.
            for(Iterator<YNPersonalBeifen> iterator = listURL.iterator(); iterator.hasNext();){
                YNPersonalBeifen personal = iterator.next();
                if(imageUrl.equals(personal.getThumbnail())){
                    iterator.remove();
                    statDownloadNum();
                }
            }
            Log.i("xjs","减少后的==listURL。sss==>"+listURL.size());
            // Recurses once per distinct URL, so the call depth grows with the number of distinct
            // thumbnails.
            if(listURL.size()!=0){
                downloadBitmap();
            }
        } catch (IOException e) {
            Log.e(TAG, "download " + nPerBeifen.getThumbnail() + " error");
            listener.onFailed();
        }
    }

    /**
     * Counts one saved entry under the lock; onFinish is called only when the count equals
     * totalsize exactly.
     */
    private void statDownloadNum() {
        synchronized (lock) {
            size = size + 1;
            Log.i("xjs", "lock+size==>"+size);
            // For three entries where two share a URL, the first download counts 2 and the second
            // brings size to 3, equal to totalsize, so onFinish fires on the download thread.
            if(size == totalsize){
                Log.d(TAG, "download finished total " + size);
                listener.onFinish();
            }
        }
    }

}
