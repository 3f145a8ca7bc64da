/*
 * Shows one personal-cloud picture full screen, described by a YNPersonalBeifen passed in the
 * launching intent, and offers backup, sync, download, share, delete and remark actions on it. A
 * record whose isBeiFen() is 0 is drawn from its local path; for any other value getYuanTuAddress
 * asks the server for a thumbnail, the original-image address and the remark, and the later
 * actions use that original address. The screen works with other screens and a service through the
 * static lists in SelectedImg and through broadcasts: a non-empty upload, download or delete list
 * hides or blocks the buttons, and the registered receiver closes the screen or refreshes the
 * remark. Downloads run on a worker thread that writes the file, adds it to the application's
 * local list and registers it with the media store.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPersonalBeifen;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.service.PersonalCloudBeifenService;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.MD5Util;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.view.FrePhotoView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述:大图展示
 */

public class PersonalCloudBigShowActivity extends BaseActivity implements View.OnClickListener{
    private FrePhotoView frePhotoView;
    /**
     * Screen-dim wake lock counted per acquire: the acquire in onCreate pairs with the release in
     * onDestroy, and each onResume acquire pairs with an onPause release.
     */
    PowerManager.WakeLock wakeLock;
    private YNPersonalBeifen ynPersonalBeifen;
    /**
     * Server id of the picture as a string, built from getAid(); sent to the address request and
     * to the remark editor.
     */
    private String aid;
    private Context mContext;
    private TextView beizhu;
    private TextView beizhu_content;
    private LinearLayout per_bigshow_buttom_btns;//按钮容器，方便下载，分享等隐藏显示
    private LinearLayout per_bigshow_buttom_tongbu;//bottom按钮，同步到网盘
    private LinearLayout per_bigshow_buttom_beifen;//bottom按钮，备份
    private LinearLayout per_bigshow_buttom_xiazai;//bottom按钮，下载
    private LinearLayout per_bigshow_buttom_fenxiang;//bottom按钮，分享
    private LinearLayout per_bigshow_buttom_shanchu;//bottom按钮，删除
    /**
     * Path or address from the passed record; drawn directly when isBeiFen() is 0, and used as the
     * sync source when no original address is known.
     */
    private String picAddress;
    /**
     * Starts empty rather than null, so the remark editor gets a non-null extra even before the
     * server reply arrives, or if it never does.
     */
    private String remark = "";
    /**
     * Stays null until getYuanTuAddress succeeds; while it is empty, download is skipped and sync
     * falls back to picAddress.
     */
    private String poriginal;//原图地址
    /**
     * Chosen again on each sync tap; a value not starting with http is treated as a local file.
     */
    private String tongbuUrl;
    private File downloadedFile;
    /**
     * Held in a field so the scanner callbacks can reach the connection they belong to; replaced
     * on each download.
     */
    private MediaScannerConnection mMediaonnection;

