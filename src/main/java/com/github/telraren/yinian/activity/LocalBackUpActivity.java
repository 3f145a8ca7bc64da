/*
 * Scans the device's images, groups them by modification day and month, and shows them in a grid
 * with section headers, while checking the network once at start to decide on a backup. onCreate
 * registers a close receiver, reads the network type and calls getImages. getImages queries the
 * media store on a worker thread, records each image folder and remembers the largest, then posts
 * 0x110 to mHandler, which calls data2View. data2View lists every folder's image files on a second
 * thread, fills the day and month maps and section numbers, and posts 1 so the adapter is built on
 * the main thread. On Wi-Fi, showBackup asks the server for backup data. Destroying the screen
 * clears the shared selection unless a stored flag says otherwise.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalBackUpDayAdapter;
import com.github.telraren.yinian.bean.ShowBackup;
import com.github.telraren.yinian.bean.YNImageFloder;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.nativestick.StickyGridHeadersGridView;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.YNNativeComparator;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class LocalBackUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the counter keeps growing across scans and across instances of this screen; day
     * keys and month keys draw numbers from this same sequence.
     */
    private static int section = 1;

    private ProgressDialog mProgressDialog;
    private ProgressDialog mBackupDialog;

    /**
     * 所有的图片
     */
    private List<String> mImgs;

    /**
     * 专辑总文件夹
     */
    private File mImgDir;
    /**
     * 图片数量最多的文件夹的图片数量
     */
    private int mPicsSize;

    /**
     * Absolute paths of every image file found by data2View across all scanned folders, in folder
     * order.
     */
    private List<String> mfristImgsnew = new ArrayList<String>();
    /**
     * 临时的辅助类，用于防止同一个文件夹的多次扫描
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * 扫描拿到所有的图片文件夹
     */
    private List<YNImageFloder> mImageFloders = new ArrayList<YNImageFloder>();
    private List<YNImageFloder> mImageFlodersnew = new ArrayList<YNImageFloder>();
    /**
     * 原生日期分组相关
     */
    private List<YNNativeImage> mNativeImageList = new ArrayList<YNNativeImage>();
    /**
     * Month copies of the same images, each carrying a "yyyy-MM" time; they are used here only to
     * assign month section numbers.
     */
    private List<YNNativeImage> mNativeImageListMon = new ArrayList<YNNativeImage>();
    /**
     * Maps each time string to its section number. Day keys ("yyyy-MM-dd") and month keys
     * ("yyyy-MM") differ in length, so they never collide in this one map.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    /**
     * dayMap and monMap hold the images of each day or month key and are passed to the adapter
     * together with the day list.
     */
    private Map<String, List<YNNativeImage>> dayMap = new HashMap<String, List<YNNativeImage>>();
    private Map<String, List<YNNativeImage>> monMap = new HashMap<String, List<YNNativeImage>>();

    /**
     * Passed unchanged to the adapter; no code in this class reassigns it.
     */
    private boolean dayTime = true;
    private StickyGridHeadersGridView mGirdView;
    private LocalBackUpDayAdapter mAdapter;

    /**
     * 开始备份按钮
     */
    private ImageView start_backup;
    /**
     * 选择相册
     */
    private TextView tv_select;
    private TextView tv_backup;

    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;


    /**
     * 扫描完成后用来初始化数据
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x110:
                    data2View();
                    break;
                case 1:/*
                 * 加载完数据后刷新gridview的数据
				 */
                    mAdapter = new LocalBackUpDayAdapter(
                            LocalBackUpActivity.this, mNativeImageList, true, dayTime,
                            dayMap, monMap);
                    // The adapter is built only after data2View has filled the lists and maps.
                    // Dismissing the dialog here ends the loading wait begun in getImages.
                    mGirdView.setAdapter(mAdapter);
                    mProgressDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.github.telraren.CLOSEALBUM":
                    // isclearselect 1, as sent by the import screen, only closes this screen; any
                    // other value also empties the shared selection before closing.
                    Bundle extras = intent.getExtras();
                    int noClear = extras.getInt("isclearselect");
                    if (1 == noClear) {
                        finish();
                    } else {
                        Log.d("yuhao", "clearAll");
                        clearAll();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBoradcastReceiver();
        setContentView(R.layout.yn_activity_local_backup);

        // Network state is read once here and not tracked afterwards, so switching networks while
        // the screen is open leaves the backup label unchanged.
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = mConnectivityManager.getActiveNetworkInfo();
        initView();
        getImages();


        // Wi-Fi shows the running label and starts the backup request, and mobile data only shows
        // the paused label. With no network or another type, both views stay as the layout defines
        // them.
        if (netInfo != null && netInfo.isAvailable()) {

            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Toast.makeText(this, "WiFi", Toast.LENGTH_SHORT).show();
                tv_backup.setVisibility(View.VISIBLE);
                tv_backup.setText("正在备份（WiFi）");
                start_backup.setVisibility(View.GONE);
                showBackup();

            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Toast.makeText(this, "3g网络", Toast.LENGTH_SHORT).show();
                tv_backup.setVisibility(View.VISIBLE);
                tv_backup.setText("暂停备份（流量）");
                start_backup.setVisibility(View.GONE);

            }
        }
    }

    private void showBackup() {
        // Dismissed in both callbacks, and in onDestroy if the screen closes first.
        mBackupDialog = ProgressDialog.show(this, "", "");
        String urlsto = getString(R.string.BASE_URL) + getString(R.string.showBackupPhotos);
        // LinkedHashMap keeps the posted parameters in insertion order: userid, then sign.
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", application.getCurID() + "");
        mParam.put("sign", "initialize");
        StringRequest req = new StringRequest(urlsto)
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true,
                        false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // The response text is parsed with the shared gson. Only a msg equal to
                        // "success" counts, and TextUtils.equals returns false for a null msg.
                        ShowBackup showBackup = gson.fromJson(s, ShowBackup.class);
                        if (TextUtils.equals(showBackup.getMsg(), "success")) {
                            showBackup.getData();
                            Log.i("xjs","sss==>"+s);

                        } else {
                            Log.d("yuhao", "UploadToYiNian=fail");
                        }
                        mBackupDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String>
                            response) {
                        mBackupDialog.dismiss();
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);

    }

    private void initView() {
        mGirdView = (StickyGridHeadersGridView) findViewById(R.id.gv_album_gridView);
        // Three columns with non-sticky section headers.
        mGirdView.setAreHeadersSticky(false);
        mGirdView.setNumColumns(3);

        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_backup = (TextView) findViewById(R.id.tv_backup);
        start_backup = (ImageView) findViewById(R.id.start_backup);
        tv_select.setOnClickListener(this);
        findViewById(R.id.backup_back).setOnClickListener(this);

    }

    private void data2View() {
        // getImages sets mImgDir only when some folder holds at least one matching image file, so
        // null means the scan found nothing to show.
        if (mImgDir == null) {
            mProgressDialog.dismiss();
            showToast("图片没扫描到");
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {


                    // Each folder is listed again, with mImgDir reused as the current folder of
                    // the loop. Names ending in .jpg, .png, .jpeg or .gif, in any case, are added.
                    for (int j = 0; j < mImageFloders.size(); j++) {
                        mImgDir = new File((mImageFloders.get(j)).getDir());
                        File[] files = mImgDir.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File file) {
                                String filename = file.getName().toLowerCase();
                                if (filename.endsWith(".jpg")
                                        || filename.endsWith(".png")
                                        || filename.endsWith(".jpeg")
                                        || filename.endsWith(".gif"))
                                    return true;
                                return false;
                            }
                        });
                        // listFiles returns null when the folder cannot be read, and that folder
                        // then adds nothing.
                        if (files != null) {
                            for (int k = 0; k < files.length; k++) {
                                mfristImgsnew.add(files[k].getAbsolutePath());
                            }
                        }
                    }


                    mNativeImageList.clear();
                    mNativeImageListMon.clear();
                    for (int i = 0; i < mfristImgsnew.size(); i++) {

                        File file = new File(mfristImgsnew.get(i));
                        String imgPath = file.getPath();
                        // Grouping uses the file's last-modified time rather than the media store
                        // date. Each file yields one day item and a separate month item with the
                        // same path.
                        long imgTime = file.lastModified();
                        Date currentTime = new Date(imgTime);
                        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(currentTime);
                        YNNativeImage mNativeItem = new YNNativeImage(imgPath, dateString);
                        mNativeImageList.add(mNativeItem);
                        // Appends to the list for that day, or starts one, so each day key maps to
                        // all images modified on that day.
                        if (dayMap.containsKey(dateString)) {
                            List<YNNativeImage> ynNativeImages = dayMap.get(dateString);
                            ynNativeImages.add(mNativeItem);

                        } else {
                            List<YNNativeImage> ynNativeImages = new ArrayList<>();
                            ynNativeImages.add(mNativeItem);
                            dayMap.put(dateString, ynNativeImages);
                        }

                        String dateStringMon = new SimpleDateFormat("yyyy-MM").format(currentTime);
                        YNNativeImage mNativeItemMon = new YNNativeImage(imgPath, dateStringMon);
                        mNativeImageListMon.add(mNativeItemMon);

                        if (monMap.containsKey(dateStringMon)) {
                            List<YNNativeImage> ynNativeImagesMon = monMap.get(dateStringMon);
                            ynNativeImagesMon.add(mNativeItemMon);

                        } else {
                            List<YNNativeImage> ynNativeImages = new ArrayList<>();
                            ynNativeImages.add(mNativeItemMon);
                            monMap.put(dateStringMon, ynNativeImages);

                        }
                    }
                    // After sorting, each distinct time string gets the next counter value the
                    // first time it appears. With sorted day times d1, d1, d2 and the counter at
                    // 1, the items get sections 1, 1, 2 and the counter becomes 3.
                    Collections.sort(mNativeImageList, new YNNativeComparator());
                    ListIterator<YNNativeImage> it = mNativeImageList.listIterator();
                    while (it.hasNext()) {

                        YNNativeImage mNativeItem = it.next();
                        String ym = mNativeItem.getTime();
                        if (!sectionMap.containsKey(ym)) {
                            mNativeItem.setSection(section);
                            sectionMap.put(ym, section);
                            section++;
                        } else {
                            mNativeItem.setSection(sectionMap.get(ym));
                        }

                    }


                    // The month list continues the same counter and map, so after the example
                    // above its first new month gets section 3.
                    Collections.sort(mNativeImageListMon, new YNNativeComparator());
                    it = mNativeImageListMon.listIterator();
                    while (it.hasNext()) {

                        YNNativeImage mNativeItem = it.next();
                        String ym = mNativeItem.getTime();
                        if (!sectionMap.containsKey(ym)) {
                            mNativeItem.setSection(section);
                            sectionMap.put(ym, section);
                            section++;
                        } else {
                            mNativeItem.setSection(sectionMap.get(ym));
                        }

                    }
                    // This worker thread touches no views; message 1 makes the handler build the
                    // adapter on the main thread.
                    mHandler.sendEmptyMessage(1);


                }
            }).start();
        }


    }

    /**
     * 获取所有图片
     */
    private void getImages() {
        // Without mounted storage no dialog is shown and no scan runs, so mProgressDialog stays
        // null.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            showToast("暂无外部存储");

        } else {
            // 显示进度条
            mProgressDialog = ProgressDialog.show(this, "", "正在加载...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String firstImage = null;

                    Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = LocalBackUpActivity.this
                            .getContentResolver();

                    // 只查询jpeg、png和gif的图片
                    Cursor mCursor = mContentResolver.query(mImgUri, null,
                            MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png", "image/gif"},
                            MediaStore.Images.Media.DATE_MODIFIED);

                    // Rows arrive in ascending DATE_MODIFIED order, so the first row seen for a
                    // folder sets that folder's first image path.
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        // 拿到第一张图片的路径
                        if (firstImage == null) {
                            firstImage = path;
                        }

                        // 获取该图片的父路径名
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null)
                            continue;
                        String dirPath = parentFile.getAbsolutePath();
                        // imageFloder is left null only on the branches that continue, so the
                        // count below is always set on a newly created folder.
                        YNImageFloder imageFloder = null;
                        // 利用一个HashSet防止多次扫描同一个文件夹
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        } else {
                            mDirPaths.add(dirPath);// 将此路径添加进存储集合

                            // 初始化imageFloder
                            imageFloder = new YNImageFloder();
                            imageFloder.setDir(dirPath);
                            // 给图片文件夹设置第一张图片
                            imageFloder.setFirstImagePath(path);
                        }

                        // Counts the folder's files by extension, not by media store rows, so the
                        // count can include images the query did not return.
                        File[] pics = parentFile.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File file) {
                                String filename = file.getName();
                                if (filename.toLowerCase().endsWith(".gif")
                                        || filename.toLowerCase().endsWith(
                                        ".jpg")
                                        || filename.toLowerCase().endsWith(
                                        ".png")
                                        || filename.toLowerCase().endsWith(
                                        ".jpeg")) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        int picSize;
                        if (pics != null) {
                            picSize = pics.length;
                        } else {
                            picSize = 0;
                        }
                        imageFloder.setCount(picSize);
                        mImageFloders.add(imageFloder);
                        // Keeps the folder with the most images. mPicsSize starts at 0, so a
                        // folder with no matching files never becomes mImgDir.
                        if (picSize > mPicsSize) {
                            mPicsSize = picSize;
                            mImgDir = parentFile;
                        }

                    }
                    mCursor.close();
                    // 扫描完成，辅助的HashSet也就可以释放内存了
                    mDirPaths = null;
                    // 通知Handler扫描图片完成
                    mHandler.sendEmptyMessage(0x110);
                }
            }).start();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button finishes the screen; any other view id does nothing.
            case R.id.backup_back:

                finish();

            default:
                break;
        }
    }

    /**
     * 记录已显示过的图片
     */
    public static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * One list shared by every listener instance. The synchronized wrapper makes adds from
         * loader callbacks happen under a lock; the list is cleared on back press and in
         * onDestroy.
         */
        public static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only a bitmap that loaded records its URI, and a URI already in the list is not
                // added again.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing here means the next visit starts with an empty record of displayed images.
        AnimateFirstDisplayListener.displayedImages.clear();
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void clearAll() {

        // Empties the shared selection before closing, unlike a close request with isclearselect
        // 1.
        SelectedImg.mSelectedImage.clear();
        finish();


    }

    private void registerBoradcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }

    }

    @Override
    protected void onDestroy() {
        // The stored noClear flag decides whether the shared selection outlives this screen; when
        // it reads false the selection is emptied.
        boolean noClear = SpUtils.getBoolean(this, "noClear");
        if (!noClear) {
            SelectedImg.mSelectedImage.clear();
        }
        AnimateFirstDisplayListener.displayedImages.clear();
        unregisterReceiver(mBroadcastReceiver);
        // The dialogs exist only if a scan or request was started.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mBackupDialog != null) {
            mBackupDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


}
