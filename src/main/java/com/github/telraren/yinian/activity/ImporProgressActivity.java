/*
 * Shows the user's backed-up cloud photos in a grid grouped by date, reports the progress of an
 * upload run by ImportService, and lets the user select photos to delete, download or share. The
 * first page of photos comes as JSON in the launching intent. Later pages are fetched when the
 * grid is scrolled to its end, using the date of the last event received as the cursor. All pages
 * go into one list, which is re-sorted and numbered into sections before it is handed to the grid
 * adapter. Broadcasts drive the rest: the service's progress updates, a reload after the upload
 * finishes, completed downloads, and connectivity changes. A connectivity change starts the
 * pending upload only on WiFi. The selection is held in the static SelectedImg lists, which this
 * activity shares with its adapter.
 */
package com.github.telraren.yinian.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LocalStickyImportPregressGridAdapter;
import com.github.telraren.yinian.bean.ShowBackup;
import com.github.telraren.yinian.bean.YNNativeImage;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.service.ImportService;
import com.github.telraren.yinian.utils.DisplayUtil;
import com.github.telraren.yinian.utils.SnackBarUtils;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.YNNativeComparator;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Handles clicks for the select, cancel, delete, download and share views. The publish button has
 * its own anonymous listener instead.
 */
public class ImporProgressActivity extends BaseActivity implements View.OnClickListener {

