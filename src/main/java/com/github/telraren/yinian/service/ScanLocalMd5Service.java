/*
 * Builds the app-wide list of local photos with their MD5 hashes, on a background thread started
 * when the service receives the "scanstart" action. The thread asks the MediaStore for image rows
 * and reduces them to distinct folders that are not hidden, then lists each folder's JPEG and PNG
 * files of at least 5 KB. A list saved under "Md5List" acts as a cache, so only files whose path
 * it lacks are hashed and appended. Entries whose files still exist are copied into
 * application.mNativeImageListDay, duplicates by MD5 are dropped, mNativeImageListScanned is set
 * true, and the cache is saved back.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.bean.YNImageFloder;
import com.github.telraren.yinian.bean.YNPersonalBeifen;
import com.github.telraren.yinian.bean.YNpersonalBeifenList;
import com.github.telraren.yinian.util.MD5Util;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ScanLocalMd5Service extends BaseIntentService {

    /**
     * Seen-set of folder paths, used while walking the cursor so each folder is added once; it is
     * cleared after the walk.
     */
    private HashSet<String> pcloudmDirPaths = new HashSet<String>();
    private List<YNImageFloder> pcloudImageFloders = new ArrayList<YNImageFloder>();
    /**
     * Copy of the saved cache entries, used only to test whether a file path was hashed before.
     */
    private List<YNPersonalBeifen> mNativeImageList = new ArrayList<YNPersonalBeifen>();

    public ScanLocalMd5Service() {
        super("ScanLocalMd5Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Marks the scan unfinished first, so mNativeImageListScanned reads false during the scan and
     * stays false when storage is not mounted and nothing runs. The work runs on its own thread,
     * so onHandleIntent returns before the scan ends.
     */
    private void getLocalImages() {
        application.mNativeImageListScanned = false;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor mCursor = null;
                // Both lists are cleared before refilling, so repeated scans do not stack entries.
                application.mNativeImageListDay.clear();
                pcloudImageFloders.clear();
                mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    YNImageFloder imageFloder = null;
                    // Folders whose path contains "/." are hidden folders, such as
                    // /sdcard/.thumbs, and are skipped.
                    if (dirPath.contains("/.")) {
                        continue;
                    }
                    if (pcloudmDirPaths.contains(dirPath)) {
                        continue;
                    }
                    imageFloder = new YNImageFloder();
                    imageFloder.setDir(dirPath);
                    pcloudmDirPaths.add(dirPath);
                    pcloudImageFloders.add(imageFloder);
                }
                // The cursor only supplies folders. Files are listed from disk below, so images in
                // a known folder that the MediaStore lacks are still found.
                mCursor.close();
                pcloudmDirPaths.clear();
                YNpersonalBeifenList personalBeifenList = null;
                boolean md5Exist = true;
                Object obj = (YNpersonalBeifenList) application.readObject("Md5List");
                // md5Exist ends true when there is no usable cache (null or empty), and then every
                // file is hashed. When it is false, the cached entries are kept and only paths not
                // already in the cache are hashed.
                if (obj == null || ((YNpersonalBeifenList) obj).getmNativeImageListDay().size() == 0) {
                    md5Exist = true;
                    personalBeifenList = new YNpersonalBeifenList();
                } else {
                    md5Exist = false;
                    personalBeifenList = (YNpersonalBeifenList) obj;
                    mNativeImageList.clear();
                    mNativeImageList.addAll(personalBeifenList.getmNativeImageListDay());
                }
                List<File> mFileImageFloders = new ArrayList<File>();
                /**
                 * 扫描目前手机上的所有图片
                 */
                for (int index = 0; index < pcloudImageFloders.size(); index++) {
                    YNImageFloder mImageFloder = pcloudImageFloders.get(index);
                    File[] fileArray = new File(mImageFloder.getDir()).listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            String filenameStr = pathname.getName().toLowerCase();
                            // Keeps files of at least 5120 bytes whose lowercase name has no ".9"
                            // and ends in .jpg, .png or .jpeg. A null result for an unreadable
                            // folder is skipped below.
                            return pathname.length() >= 1024 * 5 && !filenameStr.contains(".9") && (filenameStr.endsWith(".jpg") || filenameStr.endsWith(".png") || filenameStr.endsWith(".jpeg"));
                        }
                    });
                    if (fileArray != null) {
                        for (int j = 0; j < fileArray.length; j++) {
                            mFileImageFloders.add(fileArray[j]);
                        }
                    }
                }
                // Each new entry holds the path, an empty second field, the last-modified time as
                // yyyy-MM-dd HH:mm:ss, the MD5 and two zeros. A failure on one file is caught and
                // logged, so the loop goes on with the rest.
                for (int index = 0; index < mFileImageFloders.size(); index++) {
                    try {
                        if (md5Exist) {
                            personalBeifenList.getmNativeImageListDay().add(new YNPersonalBeifen(mFileImageFloders.get(index).getAbsolutePath(), "", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mFileImageFloders.get(index).lastModified())), MD5Util.getFileMD5String(mFileImageFloders.get(index)), 0, 0));
                        } else {
                            if (!ClickMd5PathExist(mNativeImageList, mFileImageFloders.get(index).getAbsolutePath())) {
                                personalBeifenList.getmNativeImageListDay().add(new YNPersonalBeifen(mFileImageFloders.get(index).getAbsolutePath(), "", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mFileImageFloders.get(index).lastModified())), MD5Util.getFileMD5String(mFileImageFloders.get(index)), 0, 0));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                /**
                 * 判断文件是否存在
                 */
                for (int index = 0; index < personalBeifenList.getmNativeImageListDay().size(); index++) {
                    if (new File(personalBeifenList.getmNativeImageListDay().get(index).getPicAddress()).exists()) {
                        application.mNativeImageListDay.add(personalBeifenList.getmNativeImageListDay().get(index));
                    }
                }
                removeDuplicate(application.mNativeImageListDay);
                // The flag turns true only after duplicates are removed, so readers that wait for
                // it see the final list.
                application.mNativeImageListScanned = true;
                application.saveObject(personalBeifenList, "Md5List");
            }
        }).start();
    }

    /**
     * 删除MD5重复的数据
     *
     * @param list
     */
    public void removeDuplicate(List<YNPersonalBeifen> list) {
        // Keeps the first entry for each MD5 and removes later ones in place. j runs from the end
        // down to i+1, so a removal does not shift an unchecked element under the index. Example:
        // MD5s [a, b, a, a] with i=0 removes index 3, then index 2, leaving [a, b].
        for(int i=0;i<list.size()-1;i++)
        {
            for(int j=list.size()-1;j>i;j--)
            {
                if(list.get(j).getMd5().equals(list.get(i).getMd5()))
                {
                    list.remove(j);
                }
            }
        }
    }

    /**
     * 判断传输Md5点击的路径是否存在list集合中
     */
    public boolean ClickMd5PathExist(List<YNPersonalBeifen> mNativeImageList, String path) {
        // Linear scan with exact string match. It keeps going after a match and returns false for
        // an empty list.
        boolean isPathExist = false;
        for (int i = 0; i < mNativeImageList.size(); i++) {
            if (mNativeImageList.get(i).getPicAddress().equals(path)) {
                isPathExist = true;
            }
        }
        return isPathExist;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the action "scanstart" starts a scan; other actions do nothing.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "scanstart":
                getLocalImages();
                break;
        }
    }

}
