/*
 * Compares a version string from the server with the installed version name. If the server version
 * is not newer, a toast is shown. Otherwise a dialog shows the server message, and its download
 * button queues the URL with the system DownloadManager. The comparison goes by numeric
 * dot-separated parts.
 */
package com.github.telraren.yinian.service;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.github.telraren.yinian.util.SystemUtils;

/**
 * 版本更新：服务器上的版本比当前版本新时提示下载
 */
public class UpdateManager {

    private String versionNo, versionUrl, message;
    private Context context;

    public UpdateManager(String versionNo, String versionUrl, String message, Context context) {
        this.versionNo = versionNo;
        this.versionUrl = versionUrl;
        this.message = message;
        this.context = context;
    }

    public void checkUpdate() {
        // Only a positive result means the server version is newer. If the installed name is "",
        // every part counts as 0, so any server version with a nonzero part is treated as newer.
        if (compare(versionNo, SystemUtils.getVersionName(context)) <= 0) {
            Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context).setTitle("版本更新").setMessage(message)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(versionUrl));
                        // The download notification stays visible after the download completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                    }
                }).setNegativeButton("以后再说", null).show();
    }

    /** 按点分的数字比较版本号 */
    private static int compare(String a, String b) {
        // Parts are compared numerically, left to right, and the first difference decides. For
        // example "1.10" vs "1.9" gives 10 - 9 = 1, and "1.2" vs "1.2.0" gives 0 because a missing
        // part counts as 0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        // Non-digits are stripped from each part, so "3-beta" counts as 3, and a part with no
        // digits counts as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