    List<ShowBackup.DataBean> data;
    private Toolbar mToolbar;
    private ProgressBar import_progress;
    private TextView import_total_pic;
    private GridView import_grid_view;
    /**
     * The single list behind the grid. data2View and loadMore append to it, showBackup clears it
     * and fills it again, and deletedSinglePic removes items from it. After each append or refill,
     * the whole list is sorted again and given section numbers again.
     */
    private List<YNNativeImage> mNativeImageList = new ArrayList<>();
    private LocalStickyImportPregressGridAdapter mAdapter;
    private Resources mResource;
    /*分组*/
    private static int section = 1;
    /**
     * Maps each time key from getTime() to a section number. Together with the static section
     * counter, it numbers each distinct time in the order it first appears after sorting. For
     * example, times A, A, B with the counter at 1 give A→1 and B→2, and the counter ends at 3.
     * Because this map is never cleared, a time seen before keeps its number. Because the counter
     * is static, it carries over to any later instance in the same process.
     */
    private Map<String, Integer> sectionMap = new HashMap<>();
    private ProgressDialog mProgressDialog;
    private LinearLayout ll_import_toolbar;
    private ImageView iv_dustbin;
    private ImageView iv_share_import;
    private ImageView iv_import_download;
    private ImageButton fab_publish_status;
    private TextView tv_cancle;
    private TextView tv_seceted;
    private TextView import_percent;
    private RelativeLayout rl_import_message;
    /**
     * Count of pictures waiting to upload, read from the "nullUpkey" preferences. Zero means there
     * is nothing to resume, so the publish button is shown instead of the progress panel.
     */
    private int totalPic;
    private int picNumber;
    /**
     * Mirrors whether the adapter is in selection mode. It is passed to adapter.update, so pages
     * loaded later stay in the same mode.
     */
    private boolean isSelected = false;
    private ImageView iv_voice_progress;
    /**
     * One params object that is reused for the progress indicator image. Only its leftMargin
     * changes, so the image moves along the track as progress rises.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private ViewPager vp_import_progress;
    /**
     * Track width in pixels: the window width minus 30dp. A progress of p percent puts the
     * indicator at width * p / 100.
     */
    private int width;
    /**
     * first allows the one-time panel setup in toGetProgress. start blocks repeated toGetProgress
     * calls from connectivity broadcasts and onRestart. Both flags are reset 20 ms after each
     * toGetProgress call.
     */
    private boolean first = true;
    private boolean start = false;
    /**
     * Filled only at the end of a successful showBackup. Each image is added to the list for its
     * getTime() key.
     */
    private Map<String, List<YNNativeImage>> sortPic = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impor_progress);
        // Receiver callbacks are sent to the main thread and run after onCreate returns. By then
        // initView has assigned every view that the handlers touch.
        registerReceiver();
        initView();
        // Only downPic uses this, and downPic is reached only from a click. Assigning it after
        // initView is therefore early enough.
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Asks ImportService to publish the pending photos. The count goes under the "picNumber" extra
     * even though its value is totalPic, and the user id is sent as a string.
     */
    private void toStartService() {
        Intent mIntent = new Intent(ImporProgressActivity.this, ImportService.class);
        mIntent.setAction("com.github.telraren.PUBLISHPHOTO");
        mIntent.putExtra("picNumber", totalPic);
        mIntent.putExtra("uid", application.getCurID() + "");
        startService(mIntent);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.github.telraren.UPDATEPROGRESS");
        filter.addAction("com.github.telraren.DELETELIST");
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 a runtime receiver must declare whether it is exported. NOT_EXPORTED still
        // receives system broadcasts such as connectivity changes and download completion. It
        // keeps out the two custom actions when other apps send them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(uploadImgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uploadImgReceiver, filter);
        }
    }

    /**
     * Used for postDelayed in toGetProgress and onRestart. It is created on the main thread, so
     * the posted runnables run there and can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };

    /**
     * Reloads the saved upload state. The panel setup runs only when the first gate is open and
     * the last connectivity broadcast reported WiFi. With nothing pending, the publish button is
     * shown. Otherwise the service is started and the bar, the percent text and the indicator are
     * restored from the saved "progress" value.
     */
    private void toGetProgress() {
        SharedPreferences sp = getSharedPreferences("nullUpkey", MODE_PRIVATE);
        totalPic = sp.getInt("totalPic", 0);
        picNumber = sp.getInt("picNumber", 0);
        if (first && network) {
            first = false;
            if (totalPic == 0) {
                rl_import_message.setVisibility(View.GONE);
                fab_publish_status.setVisibility(View.VISIBLE);
            } else {
                rl_import_message.setVisibility(View.VISIBLE);
                fab_publish_status.setVisibility(View.GONE);
                toStartService();
                int progress = sp.getInt("progress", 0);
                import_progress.setProgress(progress);
                import_percent.setText(progress + "%");
                // For example, a saved progress of 40 with a 1000-pixel track puts the indicator
                // 400 pixels from the left.
                layoutParams.leftMargin = (int) (width * progress * 0.01f);
                iv_voice_progress.setLayoutParams(layoutParams);
                fab_publish_status.setVisibility(View.GONE);
            }
        }
        // Runs on every call, even when the gate is closed, so the total count text always matches
        // the preferences.
        import_total_pic.setText(totalPic + "张");
        // Opens both gates again after 20 ms. A later WiFi broadcast or restart can then run
        // toGetProgress again, while calls made within that short window are ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                first = true;
                start = false;
            }
        }, 20);
    }

    /**
     * Whether the most recent connectivity broadcast reported WiFi. It is false until the first
     * broadcast arrives, so toGetProgress skips its setup until then.
     */
    boolean network = false;
    private BroadcastReceiver uploadImgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Progress percentage sent by the upload service. It defaults to 0 when the extra
                // is missing.
                case "com.github.telraren.UPDATEPROGRESS":
                    int upProgress = intent.getIntExtra("upprogress", 0);
                    handleResult(upProgress);
                    break;
                // Sent when the upload list is finished. The shared selections are emptied, the
                // progress panel is swapped back for the publish button, and the grid is reloaded
                // from the first page.
                case "com.github.telraren.DELETELIST":
                    SelectedImg.dateUrl.clear();
                    SelectedImg.mSelectedImage.clear();
                    SelectedImg.selectedNetPic.clear();
                    rl_import_message.setVisibility(View.GONE);
                    fab_publish_status.setVisibility(View.VISIBLE);
                    showBackup();
                    break;
                // Each finished download shows the success snackbar and clears the selection. When
                // several pictures were queued in one tap, the selection is already empty after
                // the first one completes.
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    SnackBarUtils.makeShort(mToolbar, "保存成功！").success();
                    mAdapter.notifyDataSetChanged();
                    SelectedImg.selectedNetPic.clear();
                    break;
                // Runs on every connectivity change. It records "exit" in the upload preferences
                // and stores the WiFi state through SpUtils. Only a WiFi connection with the start
                // gate open resumes progress. Any other network, or none at all, shows a toast
                // asking the user to upload on WiFi.
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    SharedPreferences spImport = getSharedPreferences("nullUpkey", MODE_PRIVATE);
                    SharedPreferences.Editor edit = spImport.edit();
                    edit.putBoolean("exit", true);
                    // commit writes synchronously on the main thread, so the flag is stored before
                    // the network check below runs.
                    edit.commit();
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        network = true;
                        SpUtils.put(ImporProgressActivity.this, "wifi", network);
                        if (!start) {
                            toGetProgress();
                            start = true;
                        }
                    } else {
                        network = false;
                        SpUtils.put(ImporProgressActivity.this, "wifi", network);
                        showToast("请在WIFI环境下上传图片");
                    }
                    break;
            }
        }
    };

    /**
     * Moves the bar, the percent text and the indicator to the reported progress. Values of 100 or
     * more pin the bar and the text at 100, but the indicator margin is computed from the raw
     * value in both branches. For example, 50 on a 1000-pixel track gives a margin of 500.
     */
    private void handleResult(int upprogress) {
        if (100 <= upprogress) {
            layoutParams.leftMargin = (int) (width * upprogress * 0.01f);
            iv_voice_progress.setLayoutParams(layoutParams);
            import_progress.setProgress(100);
            import_percent.setText("100%");
        } else {
            layoutParams.leftMargin = (int) (upprogress * 0.01f * width);
            iv_voice_progress.setLayoutParams(layoutParams);
            import_progress.setProgress(upprogress);
            import_percent.setText(upprogress + "%");
        }
    }

    /**
     * Looks up the views, wires their listeners, fills the grid from the intent, optionally offers
     * the WiFi settings dialog, and installs the scroll listener that loads further pages.
     */
    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.import_progress_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);

        int windowWidth = DisplayUtil.getWindowWidth(this);
        width = windowWidth - UIHelper.dip2px(this, 30);
        iv_voice_progress = (ImageView) findViewById(R.id.iv_voice_progress);
        // The indicator is 25dp by 15dp. Its horizontal position comes only from leftMargin.
        layoutParams = new RelativeLayout.LayoutParams(UIHelper.dip2px(this, 25), UIHelper.dip2px(this, 15));
        import_progress = (ProgressBar) findViewById(R.id.import_progress);
        vp_import_progress = (ViewPager) findViewById(R.id.vp_import_progress);
        import_percent = (TextView) findViewById(R.id.import_percent);
        rl_import_message = (RelativeLayout) findViewById(R.id.rl_import_message);
        import_total_pic = (TextView) findViewById(R.id.import_total_pic);
        import_grid_view = (GridView) findViewById(R.id.import_grid_view);
        ll_import_toolbar = (LinearLayout) findViewById(R.id.ll_import_toolbar);
        iv_dustbin = (ImageView) findViewById(R.id.iv_dustbin);
        iv_share_import = (ImageView) findViewById(R.id.iv_share_import);
        iv_import_download = (ImageView) findViewById(R.id.iv_import_download);
        fab_publish_status = (ImageButton) findViewById(R.id.fab_publish_status);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_seceted = (TextView) findViewById(R.id.tv_seceted);
        tv_cancle.setOnClickListener(this);
        tv_seceted.setOnClickListener(this);

        // Opens the local album picker. Clearing start lets the next onRestart call toGetProgress
        // and pick up any upload that was queued there.
        fab_publish_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent2Activity(LocalAlbumImportActivity.class);
                start = false;
            }
        });
        iv_dustbin.setOnClickListener(this);
        iv_share_import.setOnClickListener(this);
        iv_import_download.setOnClickListener(this);

        // mAdapter is created here only when the launching intent has the "showBackup" extra.
        // Otherwise it stays null until showBackup succeeds.
        data2View();
        //判断是否跳到设置wifi
        if (getIntent().getBooleanExtra("IstoSetWifi", false)) {
            ToSetWifiDialog();
        }

        import_grid_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Asks for the next page when the grid holds more than 18 items and its last item
                // is visible. isLoading blocks further requests until the current one calls back.
                if (totalItemCount > 18 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    if (!isLoading) {
                        loadMore(firstVisibleItem, "loading");
                        // This is set after loadMore returns. The request is asynchronous, so its
                        // callbacks run later and reset the flag.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Backup date of the last event in the most recent page. In "loading" mode it is sent as the
     * cursor for the next page.
     */
    private String date;
    /**
     * Posts the user id with sign "initialize", or with sign "loading" plus the date cursor for
     * any other value. The scroll listener always passes "loading". The first parameter is not
     * read.
     */
    private void loadMore(int totalItemCount, String initialize) {

        showToast("正在为您加载下一页...");
        String urlsto = getString(R.string.BASE_URL) + getString(R.string.showBackupPhotos);
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", application.getCurID() + "");
        if (TextUtils.equals(initialize, "initialize")) {
            mParam.put("sign", "initialize");
        } else {
            mParam.put("date", date);
            mParam.put("sign", "loading");
        }
        StringRequest req = new StringRequest(urlsto).setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        ShowBackup showBackup = gson.fromJson(s, ShowBackup.class);
                        String backupEventIDStr = null;
                        if (TextUtils.equals(showBackup.getMsg(), "success")) {
                            List<ShowBackup.DataBean> data = showBackup.getData();
                            // An empty page returns here, before the isLoading reset at the end,
                            // so the flag stays true and the scroll listener sends no more
                            // requests.
                            if (data.size() == 0) {
                                showToast("已经到底啦...");
                                return;
                            }
                            for (int i = 0; i < data.size(); i++) {
                                String backupDate = data.get(i).getBackupDate();
                                int backupEventID = data.get(i).getBackupEventID();
                                List<ShowBackup.DataBean.BackupPhotoBean> backupPhoto = data.get(i).getBackupPhoto();
                                // Events with no photos are collected into a comma-separated id
                                // string. For example, empty events 7 and 9 give "7,9". The string
                                // stays null when no event is empty.
                                if (backupPhoto.size() == 0) {
                                    if (backupEventIDStr == null) {
                                        backupEventIDStr = backupEventID + "";
                                    } else {
                                        backupEventIDStr = backupEventIDStr + "," + backupEventID;
                                    }
                                }
                                for (int j = 0; j < backupPhoto.size(); j++) {
                                    ShowBackup.DataBean.BackupPhotoBean backupPhotoBean = backupPhoto.get(j);
                                    String getThumbnail = backupPhotoBean.getThumbnail();
                                    String backupPhotoURL = backupPhotoBean.getBackupPhotoURL();
                                    int backupPhotoID = backupPhotoBean.getBackupPhotoID();
                                    YNNativeImage mNativeItem = new YNNativeImage(getThumbnail, backupPhotoURL, backupDate, backupPhotoID, backupEventID);
                                    mNativeImageList.add(mNativeItem);
                                }
                            }
                            deletedDays(backupEventIDStr);
                            // The cursor is taken from the last event in the server's order. This
                            // relies on data being non-empty, which the return above guarantees.
                            date = data.get(data.size()-1).getBackupDate();
                            // The whole list is sorted, including earlier pages, and then every
                            // item gets its section again. sectionMap keeps the numbers of times
                            // already seen.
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
                            if (mResource != null) {
                                mAdapter.setResource(mResource);
                            }
                            // Hands the adapter the full list and the current selection mode, so a
                            // page loaded during selection shows checkable items.
                            mAdapter.update(mNativeImageList, isSelected);
                            mAdapter.notifyDataSetChanged();
                            showToast("加载完成啦...");
                        } else {
                            // A reply other than success is only logged. isLoading is still reset
                            // below, so scrolling can try again.
                            Log.d("devtag", "UploadToYiNian=fail");
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        isLoading = false;
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * desc:展示已导入的云相册
     */
    private void data2View() {
        // Builds the first page from JSON passed by the launching screen. The parsing matches
        // loadMore, but this path creates the adapter instead of updating one.
        String showBackupJson = getIntent().getStringExtra("showBackup");
        if (showBackupJson != null) {
            ShowBackup showBackup = gson.fromJson(showBackupJson, ShowBackup.class);
            List<ShowBackup.DataBean> data = showBackup.getData();
            String backupEventIDStr = null;
            for (int i = 0; i < data.size(); i++) {
                String backupDate = data.get(i).getBackupDate();
                int backupEventID = data.get(i).getBackupEventID();
                List<ShowBackup.DataBean.BackupPhotoBean> backupPhoto = data.get(i).getBackupPhoto();
                if (backupPhoto.size() == 0) {
                    if (backupEventIDStr == null) {
                        backupEventIDStr = backupEventID + "";
                    } else {
                        backupEventIDStr = backupEventIDStr + "," + backupEventID;
                    }
                }
                for (int j = 0; j < backupPhoto.size(); j++) {
                    ShowBackup.DataBean.BackupPhotoBean backupPhotoBean = backupPhoto.get(j);
                    String getThumbnail = backupPhotoBean.getThumbnail();
                    String backupPhotoURL = backupPhotoBean.getBackupPhotoURL();
                    int backupPhotoID = backupPhotoBean.getBackupPhotoID();
                    YNNativeImage mNativeItem = new YNNativeImage(getThumbnail, backupPhotoURL, backupDate, backupPhotoID, backupEventID);
                    mNativeImageList.add(mNativeItem);
                }
            }
            deletedDays(backupEventIDStr);
            // Guards the cursor read. An empty first page leaves date null.
            if (data.size() != 0) {
                date = data.get(data.size()-1).getBackupDate();
            }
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
            // The adapter starts outside selection mode, matching isSelected's initial false.
            mAdapter = new LocalStickyImportPregressGridAdapter(this, mNativeImageList, false);
            if (mResource != null) {
                mAdapter.setResource(mResource);
            }
            import_grid_view.setAdapter(mAdapter);
        }
    }

    /**
     * Fully reloads from the first page with sign "initialize". A modal progress dialog blocks the
     * screen until either callback dismisses it. On success the list is rebuilt and a new adapter
     * replaces the grid's current one.
     */
    private void showBackup() {
        mProgressDialog = ProgressDialog.show(ImporProgressActivity.this, "", "");
        String urlsto = getString(R.string.BASE_URL) + getString(R.string.showBackupPhotos);
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", application.getCurID() + "");
        mParam.put("sign", "initialize");
        StringRequest req = new StringRequest(urlsto).setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        ShowBackup showBackup = gson.fromJson(s, ShowBackup.class);
                        String backupEventIDStr = null;
                        if (TextUtils.equals(showBackup.getMsg(), "success")) {
                            List<ShowBackup.DataBean> data = showBackup.getData();
                            // Cleared before refilling, so the reload replaces the grid's
                            // contents. sectionMap is left alone, so times seen before keep their
                            // section numbers.
                            mNativeImageList.clear();
                            for (int i = 0; i < data.size(); i++) {
                                String backupDate = data.get(i).getBackupDate();
                                int backupEventID = data.get(i).getBackupEventID();
                                List<ShowBackup.DataBean.BackupPhotoBean> backupPhoto = data.get(i).getBackupPhoto();
                                if (backupPhoto.size() == 0) {
                                    if (backupEventIDStr == null) {
                                        backupEventIDStr = backupEventID + "";
                                    } else {
                                        backupEventIDStr = backupEventIDStr + "," + backupEventID;
                                    }
                                }
                                for (int j = 0; j < backupPhoto.size(); j++) {
                                    ShowBackup.DataBean.BackupPhotoBean backupPhotoBean = backupPhoto.get(j);
                                    String getThumbnail = backupPhotoBean.getThumbnail();
                                    String backupPhotoURL = backupPhotoBean.getBackupPhotoURL();
                                    int backupPhotoID = backupPhotoBean.getBackupPhotoID();
                                    YNNativeImage mNativeItem = new YNNativeImage(getThumbnail, backupPhotoURL, backupDate, backupPhotoID, backupEventID);
                                    mNativeImageList.add(mNativeItem);
                                }
                            }
                            deletedDays(backupEventIDStr);
                            if(data.size()!=0){
                                date=data.get(data.size()-1).getBackupDate();
                            }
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
                            mAdapter = new LocalStickyImportPregressGridAdapter(ImporProgressActivity.this, mNativeImageList, false);
                            if (mResource != null) {
                                mAdapter.setResource(mResource);
                            }
                            import_grid_view.setAdapter(mAdapter);
                        } else {
                            Log.d("devtag", "UploadToYiNian=fail");
                        }
                        // Dismissed after processing whether or not the reply was success.
                        mProgressDialog.dismiss();
                        // Groups every image by its time key. get returns the stored list itself,
                        // so adding to it updates the map, and the put after it stores the same
                        // list again. For example, times A, B, A give A→[first, third] and
                        // B→[second].
                        for (int i=0;i<mNativeImageList.size();i++){
                            if (sortPic.containsKey(mNativeImageList.get(i).getTime())){
                                List<YNNativeImage> ynNativeImages = sortPic.get(mNativeImageList.get(i).getTime());
                                ynNativeImages.add(mNativeImageList.get(i));
                                sortPic.put(mNativeImageList.get(i).getTime(),ynNativeImages);
                            }else {
                                List<YNNativeImage> ynNativeImages = new ArrayList<YNNativeImage>();
                                ynNativeImages.add(mNativeImageList.get(i));
                                sortPic.put(mNativeImageList.get(i).getTime(),ynNativeImages);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        mProgressDialog.dismiss();
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /*跳转到系统网络设置*/
    public void ToSetWifiDialog() {
        // The dialog is shown before its window content is set. An AlertDialog builds its own
        // content when it is first shown, and that would replace a layout set earlier.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.publish_network_dialog);
        TextView pp_title = (TextView) window.findViewById(R.id.pp_title);
        pp_title.setText("是否去设置WiFi");
        TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        ok.setText("去设置");
        ok.setBackgroundColor(getResources().getColor(R.color.white));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system WiFi settings screen and closes the dialog. Nothing here
                // listens for the user's return.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dlg.cancel();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
        cancel.setText("取消");
        cancel.setBackgroundColor(getResources().getColor(R.color.white));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back icon is reported as the home item, and it closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * mAdapter must be non-null here, because its receiver is unregistered unconditionally. The
     * shared static selections are cleared so the next screen starts with none. Unregistering
     * uploadImgReceiver matches the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.unRegisterReceiver();
        SelectedImg.selectedNetPic.clear();
        SelectedImg.mSelectedImage.clear();
        unregisterReceiver(uploadImgReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Turns on selection mode. The action toolbar is shown at 80% opacity in place of the
            // publish button.
            case R.id.tv_seceted:
                mAdapter.setSelectStatus(true);
                mAdapter.notifyDataSetChanged();
                tv_cancle.setVisibility(View.VISIBLE);
                ll_import_toolbar.setVisibility(View.VISIBLE);
                fab_publish_status.setVisibility(View.GONE);
                ll_import_toolbar.setAlpha(0.8f);
                isSelected = true;
                break;
            // Leaves selection mode. The shared selection is cleared first so the adapter redraws
            // with nothing checked.
            case R.id.tv_cancle:
                SelectedImg.selectedNetPic.clear();
                mAdapter.setSelectStatus(false);
                mAdapter.notifyDataSetChanged();
                tv_cancle.setVisibility(View.GONE);
                ll_import_toolbar.setVisibility(View.GONE);
                fab_publish_status.setVisibility(View.VISIBLE);
                isSelected = false;
                break;
            // Joins the selected photo ids into a comma-separated string for the server. For
            // example, ids 12 and 15 give "12,15".
            case R.id.iv_dustbin:
                if (SelectedImg.selectedNetPic.size() == 0) {
                    showToast("您还没有选择任何图片...");
                } else {
                    String backupPhotoIDStr = null;
                    for (int i = 0; i < SelectedImg.selectedNetPic.size(); i++) {
                        int backupPhotoID = SelectedImg.selectedNetPic.get(i).getBackupPhotoID();
                        if (backupPhotoIDStr == null) {
                            backupPhotoIDStr = String.valueOf(backupPhotoID);
                        } else {
                            backupPhotoIDStr += "," + backupPhotoID;
                        }
                    }
                    deletedSinglePic(backupPhotoIDStr);
                }
                break;
            case R.id.iv_import_download:
                if (SelectedImg.selectedNetPic.size() == 0) {
                    showToast("您还没有选择任何图片...");
                } else {
                    // The name uses the current time in whole seconds plus the picture's index in
                    // this tap, so each queued picture gets its own file.
                    Long tsLong = System.currentTimeMillis() / 1000;
                    String ts = "yn_" + tsLong.toString();
                    SnackBarUtils.makeShort(mToolbar, "正在下载...").show();
                    for (int i = 0; i < SelectedImg.selectedNetPic.size(); i++) {
                        // Each selected picture is queued as its own download. Completion arrives
                        // later through the DOWNLOAD_COMPLETE case of the receiver.
                        downPic(SelectedImg.selectedNetPic.get(i).getPath(), ts + "_" + i + ".png");
                    }
                }
                break;
            case R.id.iv_share_import:
                if (SelectedImg.selectedNetPic.size() == 0) {
                    showToast("您还没有选择任何图片...");
                } else {

                    // No extras are passed. The selection stays in SelectedImg.selectedNetPic for
                    // the share screen.
                    startActivity(new Intent(this, ImportShareActivitty.class));
                }
                break;
        }
    }

    /**
     * Posts the comma-separated photo ids. On success each selected image is removed from the list
     * by equality, and the adapter is refreshed on every pass of the loop. The selection is then
     * cleared. The dialog is dismissed in both callbacks.
     */
    private void deletedSinglePic(String backupPhotoID) {
        mProgressDialog = ProgressDialog.show(ImporProgressActivity.this, "", "");
        String urlsto = getString(R.string.BASE_URL) + getString(R.string.ynDeleteSingleBackupPhoto);
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("backupPhotoID", backupPhotoID);
        StringRequest req = new StringRequest(urlsto).setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        mProgressDialog.dismiss();
                        ShowBackup showBackup = gson.fromJson(s, ShowBackup.class);
                        if (TextUtils.equals(showBackup.getMsg(), "success")) {
                            for (int i = 0; i < SelectedImg.selectedNetPic.size(); i++) {
                                mNativeImageList.remove(SelectedImg.selectedNetPic.get(i));
                                mAdapter.update(mNativeImageList, isSelected);
                                if (mResource != null) {
                                    mAdapter.setResource(mResource);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            SelectedImg.selectedNetPic.clear();
                            showToast("删除成功...");
                        } else {
                            showToast("删除失败...");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                        mProgressDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Sends the ids of events that came back with no photos. Both callbacks are empty, so the
     * reply and any failure are ignored, and the grid does not wait for this request.
     */
    private void deletedDays(String backupEventID) {
        String urlsto = getString(R.string.BASE_URL) + getString(R.string.ynDeleteSingleDayBackupPhotos);
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("backupEventID", backupEventID);
        StringRequest req = new StringRequest(urlsto).setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {

                    }
                });
        liteHttp.executeAsync(req);
    }

    private DownloadManager manager;

    /**
     * Queues one picture for DownloadManager. The target folder under external storage is created
     * first. mkdir fails when the folder already exists or its parent is missing, and in the
     * second case mkdirs also creates the parents. Downloads may use mobile data or WiFi and are
     * hidden from the notification bar and the downloads UI. The log line runs at enqueue time,
     * not on completion.
     */
    private void downPic(String url, String name) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
        if (!file.mkdir()) {
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        down.setShowRunningNotification(false);
        down.setVisibleInDownloadsUi(false);
        down.setDestinationInExternalPublicDir("yinian/YiNian/", name);
        manager.enqueue(down);
        Log.d("devtag", "保存成功！");
    }

    /**
     * True while a next-page request is in flight. It is reset in both loadMore callbacks, except
     * on an empty page.
     */
    private boolean isLoading=false;

    /**
     * After returning from another screen, progress is checked again after a 20 ms delay, but only
     * if the start gate is open.
     */
    @Override
    protected void onRestart() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!start) {
                    toGetProgress();
                    start = true;
                }
            }
        }, 20);
        super.onRestart();
    }

    /**
     * Starts the analytics page timer for this screen, named by class. onPause ends it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