    /**
     * Order matters: mContext must be set and the record read from the intent before initView,
     * which uses both, and the record extra must be present because initView reads from it at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_personalcloud_bigshow);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        registerReceiver();
        mContext = this;
        ynPersonalBeifen = (YNPersonalBeifen) getIntent().getSerializableExtra("ynPersonalBeifen");
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"cn");
        wakeLock.acquire();
        initView();
    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so only broadcasts sent
     * from within this app reach it; older versions take no flag.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delfinish");
        intentFilter.addAction("updateBeiZhuContent");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bigshowReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bigshowReceiver,intentFilter);
        }
    }

    /**
     * Binds the views and click handlers, then picks the image source from isBeiFen(): 0 draws the
     * local file at once and hides share and remark, and any other value shows them and fetches
     * the server copy.
     */
    private void initView() {
        picAddress = ynPersonalBeifen.getPicAddress();
        aid = ynPersonalBeifen.getAid() + "";
        findViewById(R.id.back).setOnClickListener(this);
        frePhotoView = (FrePhotoView) findViewById(R.id.fre_view);
        per_bigshow_buttom_btns = (LinearLayout) findViewById(R.id.per_bigshow_buttom_btns);
        per_bigshow_buttom_tongbu = (LinearLayout) findViewById(R.id.per_bigshow_buttom_tongbu);
        per_bigshow_buttom_beifen = (LinearLayout) findViewById(R.id.per_bigshow_buttom_beifen);
        per_bigshow_buttom_xiazai = (LinearLayout) findViewById(R.id.per_bigshow_buttom_xiazai);
        per_bigshow_buttom_fenxiang = (LinearLayout) findViewById(R.id.per_bigshow_buttom_fenxiang);
        per_bigshow_buttom_shanchu = (LinearLayout) findViewById(R.id.per_bigshow_buttom_shanchu);
        beizhu = (TextView) findViewById(R.id.beizhu);
        beizhu_content = (TextView) findViewById(R.id.beizhu_content);
        beizhu.setOnClickListener(this);

        per_bigshow_buttom_tongbu.setOnClickListener(this);
        per_bigshow_buttom_beifen.setOnClickListener(this);
        per_bigshow_buttom_xiazai.setOnClickListener(this);
        per_bigshow_buttom_fenxiang.setOnClickListener(this);
        per_bigshow_buttom_shanchu.setOnClickListener(this);
        if (ynPersonalBeifen.isBeiFen() == 0) {
            per_bigshow_buttom_fenxiang.setVisibility(View.GONE);
            beizhu.setVisibility(View.GONE);
            frePhotoView.setImageUri("file://" + Uri.parse(picAddress),new ResizeOptions(DisplayUtils.dp2px(mContext, 400), DisplayUtils.dp2px(mContext, 400)),mContext);
        }else {
            per_bigshow_buttom_fenxiang.setVisibility(View.VISIBLE);
            beizhu.setVisibility(View.VISIBLE);
            getYuanTuAddress(aid);
        }
        // The three SelectedImg lists are shared with other screens; if any still holds entries,
        // the action buttons are hidden so a second operation cannot be started on top of the
        // running one.
        if (SelectedImg.mSelectedImageUp.size() == 0 && SelectedImg.mSelectedImageDown.size() == 0 && SelectedImg.mSelectedImageDelete.size()==0) {//如果三个选择列表都为空
            per_bigshow_buttom_btns.setVisibility(View.VISIBLE);
        }else {
            per_bigshow_buttom_btns.setVisibility(View.GONE);
        }
    }

