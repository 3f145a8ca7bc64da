/*
 * Lets the user pick one or more albums and hands a pending post to UpLoadService for upload.
 * onCreate fetches the user's album list from the server and shows it through SyncUploadAdapter,
 * while the shared static tagList holds the chosen albums. The confirm button joins the chosen
 * group ids, sums the size of the images in SelectedImg.mSelectedImage, and routes by network
 * type: on Wi-Fi it uploads at once, and on mobile data it may first show a data-usage dialog,
 * depending on two SharedPreferences keys. doUpImg copies this activity's incoming extras onto the
 * service intent, opens UpLoadActivity, broadcasts a close-album message and finishes with result
 * code 4.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.SyncUploadAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.util.SizeFormat;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择相册并同步上传卡片内容的界面
 */

public class CardSyncUploadActivity extends Activity {

    private ListView cardsnyc_listview;
    private TextView cardsnyc_sure;

    /**
     * Static, so it is shared by every instance of this activity; it is emptied in init and again
     * after each upload is launched, and the confirm button stops with a toast while it is empty.
     */
    public static ArrayList<YNAlbum> tagList = new ArrayList<>();// 获取的标签列表

    private List<YNAlbum> YNAlbumlist;

    /**
     * Comma-joined group ids of the chosen albums, built on confirm and sent to the service as
     * "gid"; for example, ids 3 and 7 give "3,7".
     */
    private String groupIds;//拼接的标签字符串

    private ProgressDialog mProgressDialog;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    /**
     * Editor on the "mynetwork" preferences; it records that the first mobile-data prompt was
     * shown ("networkFrist" set to 1) and that the user allowed mobile uploads ("networkType" set
     * to "3GWIFI").
     */
    private SharedPreferences.Editor editor;
    private BaseApplication application;


