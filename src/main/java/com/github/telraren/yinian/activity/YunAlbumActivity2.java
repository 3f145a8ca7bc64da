/*
 * Shows the current group's cloud album as a three-column grid and lets the user pick photos to
 * preview or to use for a goods design. Pages of photos are requested by starting
 * AlbumContentService with an intent, first "initialize" with LoadId 0 and then "loading" each
 * time the list scrolls to its end. New pages arrive as a WALLUPDATE broadcast, which the receiver
 * passes to updateView to prepend or append them. The selection lives in the shared
 * SelectedImg.mSelectedImage list, and the upload button downloads its first entry to external
 * storage on a worker thread before a Handler opens the matching goods editor.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.YunAlbumWallAdapter2;
import com.github.telraren.yinian.bean.YNPhoto;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.service.AlbumContentService;
import com.github.telraren.yinian.utils.Crop;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.WrapContentGridLayoutManager;
import com.github.telraren.yinian.view.SpacesItemDecoration;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.HeaderSpanSizeLookup;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
import com.github.telraren.yinian.ynlist.YNRecyclerViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class YunAlbumActivity2 extends BaseActivity implements View.OnClickListener {

    private TextView mUpLoad;
    private TextView mPreview;
    private RecyclerView rv_home_album;
    private YNRecyclerViewAdapter mYNRecyclerViewAdapter;
    private WrapContentGridLayoutManager mGridLayoutManager;

    private YunAlbumWallAdapter2 mAdapter;
    private LinkedList<YNPhoto> mPhotoDatas;
    private boolean isLoadingMore;
    /**
     * Set once an appended page comes back empty; from then on scrolling to the end requests
     * nothing more.
     */
    private boolean isBottom;

    private File mTempDir;
    private String imagelocal;
    // dialog
    ProgressDialog  mProgressDialog;
    // 下载路径
    String localPath;
    /**
     * Shared position-to-flag map, replaced with an empty map on each onCreate; updateView resets
     * entries 0 to n-1 to false when n photos are prepended.
     */
    public static Map<Integer, Boolean> checkPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the first service request is sent, and onDestroy
        // unregisters it.
        registerBoradcastReceiver();
        mPhotoDatas = new LinkedList<YNPhoto>();
        setContentView(R.layout.yn_activity_yun_album);
        mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
        checkPos = new HashMap<>();
        initView();
        noticeServiceInit();
    }

    /**
     * Asks the service for the first page of the current group, with "initialize" as the request
     * type and 0 as LoadId.
     */
    private void noticeServiceInit() {
        Intent mIntent = new Intent(this, AlbumContentService.class);
        mIntent.setAction("com.github.telraren.ALBUMWALL");
        mIntent.putExtra("GroupId",application.getCurGid());
        mIntent.putExtra("NeedType", "initialize");
        mIntent.putExtra("LoadId", 0);
        startService(mIntent);
    }

    private void initView() {
        mUpLoad = (TextView) findViewById(R.id.btn_album_manage_sure);
        mPreview = (TextView) findViewById(R.id.btn_album_manage_preview);
        findViewById(R.id.timegood_back).setOnClickListener(this);
        mUpLoad.setOnClickListener(this);
        mPreview.setOnClickListener(this);

        rv_home_album = (RecyclerView) findViewById(R.id.rv_yun_album);

        rv_home_album.setItemAnimator(new ScaleInAnimator(new OvershootInterpolator(1f)));
        rv_home_album.getItemAnimator().setAddDuration(500);
        rv_home_album.getItemAnimator().setRemoveDuration(500);
        rv_home_album.getItemAnimator().setMoveDuration(500);
        rv_home_album.getItemAnimator().setChangeDuration(500);

        mAdapter = new YunAlbumWallAdapter2(this, mPhotoDatas, this);
        // 改善性能
        rv_home_album.setHasFixedSize(true);
        SpacesItemDecoration decoration = new SpacesItemDecoration(3);
        rv_home_album.addItemDecoration(decoration);

        // The grid adapter is wrapped, and the span-size lookup is given this wrapper together
        // with the grid's span count of 3.
        mYNRecyclerViewAdapter = new YNRecyclerViewAdapter(mAdapter);
        rv_home_album.setAdapter(mYNRecyclerViewAdapter);
        mGridLayoutManager = new WrapContentGridLayoutManager(YunAlbumActivity2.this, 3);
        mGridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((YNRecyclerViewAdapter) rv_home_album.getAdapter(), mGridLayoutManager.getSpanCount()));
        rv_home_album.setLayoutManager(mGridLayoutManager);
        // Paging is guarded twice: nothing happens once the end has been reached, or while the
        // footer already shows Loading. The footer is then set to Loading before the request, so
        // repeated scroll callbacks within the one-second delay return early.
        rv_home_album.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // 设置正在加载更多
                if (isBottom) {
                    return;
                }
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_home_album);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(YunAlbumActivity2.this, rv_home_album, 30, LoadingFooter.State.Loading, null);

                rv_home_album.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadStatus(false, "loading");
                    }

                }, 1000);
            }
        });
    }


    /**
     * The LoadId comes from the adapter through getIdByDirection(b); the only caller passes false
     * with "loading" to fetch the next page.
     */
    private void loadStatus(boolean b,String type) {
        Intent mIntent = new Intent(this, AlbumContentService.class);
        mIntent.setAction("com.github.telraren.ALBUMWALL");
        mIntent.putExtra("NeedType", type);
        mIntent.putExtra("GroupId",application.getCurGid());
        mIntent.putExtra("LoadId", mAdapter.getIdByDirection(b));
        startService(mIntent);
    }


    /**
     * Builds the count suffix for the button labels: 0 gives an empty string and 5 gives "(5)".
     */
    private String switchSure(int val) {
        return val == 0 ? "" : "(" + val + ")";
    }

    /**
     * With 5 photos selected, the buttons read "上传(5)" and "预览(5)"; with none, just "上传" and "预览".
     */
    public void setSureCount(int totals) {
        mUpLoad.setText("上传" + switchSure(totals));
        mPreview.setText("预览" + switchSure(totals));
    }


    /**
     * A successful crop replaces the whole selection with the cropped image's absolute path, then
     * moves on to VoiceCardEditActivity and closes the album. Crop.RESULT_ERROR shows a toast, and
     * any other result code, such as a cancel, leaves everything unchanged.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            SelectedImg.mSelectedImage.clear();
            imagelocal = ImageUtils.getImageAbsolutePath19(this, Crop.getOutput(result));
            SelectedImg.mSelectedImage.add(imagelocal);
            intent2Activity(VoiceCardEditActivity.class);
            finish();
        } else if (resultCode == Crop.RESULT_ERROR) {
            showToast("处理图片失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        List<String> selectedPhoto = SelectedImg.mSelectedImage;
        String[] arrays = selectedPhoto.toArray(new String[selectedPhoto.size()]);

        switch (v.getId()) {
            case R.id.timegood_back:
                finish();
                break;
            case R.id.btn_album_manage_preview:
                // Preview needs at least one selected photo; PreviewActivity gets no extras and
                // reads the shared selection itself.
                if (SelectedImg.mSelectedImage.size() <= 0) {
                    showToast("请选择相片后再预览");
                    break;
                }
                Intent toPreview = new Intent(this, PreviewActivity.class);
                startActivity(toPreview);
                break;
            case R.id.btn_album_manage_sure:
                if (SelectedImg.mSelectedImage.size() <= 0) {
                    showToast("请选择相片后再上传");
                    break;
                }
                // Only the first selected entry is used, and it is opened as a URL, so it must be
                // a remote address rather than a local path.
                final String path = selectedPhoto.get(0);
                mProgressDialog = ProgressDialog.show(YunAlbumActivity2.this, "", "正在加载...");
                // The file name uses seconds since the epoch, so a timestamp N gives "yn_N.png";
                // two uploads within the same second write to the same name.
                Long tsLong = System.currentTimeMillis() / 1000;
                final String ts = "yn_" + tsLong.toString() + ".png";
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
                // mkdir fails both when the folder already exists and when its parent is missing;
                // mkdirs then runs only in the second case.
                if (!file.mkdir()) {
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                }

                // 下载选中的第一张图片到本地后再跳转
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        InputStream is = null;
                        FileOutputStream fos = null;
                        HttpURLConnection conn = null;
                        try {
                            URL url = new URL(path);
                            conn = (HttpURLConnection) url.openConnection();
                            // Only the connect timeout is set, to 5 seconds; reading the body has
                            // no timeout here.
                            conn.setConnectTimeout(5000);
                            conn.setRequestMethod("GET");

                            // Only HTTP 200 counts as success; any other status, including other
                            // 2xx codes, is reported as failure.
                            if (conn.getResponseCode() == 200) {
                                is = conn.getInputStream();
                                // localPath is written on this worker thread and read by the
                                // handler only after message 2 is sent.
                                localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yinian/YiNian/" + ts;
                                File f = new File(new File(Environment.getExternalStorageDirectory().
                                        getAbsolutePath()) + "/", "yinian/YiNian/" + ts);
                                // An older file with the same timestamp name is removed first, so
                                // the new download replaces it.
                                if (f.exists()) {
                                    f.delete();
                                }
                                fos = new FileOutputStream(f);
                                // The body is copied in 1024-byte chunks until read returns -1,
                                // which marks the end of the stream.
                                byte[] buff = new byte[1024];
                                int len;
                                while ((len = is.read(buff)) != -1) {
                                    fos.write(buff, 0, len);
                                }
                                is.close();
                                fos.close();
                                downloadHandler.sendEmptyMessage(2);
                            } else {
                                downloadHandler.sendEmptyMessage(3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            downloadHandler.sendEmptyMessage(3);
                        } finally {
                            // The streams were already closed on the success path; closing them
                            // again here also covers early exits.
                            closeQuietly(is);
                            closeQuietly(fos);
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores null, and logs an IOException from close instead of rethrowing it, so cleanup in the
     * finally block cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created, so messages
     * are handled on that thread's looper, the main thread, where the dialog may be dismissed.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                mProgressDialog.dismiss();
                Uri uri = Uri.parse("file://" + localPath);
                // goodsid 3 opens the draw editor and 4 the joint editor, each given the
                // downloaded file path. For any other value the dialog closes but the album stays
                // open.
                if (MainActivity.goodsid == 3) {
                    Intent mIntent = new Intent(YunAlbumActivity2.this, TimeGoodsDrawActivity.class);
                    mIntent.putExtra("goodsPic", localPath);
                    startActivity(mIntent);
                    finish();
                } else if (MainActivity.goodsid == 4) {
                    Intent mIntent = new Intent(YunAlbumActivity2.this, TimeGoodsJointActivity.class);
                    mIntent.putExtra("goodsPic", localPath);
                    startActivity(mIntent);
                    finish();
                }
            } else if (msg.what == 3) {
                // On failure the dialog is only dismissed; the user gets no message.
                mProgressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setSureCount(SelectedImg.mSelectedImage.size());


    }

    /**
     * Drops the whole shared selection before closing, unlike a plain finish.
     */
    private void clearAll() {
        SelectedImg.mSelectedImage.clear();
        finish();
    }

    /**
     * AddFirst prepends the page and resets the first n checkPos flags. AddLast appends it, and an
     * empty page marks the end: isBottom is set and the footer shows TheEnd, otherwise the footer
     * goes back to Normal so the next scroll can request again. Any other direction changes
     * nothing except isLoadingMore.
     */
    private void updateView(List<YNPhoto> datas, String direction) {
        switch (direction) {
            case "AddFirst":
                mAdapter.addItemsFromTop(datas);
                for(int i = 0;i<datas.size();i++){
                    checkPos.put(i,false);
                }
                break;
            case "AddLast":
                mAdapter.addItemsFromBottom(datas);
                if (0 == datas.size()) {
                    isBottom = true;
                    RecyclerViewStateUtils.setFooterViewState(YunAlbumActivity2.this, rv_home_album, 30, LoadingFooter.State.TheEnd, null);
                    break;
                }
                RecyclerViewStateUtils.setFooterViewState(rv_home_album, LoadingFooter.State.Normal);
                break;
            default:
                break;
        }
        isLoadingMore = false;
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.WALLUPDATE");
        myIntentFilter.addAction("com.github.telraren.UPDATEUPNUM");
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // UPDATEUPNUM refreshes the counts, CLOSEALBUM closes the screen, and WALLUPDATE
            // delivers a page of photos.
            switch (action) {
                case "com.github.telraren.UPDATEUPNUM":
                    setSureCount(SelectedImg.mSelectedImage.size());
                    break;
                case "com.github.telraren.CLOSEALBUM":
                    // A value of 1 closes the album and keeps the selection; any other value,
                    // including a missing extra, which reads as 0, clears the selection first.
                    int isClearSelect = intent.getExtras().getInt("isclearselect");
                    if ((1 == isClearSelect)) {
                        finish();
                    } else {
                        clearAll();
                    }
                    break;
                case "com.github.telraren.WALLUPDATE":
                    @SuppressWarnings("unchecked")
                    List<YNPhoto> data = (List<YNPhoto>) (intent.getSerializableExtra("AddData"));
                    String direction = intent.getStringExtra("AddDirection");
                    updateView(data,direction);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is closed by the matching onPageEnd and onPause calls in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
