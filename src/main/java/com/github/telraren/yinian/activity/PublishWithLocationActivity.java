/*
 * Lets the user pick photos, write text, choose a location and publish them to the current album,
 * or edit an existing post, by handing the work to UpLoadService. The photo list mirrors the
 * shared SelectedImg.mSelectedImage list; it is rebuilt in onResume and onNewIntent, and
 * updateSelectTV recomputes the byte total shown on the size button. Publishing runs sendStatus,
 * which may first compress the photos on a worker thread, then posts message 1 to mHandler. On the
 * main thread, mHandler checks the network type and the saved mobile-data choice before calling
 * doUpImg or moidfyUpload. Broadcasts with the CLOSEALBUM, UPDATELOCATION and UPDATEPICBIGSMALL
 * actions close the screen, set the place and refresh the size label.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.PublishWallAdapter;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.service.ModifyTypeService;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.utils.Bimp;
import com.github.telraren.yinian.util.SizeFormat;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.WrapContentGridLayoutManager;
import com.github.telraren.yinian.view.SpacesItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for publishing or editing a photo post. Album and post data come from YNSingleton, and
 * the photo selection comes from the static SelectedImg list.
 */
public class PublishWithLocationActivity extends BaseActivity implements
        OnClickListener, AdapterView.OnItemClickListener {
    private Toolbar mToolbar;
    private TextView publish_location_content;
    private EditText et_write_status;
    private LinearLayout ll_publish_top;
    private LinearLayout ll_is_push;
    private TextView bigpic_select_tv;
    private RecyclerView rv_publish_image_list;
    private PublishWallAdapter mAdapter;
    private RadioGroup rgPush;
    /**
     * The list given to PublishWallAdapter. It is cleared and refilled in place, then followed by
     * notifyDataSetChanged, so the grid shows the current selection.
     */
    private ArrayList<String> imgUris = new ArrayList<String>();
    private List<String> tempUris = new ArrayList<String>();
    private int groupId;
    private String gimid; // 小相册id
    private String statusContent; // 发帖内容
    private int isPush = 0; // 是否同步推送 1为是 0为否
    private ProgressDialog pd;
    private ConnectivityManager mConnectivityManager;
    /**
     * Cached in InitData, but mHandler reads it again before deciding how to upload.
     */
    private NetworkInfo netInfo;
    /**
     * Editor for the "mynetwork" preferences, whose keys "networkFrist" and "networkType" store
     * the mobile-data choice between sessions.
     */
    SharedPreferences.Editor editor;
    /**
     * Folder that compressed copies are written to when the smaller size is chosen.
     */
    private File mTempDir;
    private int aIsOfficial = 0; // 官方相册发帖置为1，上传为0
    private String eplace = ""; // 位置
    private String edit;
    /**
     * Human-readable form of upstorge, used in the mobile-data warning dialogs.
     */
    private String fsize;
    /**
     * Total byte size of the local selected files, without compression; computed in
     * updateSelectTV.
     */
    private long upstorge;
    /**
     * Static, so it is shared with other screens. This class only resets it to false in InitData;
     * it chooses between compressing before upload and sending originals, and the size label
     * follows it.
     */
    public static boolean IsSmall = false;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the views exist. This pairs with unregisterReceiver in
        // onDestroy.
        setContentView(R.layout.yn_activity_publishwithlocation);
        registerBroadcastReceiver();
        InitData();
        initView();
    }

    /**
     * Reads the edit flag and album ids, prepares the network objects and makes sure the temp
     * folder exists. It must run before initView, which reads edit and the current album.
     */
    private void InitData() {
        IsSmall = false;
        edit = this.getIntent().getStringExtra("edit");
        // In edit mode the shared selection is replaced with the post's existing image URLs, so
        // updateSelectTV skips them because they start with "http".
        if (edit != null && edit.equals("edit")) {
            SelectedImg.mSelectedImage.clear();
            SelectedImg.mSelectedImage.addAll(YNSingleton.getInstance().getCurStatus().getUrl());
        }
        tempUris = YNSingleton.getInstance().getCurStatus().getThumbnail();
        groupId = YNSingleton.getInstance().getCurAlbum().getGroupid();
        gimid = YNSingleton.getInstance().getCurAlbum().getGimid();
        editor = getSharedPreferences("mynetwork", MODE_PRIVATE).edit();
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = mConnectivityManager.getActiveNetworkInfo();

        mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
        // mkdir creates only the last folder; if it fails and the path is not already a directory,
        // mkdirs also creates the missing parent "yinian".
        if (!mTempDir.mkdir() && !mTempDir.isDirectory()) {
            mTempDir.mkdirs();
        }

    }

    private void initView() {
        // 1 when the album type counts as official; this changes the menu title to a submission
        // and is sent to the service as "IsOfficial".
        aIsOfficial = StringUtils.isOfficialGroup(YNSingleton.getInstance().getCurAlbum().getGtype()) ? 1 : 0;
        //Initialize toolbar
        mToolbar = (Toolbar) findViewById(R.id.publish_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        rgPush = (RadioGroup) findViewById(R.id.push_radioGroup);
        ll_publish_top = (LinearLayout) findViewById(R.id.ll_publish_top);
        ll_is_push = (LinearLayout) findViewById(R.id.ll_is_push);
        et_write_status = (EditText) findViewById(R.id.et_write_status);
        //edit
        if (edit != null && edit.equals("edit")) {
            String etext = YNSingleton.getInstance().getCurStatus().getEtext();
            if (etext != null) {
                et_write_status.setText(etext);
            }
        }
        // 载入照片列表
        rv_publish_image_list = (RecyclerView) findViewById(R.id.rv_publish_image_list);
        rv_publish_image_list.setLayoutManager(new WrapContentGridLayoutManager(this, 4));
        mAdapter = new PublishWallAdapter(this, imgUris);
        View mAddImg = View.inflate(this, R.layout.yn_include_add_photo, null);
        mAddImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                publishAdd();
            }
        });
        // The add-photo tile is the adapter footer, so it stays after the images and opens the
        // picker through publishAdd.
        mAdapter.setFooterView(mAddImg);
        rv_publish_image_list.setAdapter(mAdapter);
        rv_publish_image_list.setHasFixedSize(true);
        SpacesItemDecoration decoration = new SpacesItemDecoration(1);
        rv_publish_image_list.addItemDecoration(decoration);
        rv_publish_image_list.setItemViewCacheSize(30);
        if (tempUris.size() > 0) {
            imgUris.addAll(tempUris);
            updateImgs();
        }
        String numberOfMe = getString(R.string.numberofme);
        // The push choice is shown only when the current user id equals the numberofme string
        // resource and the album is official; otherwise isPush stays 0.
        if (numberOfMe.equals(String.valueOf(application.getCurID()))) {
            if (StringUtils.isOfficialGroup(YNSingleton.getInstance().getCurAlbum().getGtype()))
                ll_is_push.setVisibility(View.VISIBLE);
        }
        rgPush.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.push_rb_yes:
                        isPush = 1;// 立即推送
                        break;
                    case R.id.push_rb_no:
                        isPush = 0;// 不推送
                        break;

                    default:
                        break;
                }

            }
        });
        publish_location_content = (TextView) findViewById(R.id.publish_location_content);
        //edit
        if (edit != null && edit.equals("edit")) {
            String place = YNSingleton.getInstance().getCurStatus().getEplace();
            if (place != null) {
                publish_location_content.setText(place);
                // eplace is set as well as the label, so an edit that does not touch the location
                // resends the old place.
                eplace = place;
            }
        }
        findViewById(R.id.location).setOnClickListener(this);
        bigpic_select_tv = (TextView) findViewById(R.id.bigpic_select_tv);
        bigpic_select_tv.setOnClickListener(this);
    }

    /**
     * Opens the size picker with the raw byte total, or the map picker with the current location
     * label under "ll".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_publish_top:
                ll_publish_top.setFocusable(true);
                break;
            case R.id.bigpic_select_tv:
                startActivity(new Intent(this, PicBigSmallSelectActivity.class).putExtra("upstorge", upstorge));
                break;
            case R.id.location:
                startActivity(new Intent(this, PublishLocationMapActivity.class).putExtra("ll", publish_location_content.getText().toString()));
                break;
            default:
                break;
        }
    }

    /**
     * 发表说说；
     */
    private void sendStatus() {
        // The upload token is cleared before each publish attempt.
        application.setUpToken("");
        statusContent = et_write_status.getText().toString().trim();
        if (imgUris.size() <= 0) {
            showToast("选择图片上传");
            return;
        } else {
            if (!IsSmall) { //原图
                pd = ProgressDialog.show(this, null, "发布中...", false, false);
                mHandler.sendEmptyMessage(1);
            } else {
                pd = ProgressDialog.show(this, null, "压缩中...", false, false);
                // Compression runs off the main thread. Each entry of the shared list is replaced
                // in place by the path Bimp.compressImage2 returns, so the upload service then
                // finds the compressed files in SelectedImg.mSelectedImage.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
                            String mubiaostr = Bimp.compressImage2(SelectedImg.mSelectedImage.get(i),mTempDir);
                            SelectedImg.mSelectedImage.set(i, mubiaostr);
                        }
                        // A Handler message is how the worker thread returns to the main thread;
                        // pd is dismissed and the dialogs are shown there.
                        mHandler.sendEmptyMessage(1);
                    }
                }.start();
            }
        }
    }

    /**
     * Created in a field initializer during construction on the main thread, so the no-argument
     * Handler runs handleMessage on that thread's Looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // netInfo is read again here, so this check reflects the network at the moment of
                // sending. If there is no network, or the type is neither Wi-Fi nor mobile, no
                // upload starts.
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    // Wi-Fi uploads at once, without the pause flag, for both new posts and edits.
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (edit != null && edit.equals("edit")) {
                            moidfyUpload(false);
                        } else {
                            doUpImg(false);
                        }
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        int netfrist = getSharedPreferences("mynetwork", MODE_PRIVATE).getInt("networkFrist", 0);
                        String nettype = getSharedPreferences("mynetwork", MODE_PRIVATE).getString("networkType", "");
                        // "3GWIFI" is saved only by the confirm button of FristNetWork; once
                        // saved, mobile uploads go ahead without asking.
                        if (!nettype.equals("") && nettype.equals("3GWIFI")) { //手机开关打开
                            if (edit != null && edit.equals("edit")) {
                                moidfyUpload(false);
                            } else {
                                doUpImg(false);
                            }
                        } else { //手机开关未打开
                            // networkFrist is set to 1 as soon as the first dialog opens, before
                            // the user answers, so every later mobile attempt without the saved
                            // choice shows SecondNetWork.
                            if (netfrist == 0) {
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
        }
    };

    /**
     * Shown on mobile data when the user has not allowed mobile uploads. The button with id
     * btn_ep_ok only closes the dialog; btn_ep_cancel uploads once without the pause flag and
     * saves nothing, so the next attempt asks again.
     */
    public void SecondNetWork(String fsize) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        final Window window = dlg.getWindow();
        window.setContentView(R.layout.publish_network_dialog);
        TextView title = (TextView) window.findViewById(R.id.pp_title);
        title.setText(">_< 您关闭了使用流量上传开关，你在使用3g/4g网络环境下，这会消耗您" + fsize + "流量，确定继续上传吗？");

        TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        ok.setText("取消");
        ok.setBackgroundColor(getResources().getColor(R.color.white));
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
        cancel.setText("仅一次");
        cancel.setBackgroundColor(getResources().getColor(R.color.white));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit != null && edit.equals("edit")) {
                    moidfyUpload(false);
                } else {
                    doUpImg(false);
                }
                dlg.cancel();
            }
        });
    }

    /**
     * First mobile-data prompt. The btn_ep_ok button still starts the upload, with isPause true,
     * and the flag is passed on to UpLoadService and UpLoadActivity. The btn_ep_cancel button
     * saves "3GWIFI" and uploads without pausing.
     */
    public void FristNetWork(String fsize) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        final Window window = dlg.getWindow();
        window.setContentView(R.layout.publish_network_dialog);
        TextView title = (TextView) window.findViewById(R.id.pp_title);
        title.setText("您现在处于移动网络环境下，将消耗" + fsize + "流量，是否使用流量继续上传?");

        TextView ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        ok.setText("不允许");
        ok.setBackgroundColor(getResources().getColor(R.color.white));
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit != null && edit.equals("edit")) {
                    moidfyUpload(true);
                } else {
                    doUpImg(true);
                }
                dlg.cancel();
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
        cancel.setText("确定");
        cancel.setBackgroundColor(getResources().getColor(R.color.white));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the choice synchronously, before the upload starts.
                editor.putString("networkType", "3GWIFI");
                editor.commit();

                if (edit != null && edit.equals("edit")) {
                    moidfyUpload(false);
                } else {
                    doUpImg(false);
                }
                dlg.cancel();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_publish, menu);
        MenuItem action_publish = menu.findItem(R.id.action_publish);
        // Same rule as the "type" extra: official albums get a submission title, others an upload
        // title.
        if (aIsOfficial == 1) {
            action_publish.setTitle("投稿");
        } else {
            action_publish.setTitle("上传");
        }
        return true;
    }

    /**
     * Back never closes the screen directly; only confirming the dialog does, through the
     * CLOSEALBUM broadcast.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("确定不要上传照片了吗？")
                .setPositiveButton(
                        R.string.yn_app_ok,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Intent mIntent = new Intent("com.github.telraren.CLOSEALBUM");
                                // isclearselect 0 marks a discard, while a started upload sends 1.
                                // This activity's own receiver finishes it on either.
                                mIntent.putExtra("isclearselect", 0);
                                sendBroadcast(mIntent);
                                // The shared selection is cleared so the next publish screen
                                // starts empty.
                                SelectedImg.mSelectedImage.clear();
                            }
                        }
                )
                .setNegativeButton(
                        R.string.yn_app_cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }
                )
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow shows the same discard confirmation as onBackPressed.
            case android.R.id.home:
                new AlertDialog.Builder(this)
                        .setMessage("确定不要上传照片了吗？")
                        .setPositiveButton(
                                R.string.yn_app_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        Intent mIntent = new Intent("com.github.telraren.CLOSEALBUM");
                                        mIntent.putExtra("isclearselect", 0);
                                        sendBroadcast(mIntent);
                                        SelectedImg.mSelectedImage.clear();
                                    }
                                }
                        )
                        .setNegativeButton(
                                R.string.yn_app_cancel,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }
                        )
                        .show();
                return true;
            case R.id.action_publish:
                if (aIsOfficial == 1) {
                    showToast("正在审核投稿");
                }
                // sendStatus may return early with no images, but the album-type check below still
                // runs either way.
                sendStatus();
                String gtype = YNSingleton.getInstance().getCurAlbum().getGtype();
                // Album types "6", "7" and "8" also start ModifyTypeService, after the publish
                // attempt has begun.
                if (gtype != null && (gtype.equals("6") || gtype.equals("7") || gtype.equals("8"))) {
                    startService(new Intent(this, ModifyTypeService.class));
                }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 上传的方法；
     */
    private void doUpImg(boolean isPause) { //这里应该显示上传动画
        mProgressDialog = ProgressDialog.show(this, "",
                "正在上传...");

        Intent mIntent = new Intent(this, UpLoadService.class);
        mIntent.setAction("com.github.telraren.PUBLISHPHOTO");
        mIntent.putExtra("uid", "" + application.getCurID()); // 当前用户ID
        mIntent.putExtra("gid", "" + groupId); // 大相册gid
        mIntent.putExtra("gimid", gimid); // 小相册id
        // 1 for official albums (a submission), 0 for a normal upload; the same test gives
        // aIsOfficial.
        mIntent.putExtra("type", StringUtils.isOfficialGroup(YNSingleton.getInstance().getCurAlbum().getGtype()) ? 1 : 0); // 0上传，1投稿
        mIntent.putExtra("ispush", String.valueOf(isPush));
        mIntent.putExtra("IsOfficial", aIsOfficial);
        mIntent.putExtra("gname", YNSingleton.getInstance().getCurAlbum().getGname()); //相册名称
        mIntent.putExtra("content", statusContent);
        mIntent.putExtra("eplace", eplace);
        mIntent.putExtra("aisPause", isPause);
        Log.i("xjs", "IsSmall==>" + IsSmall);
        if (IsSmall) {
            // The compressed size is estimated as 60% of the original using long arithmetic:
            // 5,000,000 bytes gives 5,000,000 * 6 / 10 = 3,000,000. Integer division drops any
            // fraction.
            mIntent.putExtra("upstorage", SizeFormat.formatDouble(upstorge * 6 / 10, 1024)); //传递压缩后的大小
        } else {
            mIntent.putExtra("upstorage", SizeFormat.formatDouble(upstorge, 1024));  //传递原图大小
        }
        // Memory-card, tag, audio, time and cover fields are sent as empty values; only the place
        // has a value among the "up" fields.
        mIntent.putExtra("ismemorycard", 0);//是否为月念卡片
        mIntent.putExtra("uptags", "");
        mIntent.putExtra("upaudio", "");
        mIntent.putExtra("upmemorytime", "");
        mIntent.putExtra("upplace", eplace); // the place goes under the name UpLoadService reads
        mIntent.putExtra("upaudiotime", "");
        mIntent.putExtra("upcoverUrl", "");
        startService(mIntent);
        // IstoSetWifi carries the pause flag, which is true only when the user refused mobile data
        // in FristNetWork.
        startActivity(new Intent(this, UpLoadActivity.class).putExtra("IstoSetWifi", isPause));
        Intent upIntent = new Intent("com.github.telraren.CLOSEALBUM");
        upIntent.putExtra("isclearselect", 1);
        // isclearselect 1 tells listeners the upload has started; this activity then finishes
        // through its own receiver.
        sendBroadcast(upIntent);
        mProgressDialog.dismiss();

    }

    /**
     * Edits the existing post named by aEid with the action "modifyStatus". The text is read fresh
     * from the EditText instead of statusContent, and the size is estimated in the same way as in
     * doUpImg.
     */
    private void moidfyUpload(boolean isPause) { //这里应该显示上传动画
        mProgressDialog = ProgressDialog.show(this, "",
                "正在上传...");

        Intent mIntent = new Intent(this, UpLoadService.class);
        mIntent.setAction("modifyStatus");
        mIntent.putExtra("uid", "" + application.getCurID()); // 当前用户ID
        mIntent.putExtra("aEid", "" + YNSingleton.getInstance().getCurStatus().getEid());
        mIntent.putExtra("content", et_write_status.getText().toString().trim());
        mIntent.putExtra("eplace", eplace);
        mIntent.putExtra("upmemorytime", "");
        mIntent.putExtra("upaudio", "");
        mIntent.putExtra("upcoverUrl", "");
        mIntent.putExtra("uptags", "");
        mIntent.putExtra("upgname", YNSingleton.getInstance().getCurAlbum().getGname()); //相册名称
        mIntent.putExtra("type", StringUtils.isOfficialGroup(YNSingleton.getInstance().getCurAlbum().getGtype()) ? 1 : 0);
        if (IsSmall) { //传递压缩后的大小
            mIntent.putExtra("upstorage", SizeFormat.formatDouble(upstorge * 6 / 10, 1024));
        } else {  //传递原图大小
            mIntent.putExtra("upstorage", SizeFormat.formatDouble(upstorge, 1024));
        }
        // picType "event" goes with the modify action.
        mIntent.putExtra("picType", "event");
        mIntent.putExtra("aisPause", isPause);
        startService(mIntent);
        startActivity(new Intent(this, UpLoadActivity.class).putExtra("IstoSetWifi", isPause));
        Intent upIntent = new Intent("com.github.telraren.CLOSEALBUM");
        upIntent.putExtra("isclearselect", 1);
        sendBroadcast(upIntent);
        mProgressDialog.dismiss();

    }

    private void updateImgs() {
        mAdapter.notifyDataSetChanged();
    }

    // 从相册中添加图片
    public void publishAdd() {
        // The "noClear" preference is set before leaving, so the picker can keep the current
        // selection.
        SpUtils.put(this, "noClear", true);
        Intent intent = new Intent(this, LocalManageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("isPeopleSapce", true);
        startActivity(intent);

        // Sent after the picker is started so listeners can refresh their upload counts.
        sendBroadcast(new Intent("com.github.telraren.UPDATEUPNUM"));
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.github.telraren.CLOSEALBUM":
                    // Closes the screen after a discard or after an upload has been handed to the
                    // service.
                    finish();
                    break;
                case "com.github.telraren.UPDATELOCATION":
                    if (intent != null) {
                        String location = intent.getStringExtra("location");
                        // The "don't show location" choice clears eplace, but that text stays on
                        // the label; any other text becomes the place sent with the post.
                        if (location.equals("不显示位置")) {
                            eplace = "";
                        } else {
                            eplace = location;
                        }
                        publish_location_content.setText(location);
                    }
                    break;
                case "com.github.telraren.UPDATEPICBIGSMALL":
                    // Refreshes the size label after the original/compressed choice changes
                    // IsSmall.
                    updateSelectTV();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Reached when the picker brings this activity back to the front. The list is rebuilt from the
     * shared selection as in onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        imgUris.clear();
        imgUris.addAll(SelectedImg.mSelectedImage);
        updateImgs();
        updateSelectTV();
    }

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.CLOSEALBUM");
        myIntentFilter.addAction("com.github.telraren.UPDATELOCATION");
        myIntentFilter.addAction("com.github.telraren.UPDATEPICBIGSMALL");
        // On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is removed from the application's activity list, and the receiver
        // registered in onCreate is released.
        BaseApplication.getInstance().mActivitys.remove(this);
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this); //记录开始onResume
        // The selection may have changed in the picker, so the grid and the size label are rebuilt
        // on every return.
        imgUris.clear();
        imgUris.addAll(SelectedImg.mSelectedImage);
        updateImgs();
        updateSelectTV();
    }

    /**
     * Sums the byte sizes of local files only; entries starting with "http" are already on the
     * server and count as 0. For example, local files of 2,000,000 and 1,000,000 bytes plus one
     * URL give upstorge 3,000,000, and the label shows that size, or 1,800,000 bytes when IsSmall
     * is set.
     */
    private void updateSelectTV() {
        long totalSize = 0;
        String address = null;
        for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
            address = SelectedImg.mSelectedImage.get(i);
            if (!address.startsWith("http")) {
                File uploadImg = new File(address);
                // File.length returns 0 for a path that does not exist, so a missing file adds
                // nothing instead of failing.
                long imgSize = uploadImg.length();
                totalSize += imgSize;
            }
        }
        upstorge = totalSize; //原图的总大小
        fsize = SizeFormat.formatSize(totalSize);
        if (IsSmall) {
            bigpic_select_tv.setText("正常 (" + SizeFormat.formatSize(totalSize * 6 / 10) + ")");
        } else {
            bigpic_select_tv.setText("原图 (" + SizeFormat.formatSize(totalSize) + ")");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this); //记录onPause
    }
}