    private Gson gson;
    private SyncUploadAdapter mSyncUploadAdapter;
    private HttpConfig mHttpConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_memory_card_snycupload);
        // init must run before the album request, because it sets application, whose current id is
        // the userid sent; initView must also run first, because the request's success handler
        // fills cardsnyc_listview.
        init();
        initView();
        getAlbumListById(application.getCurID());
    }

    private void init() {
        editor = getSharedPreferences("mynetwork", MODE_PRIVATE).edit();
        gson = new Gson();
        application = (BaseApplication) getApplication();
        mHttpConfig = new HttpConfig(this);
        // The receiver is unregistered in onDestroy, so each activity instance registers it
        // exactly once.
        registerBroadcastReceiver();
        // Drops selections left in the static list by an earlier instance.
        tagList.clear();
    }

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("updataSyncUploadok");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 定义BroadcaseReceiver来接收广播、然后观察
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Only the "updataSyncUploadok" action has an effect, and it turns the confirm button's
        // text green; any other action is ignored.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "updataSyncUploadok":
                    cardsnyc_sure.setTextColor(getResources().getColor(R.color.user_color_green));
                    break;
            }
        }
    };

    /**
     * 获的所要上传的图片的大小
     *
     * @return 返回所要上传的动态的照片的总大小
     */
    private long getTotalLenth() {

        // Adds up the on-disk byte length of each selected path; File.length returns 0 for a
        // missing file, so such a file adds nothing. For example, images of 1200 and 800 bytes
        // give 2000.
        long total = 0;

        for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
            String address = SelectedImg.mSelectedImage.get(i);
            File uploadImg = new File(address);
            long imgSize = uploadImg.length();
            total += imgSize;
        }

        return total;

    }

    private void initView() {
        cardsnyc_sure = (TextView) findViewById(R.id.cardsnyc_sure);
        cardsnyc_listview = (ListView) findViewById(R.id.cardsnyc_listview);

        cardsnyc_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (tagList.size() == 0) {
                    Toast.makeText(CardSyncUploadActivity.this, "请选择相册", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < tagList.size(); j++) {
                        builder.append(tagList.get(j).getGroupid() + ",");
                    }
                    String taglistr = builder.toString();
                    // Removes the comma that the loop appends after every id, so "3,7," becomes
                    // "3,7"; because tagList is non-empty here, the string always has at least one
                    // character to cut.
                    groupIds = taglistr.substring(0, taglistr.length() - 1);

                    // Human-readable upload size, shown only in the mobile-data dialogs.
                    String fsize = SizeFormat.formatSize(getTotalLenth());
                    // 从网络就行判断
                    mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    netInfo = mConnectivityManager.getActiveNetworkInfo();
                    // With no active or available network, or a type other than Wi-Fi or mobile,
                    // the click does nothing more.
                    if (netInfo != null && netInfo.isAvailable()) {

                        /*** WiFi网络 */
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            doUpImg(false);
                        }
                        /*** ~3G网络 */
                        else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // "networkFrist" defaults to 0, meaning the first mobile prompt has
                            // not been shown yet; "networkType" becomes "3GWIFI" only after the
                            // user accepts in FristNetWork.
                            int netfrist = getSharedPreferences("mynetwork", MODE_PRIVATE).getInt(
                                    "networkFrist", 0);
                            String nettype = getSharedPreferences("mynetwork", MODE_PRIVATE).getString(
                                    "networkType", "");

                            // Mobile uploads were allowed earlier, so the upload starts without
                            // asking.
                            if (!nettype.equals("") && nettype.equals("3GWIFI")) {
                                doUpImg(false);
                            } else if (netfrist == 0) {
                                // First mobile attempt: the prompt is marked as shown right away,
                                // so whatever the user picks, later attempts get SecondNetWork
                                // instead unless "3GWIFI" was stored.
                                FristNetWork(fsize);
                                editor.putInt("networkFrist", 1);
                                editor.commit();
                            } else {
                                SecondNetWork(fsize);
                            }
                        }

                    }

                }


            }

        });

        findViewById(R.id.cardsync_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 启动上传服务发布所选相册的内容
     */
    private void doUpImg(boolean isPause) {

        mProgressDialog = ProgressDialog.show(CardSyncUploadActivity.this, "", "正在上传...");

        Intent mIntent = new Intent(CardSyncUploadActivity.this, UpLoadService.class);
        mIntent.setAction("com.github.telraren.PUBLISHPHOTO");
        mIntent.putExtra("uid", application.getCurID() + "");
        mIntent.putExtra("gid", groupIds); // 多个标签字符串
        // Builds the gimid list by prepending, so its order is the reverse of tagList: gimids a,
        // b, c give "c,b,a", while gid keeps the original order; mid stays null only if tagList is
        // empty.
        String mid = null;
        for (int i = 0; i < tagList.size(); i++) {
            String gimid = tagList.get(i).getGimid();
            if (mid == null) {
                mid = gimid;
            } else {
                mid = gimid + "," + mid;
            }
        }
        mIntent.putExtra("gimid", mid);
        // The remaining extras are passed unchanged from the intent that started this activity,
        // using false or 0 as the defaults where an extra is absent.
        mIntent.putExtra("type", getIntent().getBooleanExtra("type", false));
        mIntent.putExtra("ispush", getIntent().getStringExtra("ispush"));
        mIntent.putExtra("IsOfficial", getIntent().getIntExtra("IsOfficial", 0));
        mIntent.putExtra("gname", "");
        mIntent.putExtra("content", getIntent().getStringExtra("content"));
        // isPause is true only from the "不允许" button of the first prompt; the same flag is passed
        // to UpLoadActivity as "IstoSetWifi".
        mIntent.putExtra("aisPause", isPause);
        mIntent.putExtra("upstorage", getIntent().getStringExtra("upstorage"));
        mIntent.putExtra("ismemorycard", getIntent().getIntExtra("ismemorycard", 0));
        mIntent.putExtra("uptags", getIntent().getStringExtra("uptags"));
        mIntent.putExtra("upaudio", getIntent().getStringExtra("upaudio"));
        mIntent.putExtra("upmemorytime", getIntent().getStringExtra("upmemorytime"));
        mIntent.putExtra("upplace", getIntent().getStringExtra("upplace"));
        mIntent.putExtra("upaudiotime", getIntent().getStringExtra("upaudiotime"));
        mIntent.putExtra("upcoverUrl", getIntent().getStringExtra("upcoverUrl"));
        startService(mIntent);
        startActivity(new Intent(CardSyncUploadActivity.this, UpLoadActivity.class).putExtra(
                "IstoSetWifi", isPause));
        // Broadcasts "com.github.telraren.CLOSEALBUM" with isclearselect set to 1 after the
        // service and UpLoadActivity are started.
        Intent upIntent = new Intent("com.github.telraren.CLOSEALBUM");
        upIntent.putExtra("isclearselect", 1);
        sendBroadcast(upIntent);
        mProgressDialog.dismiss();
        // Clears the selection so the next instance, or a repeat tap, starts empty.
        tagList.clear();

        // Reuses the launching intent, tagged with "sync", as the result under code 4 before
        // finishing.
        Intent resultIntent = getIntent();
        resultIntent.putExtra("sync", "sync");
        setResult(4, resultIntent);
        finish();
    }

    /**
     * 通过ID获得相册数据
     *
     * @param uId
     */
    private void getAlbumListById(int uId) {
        // Posts userid to BASE_URL plus ynShowPhoto. On a success code the returned albums fill
        // the list; a null parse or a non-success code leaves the list empty without any message,
        // and only a request failure shows a toast.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(uId));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowPhoto)).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNAlbumResponse resGroup = gson.fromJson(s, YNAlbumResponse.class);
                if (resGroup != null) {
                    if (ReqUtils.isSuccess(resGroup.getCode())) {
                        YNAlbumlist = resGroup.getData();
                        mSyncUploadAdapter = new SyncUploadAdapter(CardSyncUploadActivity.this, YNAlbumlist);
                        cardsnyc_listview.setAdapter(mSyncUploadAdapter);
                        mSyncUploadAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                Toast.makeText(CardSyncUploadActivity.this, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
            }
        });
        LiteHttp.newApacheHttpClient(mHttpConfig).executeAsync(req);
    }

    /**
     * Shown on later mobile attempts when mobile uploads were not allowed: the button labeled "取消"
     * only closes the dialog, and "仅一次" uploads once without changing the stored preference.
     */
    public void SecondNetWork(String fsize) {
        final AlertDialog dlg = new AlertDialog.Builder(CardSyncUploadActivity.this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.publish_network_dialog);
        TextView title = (TextView) window.findViewById(R.id.pp_title);
        title.setText(">_< 您关闭了使用流量上传开关，你在使用3g/4g网络环境下，这会消耗您" + fsize + "流量，确定继续上传吗？");
        TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        ok.setText("取消");
        ok.setBackgroundColor(getResources().getColor(R.color.white));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
        cancel.setText("仅一次");
        cancel.setBackgroundColor(getResources().getColor(R.color.white));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpImg(false);
                dlg.cancel();
            }
        });
    }

    /**
     * First mobile prompt: "不允许" still starts the upload but with isPause true, while "确定" stores
     * "3GWIFI" so later mobile uploads skip all prompts, then uploads normally.
     */
    public void FristNetWork(String fsize) {
        final AlertDialog dlg = new AlertDialog.Builder(CardSyncUploadActivity.this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.publish_network_dialog);
        TextView title = (TextView) window.findViewById(R.id.pp_title);
        title.setText("您现在处于移动网络环境下，将消耗" + fsize + "流量，是否使用流量继续上传?");
        TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        ok.setText("不允许");
        ok.setBackgroundColor(getResources().getColor(R.color.white));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpImg(true);
                dlg.cancel();
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
        cancel.setText("确定");
        cancel.setBackgroundColor(getResources().getColor(R.color.white));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("networkType", "3GWIFI");
                editor.commit();
                doUpImg(false);
                dlg.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; the receiver must not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);

    }
    //设置友盟 开始onResume/onPause
    @Override
    public void onResume() {
        //友盟页面开始的声明
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Umeng page and session tracking start here and are ended in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟页面结束的声明
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