    /**
     * Posts userid and aid. On a reply whose code is 0 it takes the first element of the data
     * array: midThumbnail is displayed, poriginal is kept for sync, download and share, and remark
     * fills the note area. A non-zero code leaves the screen unchanged, and a reply without the
     * data array throws inside the try and is only printed.
     */
    private void getYuanTuAddress(String aid) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        String userid = String.valueOf(application.getCurID());
        paramsMap.put("userid", userid);
        paramsMap.put("aid",aid);
        StringRequest request = new StringRequest("https://api.cloudalbum.example/project/personal/GetUserPhotoAddress")
                .setHttpListener(new HttpListener<String>(true, false, true){
                    @Override
                    public void onSuccess(String data, Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("code");
                            if (code==0) {
                                String url = jsonObject.optJSONArray("data").optJSONObject(0).optString("midThumbnail");
                                poriginal = jsonObject.optJSONArray("data").optJSONObject(0).optString("poriginal");
                                remark = jsonObject.optJSONArray("data").optJSONObject(0).optString("remark");
                                frePhotoView.setImageUri(url,new ResizeOptions(DisplayUtils.dp2px(mContext, 400), DisplayUtils.dp2px(mContext, 400)),mContext);
                                // An empty remark hides the note text and the button offers to add
                                // one; otherwise the text is shown and the button offers to edit
                                // it.
                                if (!StringUtils.isEmpty(remark)) {
                                    beizhu_content.setVisibility(View.VISIBLE);
                                    beizhu_content.setText(remark);
                                    //判断是否为单行
                                    beizhu_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // Runs after layout, when getLineCount is known; the
                                            // listener removes itself first so it fires once per
                                            // text change, and a single line is centred while
                                            // longer text keeps the default alignment.
                                            beizhu_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            if (beizhu_content.getLineCount()==1) {
                                                beizhu_content.setGravity(Gravity.CENTER_HORIZONTAL);
                                            }else {
                                                beizhu_content.setGravity(Gravity.NO_GRAVITY);
                                            }
                                        }
                                    });
                                    beizhu.setText("编辑备注");
                                }else {
                                    beizhu_content.setVisibility(View.GONE);
                                    beizhu.setText("添加备注");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Only a transport failure is reported; the image area stays empty.
                        showShortToast("访问失败，请检查网络连接状况");
                    }
                })
                .setMethod(HttpMethods.Post)
                .setParamMap(paramsMap);
        liteHttp.executeAsync(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.beizhu:
                Intent intent = new Intent(PersonalCloudBigShowActivity.this, PersonalCloudbeizhuActivity.class);
                intent.putExtra("remark",remark);
                intent.putExtra("aid",aid);
                startActivity(intent);
                break;
            case R.id.per_bigshow_buttom_beifen:
                // Backup is refused while any shared upload, download or delete list is non-empty,
                // checked in that order, so only the first busy state is reported.
                if (SelectedImg.mSelectedImageUp.size()!=0) {
                    showShortToast("图片正在备份，不可操作！");
                    return;
                }else if (SelectedImg.mSelectedImageDown.size()!=0) {
                    showShortToast("图片正在下载，不可操作！");
                    return;
                }
                else if (SelectedImg.mSelectedImageDelete.size()!=0) {
                    showShortToast("图片删除中，不可操作!");
                    return;
                }
                // Backup goes ahead only for a record whose isBeiFen() is 0.
                int beiFen = ynPersonalBeifen.isBeiFen();
                if (beiFen != 0) {//已备份
                    showShortToast("已备份到网络！");
                    return;
                }
                // The local path is queued in the shared upload list before the service starts,
                // and upnum 1 marks a single picture; the screen then closes.
                SelectedImg.mSelectedImageUp.add(ynPersonalBeifen.getPicAddress());
                sendBroadcast(new Intent("BigShowBeifenUpdateDisk"));//更新状态
                Intent intent1 = new Intent(PersonalCloudBigShowActivity.this, PersonalCloudBeifenService.class);
                intent1.setAction("com.github.telraren.PERSONALBEIFEN");
                intent1.putExtra("upnum",1);
                intent1.putExtra("UserId", application.getCurID());
                startService(intent1);
                sendBroadcast(new Intent("updateBigShowBeifen"));
                finish();
                break;
            case R.id.per_bigshow_buttom_tongbu:
                // When PersonalCloudDiskActivity.inBlackList is set, sync is blocked and
                // UIHelper.Dialogheimingdan is shown instead.
                if (PersonalCloudDiskActivity.inBlackList) {
                    UIHelper.Dialogheimingdan(PersonalCloudBigShowActivity.this);
                    return;
                }
                if (!StringUtils.isEmpty(poriginal)) {//如果原图地址不为空
                    tongbuUrl = poriginal;
                }else {
                    tongbuUrl = picAddress;
                }
                if (!tongbuUrl.startsWith("http")) {//本地图片
                    Intent transferIntent = new Intent(this,PersonalCloudTransferActivity.class);
                    // File.length() returns 0 for a missing file, so a stale local path passes 0
                    // as imgSize.
                    transferIntent.putExtra("imgSize", new File(tongbuUrl).length());
                    SelectedImg.mSelectedImage.add(tongbuUrl);
                    startActivity(transferIntent);
                }else {//网络图片
                    // Keeps the part of the address from ".com/" up to the query. With ".com/" at
                    // index 12 and "?" at 30, the result is characters 12 to 29 and still starts
                    // with ".com/". Without ".com/" the start is 0, and a missing "?" (index -1,
                    // below the start) keeps everything to the end.
                    int from = Math.max(tongbuUrl.indexOf(".com/"), 0);
                    int to = tongbuUrl.indexOf("?");
                    String filpath = tongbuUrl.substring(from, to < from ? tongbuUrl.length() : to);
                    // Unlike the local branch, this branch passes no imgSize extra.
                    Intent intent2 = new Intent(this, PersonalCloudTransferActivity.class);
                    SelectedImg.mSelectedImage.add(filpath);
                    startActivity(intent2);
                }

                break;
            case R.id.per_bigshow_buttom_xiazai:
                // Download continues only when isBeiFen() is 3; any other value, or a matching md5
                // already in the local list, gets the same already-local toast.
                int i = ynPersonalBeifen.isBeiFen();
                if (i!=3) {
                    showShortToast("已存在本地");
                    return;
                }
                if (IsExistLocal(ynPersonalBeifen.getMd5())) {
                    showShortToast("已存在本地");
                    return;
                }
                if (!StringUtils.isEmpty(poriginal)) {//如果原图地址不为空，才允许下载
                    // The name uses whole seconds: a clock of 123456789 ms gives yn_123456.jpg, so
                    // two downloads in the same second share a name and the later one replaces the
                    // earlier file.
                    downPic(poriginal,"yn_" + System.currentTimeMillis() / 1000 + ".jpg");
                }
                break;
            case R.id.per_bigshow_buttom_fenxiang:
                // Shares the original address fetched by getYuanTuAddress; this button is visible
                // only for records whose isBeiFen() is not 0.
                startActivity(new Intent(this,PcloudBrowseShareActivity.class)
                        .putExtra("pic",poriginal));
                break;
            case R.id.per_bigshow_buttom_shanchu:
                // Uses the same busy checks as backup. When none applies, the record joins the
                // shared delete selection and the selection screen opens; a later delfinish
                // broadcast closes this screen through the receiver.
                if (SelectedImg.mSelectedImageUp.size()!=0) {
                    showShortToast("图片正在备份，不可删除！");
                    return;
                }else if (SelectedImg.mSelectedImageDown.size()!=0) {
                    showShortToast("图片正在下载，不可删除！");
                    return;
                }
                else if (SelectedImg.mSelectedImageDelete.size()!=0) {
                    showShortToast("图片删除中，请稍后再试！");
                    return;
                }

                SelectedImg.percloudSelectedImage.add(ynPersonalBeifen);
                Intent intent2 = new Intent(PersonalCloudBigShowActivity.this, PerCloudSelectDelActivity.class);
                startActivity(intent2);
                break;

        }
    }

    /**
     * 是否存在本地
     */
    public boolean IsExistLocal(String md5) {
        // Scans the whole application day list without stopping early and reports whether any
        // entry has the same md5; an empty list gives false. md5 must not be null, since equals is
        // called on it.
        boolean flag = false;
        for (int i = 0; i < application.mNativeImageListDay.size(); i++) {
            if (md5.equals(application.mNativeImageListDay.get(i).getMd5())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Prepares the target folder on the calling thread, then downloads on a new thread. A 200
     * reply is streamed to the folder in 1 KB chunks, recorded and announced; any other status, or
     * an exception, leaves file null, and that path ends with the failure toast.
     */
    private void downPic(final String url, final String name) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
        // mkdir creates only the last level; when it fails and the folder still does not exist,
        // mkdirs builds the missing parents as well.
        if (!dir.mkdir()&&!dir.isDirectory()) {
            dir.mkdirs();
        }
        new Thread(){
            @Override
            public void run() {
                super.run();
                File file = null;
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    URL picUrl = new URL(url);
                    connection = (HttpURLConnection) picUrl.openConnection();
                    if (connection.getResponseCode()==HttpURLConnection.HTTP_OK) {
                        inputStream = connection.getInputStream();
                        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yinian/YiNian/" + name);
                        if (file.exists()) {
                            file.delete();
                        }
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        // The finally block closes both streams again through closeQuietly, which
                        // also covers the paths that throw before this point.
                        inputStream.close();
                        fos.close();
                    }
                    if (file != null) {
                        MD5Util.getFileMD5String(file);
                        final File added = file;
                        // The new record is added on the UI thread and carries the md5 of
                        // ynPersonalBeifen, so IsExistLocal then finds it and a later tap reports
                        // the picture as already local.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                application.mNativeImageListDay.add(new YNPersonalBeifen(added.getAbsolutePath(),"",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(added.lastModified())),ynPersonalBeifen.getMd5(),0,0));
                            }
                        });
                        // Announces the finished download, with the saved path and the same md5 as
                        // extras.
                        Intent intent = new Intent("XiazaiCompelteUpdate");
                        intent.putExtra("picaddress",file.getAbsolutePath());
                        intent.putExtra("downmd5",ynPersonalBeifen.getMd5());
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing file turns any failure, even one after bytes were written, into the
                    // failure toast and skips the media store steps.
                    file = null;
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(fos);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final File savedFile = file;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PersonalCloudBigShowActivity.this, savedFile != null ? "下载成功" : "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // From here on, only a file that was saved and still exists is published to the
                // gallery.
                if (savedFile == null || !savedFile.exists()) {
                    return;
                }
                // Inserts a media store row pointing at the file path as a JPEG, then asks the
                // media scanner to scan the same path.
                ContentValues values = new ContentValues(7);
                values.put(MediaStore.Images.Media.TITLE, name);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.DATA, savedFile.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try {
                    // The callbacks go through the field: scanning starts once the connection is
                    // up, and the connection is closed when the scan completes.
                    mMediaonnection = new MediaScannerConnection(PersonalCloudBigShowActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onMediaScannerConnected() {
                            mMediaonnection.scanFile(savedFile.getAbsolutePath(), "image/jpeg");
                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            mMediaonnection.disconnect();
                        }
                    });
                    mMediaonnection.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Closes a nullable stream and swallows IOException, so cleanup in finally never replaces the
     * outcome already decided.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Handles two actions: delfinish closes the screen, and updateBeiZhuContent replaces remark
     * with the content extra and redraws the note area the same way the server reply does.
     */
    private BroadcastReceiver bigshowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "delfinish":
                    finish();
                    break;
                case "updateBeiZhuContent":
                    remark = intent.getStringExtra("content");
                    if (!StringUtils.isEmpty(remark)) {
                        beizhu_content.setVisibility(View.VISIBLE);
                        beizhu_content.setText(remark);
                        //判断是否为单行
                        beizhu_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Same one-shot line check as after the server reply.
                                beizhu_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                if (beizhu_content.getLineCount()==1) {
                                    beizhu_content.setGravity(Gravity.CENTER_HORIZONTAL);
                                }else {
                                    beizhu_content.setGravity(Gravity.NO_GRAVITY);
                                }
                            }
                        });

                        beizhu.setText("编辑备注");
                    }else {
                        beizhu_content.setVisibility(View.GONE);
                        beizhu.setText("添加备注");
                    }
                    break;

            }
        }
    };

    /**
     * Unregisters the receiver from onCreate and drops the wake lock hold taken there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bigshowReceiver);
        wakeLock.release();
    }

    /**
     * Takes another wake lock hold while visible and starts the analytics page named after the
     * class; onPause ends both.
     */
    @Override
    public void onResume() {
        super.onResume();
        wakeLock.acquire();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * Releases the hold taken in onResume and closes the analytics page opened there.
     */
    @Override
    public void onPause() {
        super.onPause();
        wakeLock.release();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
