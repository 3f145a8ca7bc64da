/*
 * Downloads a list of image URLs one after another on a single background thread, saving each
 * under the external storage folder yinian/YiNian with a "yn_" prefix and asking the media scanner
 * to index it. startDownload creates downloadPath and starts the thread. downloadBitmap then takes
 * the first URL, saves it, removes every copy of that URL from the shared list and calls itself
 * until the list is empty. statDownloadNum counts each removed copy, broadcasts the running count,
 * and calls onFinish when the count reaches the list size taken at construction. An IOException
 * reports onFailed and stops the remaining downloads.
 */
package com.github.telraren.yinian.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.github.telraren.yinian.BaseApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimelineDownService {

    public static final int IO_BUFFER_SIZE = 8 * 1024;
    private int size = 0;
    private int totalsize = 0;
    /**
     * Shared with the caller; this class removes entries from it as they are downloaded.
     */
    private List<String> listURL;
    private String downloadPath;
    private static String TAG = "xjs";
    DownloadStateListener listener;
    private Context context;
    private BaseApplication application;
    MediaScannerConnection msc;

    private static final String CACHE_FILENAME_PREFIX = "cache_";
    private static final ExecutorService FULL_TASK_EXECUTOR = null;
    private static ExecutorService SINGLE_TASK_EXECUTOR;
    private static Object lock = new Object();
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.
            newFixedThreadPool(1);
    private static final ExecutorService DEFAULT_TASK_EXECUTOR = LIMITED_TASK_EXECUTOR;

    public TimelineDownService(String downloadPath, List<String>
            listURL, DownloadStateListener listener, Context context, BaseApplication application) {
        this.downloadPath = downloadPath;
        this.listURL = listURL;
        // totalsize includes duplicate URLs, which matches statDownloadNum counting every removed
        // copy.
        this.totalsize = listURL.size();
        this.listener = listener;
        this.context = context;
        this.application = application;
    }

    /**
     * Creates the download folder if it is missing, then downloads on a new thread so the caller
     * is not blocked.
     */
    public void startDownload() {
        File fileDown = new File(downloadPath);
        if (!fileDown.exists()) {
            fileDown.mkdirs();
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                downloadBitmap();
            }
        }.start();
    }

    /**
     * 利用单个线程启动下载
     */
    private void downloadBitmap() {
        // An empty list returns without any listener call, so no onFinish is reported for it.
        if (listURL.size() == 0) {
            return;
        }
        String downUrlStr = listURL.get(0);
        /**
         * 保存图片到本地
         */
        // The name runs from after ".com/" (or the last "/") up to "?" or the end. For
        // ".com/abc.jpg?v=1" the name is "abc.jpg".
        int nameEnd = downUrlStr.indexOf("?") < 0 ? downUrlStr.length() : downUrlStr.indexOf("?");
        int nameStart = downUrlStr.indexOf(".com/");
        nameStart = nameStart < 0 ? downUrlStr.lastIndexOf('/', nameEnd) + 1 : nameStart + 5;
        String nameStr = downUrlStr.substring(nameStart, nameEnd);
        Log.i("xjs", "downpath===>" + nameStr);
        // The file goes under the external storage root, not under downloadPath. An existing file
        // with the same name is deleted first.
        File openFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/yinian/YiNian/yn_"+nameStr);
        if(openFile.exists())
            openFile.delete();
        try {
            URL url = new URL(downUrlStr);
            // try-with-resources closes both streams before the file is announced, so the scanner
            // sees the complete file.
            try (DataInputStream in = new DataInputStream(url.openStream());
                 FileOutputStream out = new FileOutputStream(openFile)) {
                int len = 0;
                byte[] buf = new byte[1024];//定义缓冲区buf和每次读取字节长度len

                /**
                 * 将文件写入本地
                 */
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            Log.i(
                    "xjs",
                    "cacheFile.getAbsolutePath()===>" + openFile.getAbsolutePath());

            /**
             * 通知本地库
             */
            Uri data = Uri.parse("file://" + openFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(data);
            context.sendBroadcast(intent);
            // Removes every copy of this URL, so each distinct URL is fetched once; each copy is
            // counted.
            Iterator<String> iterator = listURL.iterator();
            while (iterator.hasNext()) {
                if (downUrlStr.equals(iterator.next())) {
                    iterator.remove();
                    statDownloadNum();
                }
            }
            Log.i(
                    "xjs",
                    "减少后的==listURL。sss==>" + listURL.size());
            // The next URL is handled by a recursive call on the same thread, so call depth grows
            // with the number of distinct URLs.
            if (listURL.size() != 0) {
                downloadBitmap();
            }


        } catch (IOException e) {
            // A malformed URL also lands here. The failed URL stays at the head of the list, and
            // no later URL is tried.
            Log.e(TAG, "download " + downUrlStr + " error");
            listener.onFailed();
        }
    }

    private void statDownloadNum() {
        // The lock is static and shared by all instances, while size and totalsize belong to this
        // instance. Example: list [u1, u1, u2] gives totalsize 3. The first download counts 1 and
        // 2, and the second counts 3 and calls onFinish.
        synchronized (lock) {
            size++;
            context.sendBroadcast(new Intent("com.github.telrarenUPDATEDOWNNUMS").putExtra("size", size));
            Log.i(
                    "xjs",
                    "lock+size==>" + size);
            if (size == totalsize) {
                Log.d(TAG, "download finished total " + size);
                listener.onFinish();
            }
        }

    }

    /**
     * onFinish comes once, when every counted URL is done; onFailed comes on the first download
     * error.
     */
    public interface DownloadStateListener {
        void onFinish();

        void onFailed();
    }

}
