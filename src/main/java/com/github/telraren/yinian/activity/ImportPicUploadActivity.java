/*
 * Lets the user choose albums for the selected pictures and posts them to the server as an event.
 * On create it registers a broadcast receiver, then fetches the current user's album list and
 * shows it through ImportSyncUploadAdapter. The confirm button joins the group ids in the static
 * tagList and totals the size of the selected image files. It then checks the active network. On
 * Wi-Fi it uploads at once; on mobile data it either uploads or asks first, based on two values in
 * the "mynetwork" preferences. doUpImg sends the comma-joined paths from
 * SelectedImg.selectedNetPic and closes the screen on success.
 */
package com.github.telraren.yinian.activity;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.ImportSyncUploadAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.entity.YNStatusResponse;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class ImportPicUploadActivity extends BaseActivity {

    private ListView cardsnyc_listview;
    private TextView cardsnyc_sure;
    private HttpConfig mHttpConfig;
    private Gson gson;
    /**
     * Album list from the latest successful ynShowPhoto response; it is the same list handed to
     * the adapter.
     */
    private List<YNAlbum> YNAlbumlist;
    private BaseApplication application;
    private ImportSyncUploadAdapter importSyncUploadAdapter;
    /**
     * Static, so one list is shared by every instance and outlives each one; init clears it on
     * each create, and the confirm click reads it to build groupIds.
     */
    public static ArrayList<YNAlbum> tagList = new ArrayList<>();
    /**
     * Rebuilt on every confirm click that has at least one album, and read by doUpImg when it
     * builds the request.
     */
    private String groupIds;
    private ProgressDialog mProgressDialog;
    // 获取网络状态的相关服务
    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;
    /**
     * Editor on the "mynetwork" preferences, shared by the confirm click and FristNetWork; each
     * write is followed by commit(), which saves synchronously.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_import_pic_snycupload);
        // init must run before getAlbumListById, because that call needs application, gson and
        // mHttpConfig to be set.
        init();
        initView();
        getAlbumListById(application.getCurID());
    }

    private void init() {
        editor = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).edit();
        gson = new Gson();
        application = (BaseApplication) getApplication();
        mHttpConfig = new HttpConfig(this);
        registerBroadcastReceiver();
        tagList.clear();
    }

    //注册广播接收器
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only this custom action is handled; onDestroy unregisters the receiver.
        myIntentFilter.addAction("updataSyncUploadok");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "updataSyncUploadok":
                    // Turns the confirm text green, so it relies on initView having set
                    // cardsnyc_sure.
                    cardsnyc_sure.setTextColor(getResources().getColor(R.color.user_color_green));
                    break;
                default:
            }
        }
    };

    /**
     * Adds File.length() for every path in SelectedImg.mSelectedImage; a missing file counts as 0
     * bytes. For example, files of 1000 and 2500 bytes give 3500, which SizeFormat turns into the
     * text shown in the data-usage dialogs.
     */
    private long getTotalLenth() {
        long totalSize = 0;
        for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
            String address = SelectedImg.mSelectedImage.get(i);
            File uploadImg = new File(address);
            long imgSize = uploadImg.length();
            totalSize += imgSize;
        }
        return totalSize;
    }

    private void initView() {
        cardsnyc_sure = (TextView) findViewById(R.id.cardsnyc_sure);
        cardsnyc_listview = (ListView) findViewById(R.id.cardsnyc_listview);
        cardsnyc_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no album selected, only a toast is shown and no request is made.
                if (tagList.size() == 0) {
                    Toast.makeText(ImportPicUploadActivity.this, "请选择相册", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("yuhao", "groupid=" + groupIds);
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < tagList.size(); j++) {
                        builder.append(tagList.get(j).getGroupid() + ",");
                    }
                    String taglistr = builder.toString();
                    // Each group id gets a trailing comma, and the last one is cut off here; ids
                    // 12 and 15 give "12,15," and then "12,15". This is only safe because tagList
                    // is known to be non-empty at this point.
                    groupIds = taglistr.substring(0, taglistr.length() - 1);
                    //获取上传的总图片大小
                    long upstorge = getTotalLenth();
                    String fsize = SizeFormat.formatSize(upstorge);
                    //获取当前网络状态
                    mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // 获取网络状态
                    netInfo = mConnectivityManager.getActiveNetworkInfo();
                    // With no active or available network, or with a type that is neither Wi-Fi
                    // nor mobile, the click does nothing and shows no message.
                    if (netInfo != null && netInfo.isAvailable()) {
                        // 判断当前网络类型
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            //无线网络
                            doUpImg(false);
                            // 判断当前网络类型，移动网络
                        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            //是否已提示过流量上传
                            int netfrist = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).getInt("networkFrist", 0);
                            //是否已允许使用流量上传
                            String nettype = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).getString("networkType", "");
                            // "networkType" holds "3GWIFI" only after the user has confirmed in
                            // FristNetWork; that value skips every prompt on later mobile uploads.
                            if (!nettype.equals("")) {
                                if (nettype.equals("3GWIFI")) {
                                    doUpImg(false);
                                } else {
                                    // "networkFrist" is 0 until the first prompt has been shown;
                                    // after that, each mobile upload without "3GWIFI" shows
                                    // SecondNetWork instead.
                                    if (netfrist == 0) {
                                        //第一次提示
                                        FristNetWork(fsize);
                                        //记录第一次已提示过
                                        editor.putInt("networkFrist", 1);
                                        editor.commit();
                                    } else {
                                        //第二次提示
                                        SecondNetWork(fsize);
                                    }
                                }
                            } else {
                                // Same branch as above for the case where "networkType" was never
                                // saved.
                                if (netfrist == 0) {
                                    //第一次提示
                                    FristNetWork(fsize);
                                    //记录第一次已提示过
                                    editor.putInt("networkFrist", 1);
                                    editor.commit();
                                } else {
                                    //第二次提示
                                    SecondNetWork(fsize);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    //事件上传
    private void doUpImg(boolean EventisPause) {
        // The dialog is dismissed in both the success and failure callbacks, so it stays up while
        // the request is in flight.
        mProgressDialog = ProgressDialog.show(ImportPicUploadActivity.this, "", "正在上传...");
        String urlsto = getString(R.string.BASE_URL) + getString(R.string.ynUploadEvent);
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", "" + application.getCurID());
        mParam.put("groupid", groupIds);
        String address = null;
        // address stays null when selectedNetPic is empty. Paths are joined with commas.
        for (int i = 0; i < SelectedImg.selectedNetPic.size(); i++) {
            if (address == null) {
                address = SelectedImg.selectedNetPic.get(i).getPath();
            } else {
                address = address + "," + SelectedImg.selectedNetPic.get(i).getPath();
            }
        }
        Log.d("yuhao", "address=" + address);
        // When selectedNetPic is empty this puts a null value under "picAddress".
        mParam.put("picAddress", address);
        mParam.put("mode", "private");
        // The event date is today's date only, formatted by getCurrentTime.
        mParam.put("memorytime", getCurrentTime());
        StringRequest req = new StringRequest(urlsto);
        req.setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNStatusResponse resStatus = gson.fromJson(s, YNStatusResponse.class);
                mProgressDialog.dismiss();
                // Only a msg of exactly "success" closes the activity; a null or unparsed
                // response, or any other msg, shows the failure toast and keeps the screen open.
                if (resStatus != null && TextUtils.equals(resStatus.getMsg(), "success")) {
                    finish();
                } else {
                    showToast("分享失败");
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                mProgressDialog.dismiss();
                showToast("请检查网络连接...");
            }
        });
        // Runs on the liteHttp client inherited from BaseActivity, unlike getAlbumListById, which
        // builds its own client from mHttpConfig.
        liteHttp.executeAsync(req);
    }

    private String getCurrentTime() {
        //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    // 获取相簿列表
    private void getAlbumListById(int uId) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(uId));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynShowPhoto));
        req.setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {

            @Override
            public void onSuccess(String s, Response<String> response) {
                YNAlbumResponse resGroup = gson.fromJson(s, YNAlbumResponse.class);
                // A fresh adapter is built on each success and replaces the old one; a failed code
                // leaves the list as it was, with no message.
                if (resGroup != null && ReqUtils.isSuccess(resGroup.getCode())) {
                    YNAlbumlist = resGroup.getData();
                    importSyncUploadAdapter = new ImportSyncUploadAdapter(ImportPicUploadActivity.this, YNAlbumlist);
                    cardsnyc_listview.setAdapter(importSyncUploadAdapter);
                    importSyncUploadAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                Toast.makeText(ImportPicUploadActivity.this, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
            }
        });

        // Creates a new Apache-based client from mHttpConfig for this one request.
        LiteHttp.newApacheHttpClient(mHttpConfig).executeAsync(req);
    }

    /**
     * Shown on mobile data after the first prompt has already been seen and "3GWIFI" is not
     * stored. It changes no preference, so the same dialog comes back on the next mobile upload.
     */
    public void SecondNetWork(String fsize) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.publish_network_dialog);
        TextView title = (TextView) window.findViewById(R.id.pp_title);
        title.setText(">_< 您关闭了使用流量上传开关，你在使用3g/4g网络环境下，这会消耗您" + fsize + "流量，确定继续上传吗？");
        TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        // The button with id btn_ep_ok is labelled as cancel here and only closes the dialog.
        ok.setText("取消");
        ok.setBackgroundColor(getResources().getColor(R.color.white));
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
        // The "only once" button uploads without saving "networkType", so the choice does not
        // carry over.
        cancel.setText("仅一次");
        cancel.setBackgroundColor(getResources().getColor(R.color.white));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doUpImg(false);
                dlg.cancel();
            }
        });
    }

    /**
     * Shown on the first upload over mobile data; the caller marks "networkFrist" as 1 right after
     * calling it.
     */
    public void FristNetWork(String fsize) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.publish_network_dialog);
        TextView title = (TextView) window.findViewById(R.id.pp_title);
        title.setText("您现在处于移动网络环境下，将消耗" + fsize + "流量，是否使用流量继续上传?");
        TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        ok.setText("不允许");
        ok.setBackgroundColor(getResources().getColor(R.color.white));
        // This button starts the upload without saving any preference.
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doUpImg(true);
                dlg.cancel();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
        cancel.setText("确定");
        cancel.setBackgroundColor(getResources().getColor(R.color.white));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving "3GWIFI" makes later mobile uploads skip both dialogs, as the confirm
                // click checks this value first.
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
        // Pairs with registerReceiver in init, so each activity instance registers and unregisters
        // exactly once.
        unregisterReceiver(mBroadcastReceiver);
    }


    //友盟
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are tagged with the simple class name, and onPause below closes the
        // same page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with onResume so Umeng's page timing covers only the time the screen is
        // visible.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
