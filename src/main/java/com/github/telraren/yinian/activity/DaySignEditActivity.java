/*
 * Lets the user build a day card: a photo drawn through a GPU filter view, a text block and an
 * author line with selectable fonts, and a month/day stamp whose color and position can be
 * changed. It then draws the card area to a PNG and publishes it. New text and a replacement photo
 * arrive by broadcast and update the views. Publishing is a chain that hands state along through
 * fields. saveBitmap sets f and jieTuUrl, DoJieTu records the byte size, and getTokenJieTu fetches
 * an upload token and uploads the file. Its progress callback stores the key and calls goToOrder,
 * which registers the card, broadcasts the new status and closes the screen. Single and double
 * taps on the photo, text and author are told apart by a short sleeping thread per target.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNStatusResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import easeui.utils.TextBase64Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GpuImageNullFilter;
import jp.co.cyberagent.android.gpuimage.sample.utils.CameraLomo;

import org.json.JSONObject;

/**
 * onClick dispatches taps by view id. The three option panels (filters, fonts, date) exclude each
 * other: every branch or handler that shows one panel also hides the other two.
 */
public class DaySignEditActivity extends BaseActivity implements View.OnClickListener {
    private GPUImageView mGPUImageView;
    private ImageView mGPUImageViewIV;
    /**
     * Local path of the photo being edited. It comes first from the launching intent and is later
     * replaced by updateDaysignPic broadcasts. onDestroy deletes the file at this path only when
     * it sits in the temp folder.
     */
    private String chuanpath;
    private ProgressDialog mProgressDialog;
    /**
     * Window in milliseconds for a second tap. A first tap that sees no second tap within 350 ms
     * is handled as a single tap.
     */
    private static final int DOUBLE_CLICK_TIME = 350;
    private ImageView tv_content_tip;
    private TextView tv_content;
    private TextView tv_author;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private RelativeLayout jietu;
    private RelativeLayout daysign_edit_contentlayout;
    private ImageView daysign_bg_gray;
    /**
     * Holds the author text actually entered. initView shows the placeholder prompt once and then
     * clears this, so an empty value means no author was given.
     */
    private String authorTip = "双击输入作者";
    private RelativeLayout daysign_lomo_layout;
    private LinearLayout daysign_ttf_layout;
    private LinearLayout lomogroup;
    private LinearLayout sv_ttf_group;
    private LayoutInflater inflater;
    private TextView[] lomos;
    private ImageView[] lomosIV;
    private TextView[] ttfs;
    private Typeface AssestTTFs[];
    private ImageView daysign_date_color;
    private ImageView daysign_date_location;
    private ImageView[] dateLacations ;
    private SimpleDraweeView[] dateColors ;
    private LinearLayout daysign_date_layout;
    private HorizontalScrollView hsv_date_color;
    private LinearLayout hsv_date_color_group;
    private HorizontalScrollView hsv_date_location;
    private LinearLayout hsv_date_location_group;
    private LinearLayout daysign_date;
    private TextView daysign_date_mouth;
    private TextView daysign_date_day;
    private ImageView daysign_date_line;
    /**
     * Both values are read from the album held as current in YNSingleton when the screen is
     * created.
     */
    private int groupId;
    private String gimid;
    /**
     * Filter names shown in the strip. Index j here matches lomopics[j] and lomofilters[j], so all
     * three arrays must keep the same length (14) and the same order.
     */
    private static final String[] lomotitles = {"正常","lomo","黑白","复古","哥特","锐色","淡雅","酒红","清宁","浪漫","光晕","蓝调","梦幻","夜色"};
    private static final int[] lomopics = {R.drawable.lvjing_zhengchang,R.drawable.lvjing_lomo,R.drawable.lvjing_heibai,R.drawable.lvjing_jiuhua,
            R.drawable.lvjing_gete,R.drawable.lvjing_ruise,R.drawable.lvjing_danya,R.drawable.lvjing_jiuhong,R.drawable.lvjing_qingning,
            R.drawable.lvjing_langman,R.drawable.lvjing_guangyun,R.drawable.lvjing_landiao,R.drawable.lvjing_menghuan,R.drawable.lvjing_yese};
    /**
     * Unselected icons for the six date positions. setDateLocationGray restores these, and index i
     * maps to case i in dateLocationlistener.
     */
    private static final int[] dateLacationPics1 = {R.drawable.ds_gray_location1,R.drawable.ds_gray_location2,
            R.drawable.ds_gray_location3,R.drawable.ds_gray_location4,R.drawable.ds_gray_location5,R.drawable.ds_gray_location6};
    /**
     * Selected icons, in the same order as dateLacationPics1. setDateLocationView swaps in the
     * icon at the tapped index.
     */
    private static final int[] dateLacationPics2 = {R.drawable.ds_blue_location1,R.drawable.ds_blue_location2,
            R.drawable.ds_blue_location3,R.drawable.ds_blue_location4,R.drawable.ds_blue_location5,R.drawable.ds_blue_location6,};
    /**
     * Swatch images for the date color strip. Swatch i pairs with dateColorLines[i] and
     * StringcolorValues[i]; all three arrays hold 18 entries.
     */
    private static final int[] dateColorValues = {R.drawable.datecolor_value1,R.drawable.datecolor_value2,
            R.drawable.datecolor_value3,R.drawable.datecolor_value4,R.drawable.datecolor_value5,R.drawable.datecolor_value6,
            R.drawable.datecolor_value7,R.drawable.datecolor_value8,R.drawable.datecolor_value9,
            R.drawable.datecolor_value10,R.drawable.datecolor_value11,R.drawable.datecolor_value12,
            R.drawable.datecolor_value13,R.drawable.datecolor_value14,R.drawable.datecolor_value15,
            R.drawable.datecolor_value16,R.drawable.datecolor_value17,R.drawable.datecolor_value18};
    /**
     * Divider image shown with the color at the same index, ordered to match the swatches position
     * by position.
     */
    private static final int[] dateColorLines = {R.drawable.dateline1,R.drawable.dateline2,R.drawable.dateline3,
            R.drawable.dateline4,R.drawable.dateline5,R.drawable.dateline6,R.drawable.dateline11,
            R.drawable.dateline8,R.drawable.dateline9,R.drawable.dateline7,
            R.drawable.dateline10,R.drawable.dateline12,R.drawable.dateline17,
            R.drawable.dateline15,R.drawable.dateline18,R.drawable.dateline14,
            R.drawable.dateline13,R.drawable.dateline16};
    /**
     * Text color for the month and day at each swatch index, parsed with Color.parseColor when a
     * swatch is picked.
     */
    private static final String[] StringcolorValues = {"#ffffff","#2c2925","#275d7a","#6c96a6","#96beb4","#c8d9d6",
            "#61c1ba","#abb99a","#fde9d5","#e2d1ab","#97602f","#f6be8d","#f2ac75","#f2ad76",
            "#e8bab7","#d5919d","#d94b4b","#a88090"};
    /**
     * Set by saveBitmap to the PNG snapshot file. DoJieTu checks that it exists and reads its
     * length.
     */
    private File f;
    private UploadManager mUpManager;
    /**
     * Absolute path of f, used as the source file for the upload.
     */
    private String jieTuUrl;
    /**
     * Snapshot size in bytes as a decimal string, sent as the storage parameter by goToOrder.
     */
    private String storage;
    /**
     * Upload key reported by the progress callback, sent as picAddress by goToOrder.
     */
    private String daysignUrlkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daysign_edit);
        inflater = LayoutInflater.from(this);
        mUpManager = application.getUploadManager();
        chuanpath = getIntent().getStringExtra("imagelocal");
        // Registered before any edit can come back from another screen; onDestroy unregisters it.
        registerBroadcastReceiver();
        groupId = YNSingleton.getInstance().getCurAlbum().getGroupid();
        gimid = YNSingleton.getInstance().getCurAlbum().getGimid();
        // Index order must match ttftitles: the default face first, then three asset fonts.
        // initTTFGroup and ttflistener index both arrays with the same value.
        AssestTTFs = new Typeface[]{Typeface.DEFAULT,
                Typeface.createFromAsset(getAssets(), "fzqk.ttf"),
                Typeface.createFromAsset(getAssets(), "cl.ttf"),
                Typeface.createFromAsset(getAssets(), "ITCEDSCR.TTF")};
        initProgress();
        // initView must run before handleImage and the init* builders, because they use
        // mGPUImageView and the group layouts that it looks up.
        initView();
        // With no path, the filter view stays empty until an updateDaysignPic broadcast supplies
        // one.
        if (!StringUtils.isEmpty(chuanpath)){
            handleImage(Uri.fromFile(new File(chuanpath)));
        }
        initLomoGroup();
        initTTFGroup();
        initDatelocation();
        initDateColor();
        // Starts with the pass-through filter until an entry in the filter strip is tapped.
        mGPUImageView.setFilter(new GpuImageNullFilter());
    }

    /**
     * Modal spinner shown for the whole publish chain. The user cannot dismiss it, so every
     * failure path and the final success must call dismiss.
     */
    private void initProgress() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("正在上传...");
    }

    /**
     * Looks up the views and routes taps to onClick. It also sets the author placeholder, the
     * content and date fonts, and today's month and day in the stamp.
     */
    private void initView() {
        findViewById(R.id.daysign_edit_back).setOnClickListener(this);
        findViewById(R.id.daysign_edit_ok).setOnClickListener(this);
        findViewById(R.id.tohelp).setOnClickListener(this);
        findViewById(R.id.all).setOnClickListener(this);
        findViewById(R.id.center).setOnClickListener(this);
        jietu = (RelativeLayout)findViewById(R.id.jietu);
        daysign_bg_gray = (ImageView)findViewById(R.id.daysign_bg_gray);
        mGPUImageView = (GPUImageView) findViewById(R.id.daysign_edit_gpuimage);
        mGPUImageViewIV = (ImageView) findViewById(R.id.daysign_edit_iv);
        mGPUImageView.setOnClickListener(this);
        daysign_edit_contentlayout = (RelativeLayout)findViewById(R.id.daysign_edit_contentlayout);
        daysign_edit_contentlayout.setOnClickListener(this);
        tv_content_tip = (ImageView)findViewById(R.id.tv_content_tip);
        tv_content = (TextView)findViewById(R.id.tv_content);
        tv_author = (TextView)findViewById(R.id.tv_author);
        // The placeholder appears as text, but authorTip is cleared straight after, so the stored
        // author stays empty until one arrives by broadcast.
        tv_author.setText(authorTip);
        authorTip = "";
        tv_author.setOnClickListener(this);
        tv_content.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));
        daysign_lomo_layout = (RelativeLayout)findViewById(R.id.daysign_lomo_layout);
        daysign_ttf_layout = (LinearLayout)findViewById(R.id.daysign_ttf_layout);
        lomogroup = (LinearLayout) findViewById(R.id.drakroom_lomo_group);
        sv_ttf_group = (LinearLayout) findViewById(R.id.sv_ttf_group);
        daysign_date_color = (ImageView)findViewById(R.id.daysign_date_color);
        daysign_date_location = (ImageView)findViewById(R.id.daysign_date_location);
        daysign_date_color.setOnClickListener(this);
        daysign_date_location.setOnClickListener(this);
        daysign_date_layout = (LinearLayout)findViewById(R.id.daysign_date_layout);
        hsv_date_color = (HorizontalScrollView)findViewById(R.id.hsv_date_color);
        hsv_date_color_group = (LinearLayout)findViewById(R.id.hsv_date_color_group);
        hsv_date_location = (HorizontalScrollView)findViewById(R.id.hsv_date_location);
        hsv_date_location_group = (LinearLayout)findViewById(R.id.hsv_date_location_group);
        daysign_date = (LinearLayout)findViewById(R.id.daysign_date);
        daysign_date.setOnClickListener(this);
        daysign_date_mouth = (TextView)findViewById(R.id.daysign_date_mouth);
        daysign_date_day = (TextView)findViewById(R.id.daysign_date_day);
        daysign_date_line = (ImageView)findViewById(R.id.daysign_date_line);
        daysign_date_mouth.setTypeface(Typeface.createFromAsset(getAssets(), "cl.ttf"));
        daysign_date_day.setTypeface(Typeface.createFromAsset(getAssets(), "cl.ttf"));
        try {
            // The formatted date splits on '-' into year, month and day. Index 1 is therefore the
            // two-digit month and index 2 the two-digit day; any failure only prints a trace and
            // leaves the stamp text unchanged.
            SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
            Date curDate=new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            daysign_date_mouth.setText(String.valueOf(str.split("-")[1]));
            daysign_date_day.setText(String.valueOf(str.split("-")[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Listens for edited text and for a replacement photo. On Android 13 and above the receiver is
     * marked not exported, so only this app's broadcasts reach it.
     */
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.UPDATEFROMTEXT");
        myIntentFilter.addAction("updateDaysignPic");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * Handles two actions. One swaps the photo being edited; the other applies edited content or
     * author text carried as extras.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "updateDaysignPic":
                    // Replaces the path that onDestroy later checks for deletion.
                    chuanpath = intent.getStringExtra("imagelocal");
                    Log.i("xjs","lololololololololololol");
                    if (!StringUtils.isEmpty(chuanpath)){
                        handleImage(Uri.fromFile(new File(chuanpath)));
                        // Rebuilding the strip resets the highlight to the first entry. The filter
                        // already set on mGPUImageView is not changed here.
                        initLomoGroup();// 加载新图 刷新lomo效果
                    }
                    break;
                case "com.github.telraren.UPDATEFROMTEXT":
                    if (intent != null) {
                        String day_sign_content = intent.getStringExtra("day_sign_content");// 文字内容
                        String day_sign_author = intent.getStringExtra("day_sign_author");// 文字作者
                        // A missing extra leaves its field as it is; only a present value, empty
                        // or not, changes it.
                        if (day_sign_content != null) {
                            // Non-empty text hides the hint icon and removes the frame background,
                            // so neither appears in the snapshot. Empty text restores both.
                            if (!day_sign_content.equals("")) {
                                tv_content.setText(day_sign_content);// 设置文字内容
                                tv_content_tip.setVisibility(View.GONE);
                                tv_content.setBackgroundResource(0);
                            } else {
                                tv_content.setText("");// 设置文字内容
                                tv_content_tip.setVisibility(View.VISIBLE);
                                tv_content.setBackgroundResource(R.drawable.daysign_content_kuang);
                            }
                        }
                        if (day_sign_author != null) {
                            // An empty author clears authorTip and shows the placeholder again.
                            // The publish step hides that placeholder before the snapshot.
                            if (!day_sign_author.equals("")) {
                                authorTip = day_sign_author;
                                tv_author.setText(authorTip);//设置是哪个文字内容
                            } else {
                                authorTip = "";
                                tv_author.setText("双击输入作者");
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Builds the card image and starts the upload. It copies the current filtered frame into
     * mGPUImageViewIV, then draws jietu to a PNG through saveBitmap.
     */
    private void DoJieTu(){
        try {
            // capture() reads the filtered frame from the GL view. A failure only prints a trace,
            // and the snapshot goes ahead.
            mGPUImageViewIV.setImageBitmap(mGPUImageView.capture());
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveBitmap(jietu);
        // f.exists is the only check that the write worked. On success, the file length in bytes
        // becomes storage before the token request is sent.
        if (f.exists()) {
            storage = String.valueOf(f.length());
            getTokenJieTu();
        } else {
            mProgressDialog.dismiss();
            showToast("保存图片失败");
        }
    }

    /**
     * Asks the server for an upload token. With it, the snapshot is uploaded under a random UUID
     * name ending in .png, using the first token in the response data.
     */
    private void getTokenJieTu(){
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetPrivateSpaceUploadToken));
        req.setMethod(HttpMethods.Post);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                // A non-success code shows the server's own message and ends the chain.
                if (ReqUtils.isSuccess(resToken.getCode())) {
                    // The UploadOptions passes null extra params, a null mime type, false for CRC
                    // checking and no cancel signal. Only the progress handler is supplied.
                    mUpManager.put(jieTuUrl,UUID.randomUUID().toString() + ".png",resToken.getData().get(0).getToken(),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    // The completion handler only reports failure. Success is
                                    // carried on by the progress handler, so the dialog stays up
                                    // until goToOrder finishes.
                                    if (!info.isOK()) {
                                        mProgressDialog.dismiss();
                                        showToast("上传失败");
                                    }
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    // Progress of exactly 1.0 counts as finished: the key is
                                    // stored and the server record is created from it.
                                    if (percent == 1.0) {
                                        daysignUrlkey = key;
                                        goToOrder();
                                    }
                                }
                            }, null));
                } else {
                    mProgressDialog.dismiss();
                    showToast(resToken.getMsg());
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

    /**
     * Registers the uploaded key with the server for the current user and group, along with the
     * byte size. LinkedHashMap keeps the parameters in insertion order.
     */
    private void goToOrder(){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("picAddress", daysignUrlkey);
        mParam.put("storage", storage);
        StringRequest req = new StringRequest("https://api.app-backend.example/YinianProject/yinian/uploadDayMark");
        req.setMethod(HttpMethods.Post);
        req.setParamMap(mParam);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNStatusResponse resStatus = gson.fromJson(s, YNStatusResponse.class);
                // On success, the first returned status becomes current in YNSingleton. Three
                // broadcasts follow, announcing the added status, asking the album to reload and
                // refreshing the grid wall; then this screen closes.
                if (ReqUtils.isSuccess(resStatus.getCode())) {
                    YNStatus mstatus = resStatus.getData().get(0);
                    YNSingleton.getInstance().setCurStatus(mstatus);
                    Intent mIntent = new Intent("com.github.telraren.STATUS");
                    mIntent.putExtra("isAdd", true);
                    mIntent.putExtra("statusId", mstatus.getEid());
                    sendBroadcast(mIntent);
                    DaySignEditActivity.this.sendBroadcast(new Intent("com.github.telraren.ALBUMINIT"));
                    mProgressDialog.dismiss();
                    DaySignEditActivity.this.sendBroadcast(new Intent("com.github.telraren.GRIDWALLUPDATE"));// 更新灰色相册内容
                    finish();
                } else {
                    // A non-success code keeps the screen open so the user can try again.
                    mProgressDialog.dismiss();
                    showToast("上传失败，请重试");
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
    /**
     * Posts a group chat notice about a new item. type picks the title: 0 photo, 1 record card, 2
     * voice set, 3 day card. Any other value leaves title null.
     */
    private void sendHuanXinMessage(String gimid, int type,YNStatus mstatus){
        String title = null;
        switch(type){
            case 0:
                title = "上传了照片";
                break;
            case 1:
                title = "发布了一张记录卡片";
                break;
            case 2:
                title = "发布了一张语音图集";
                break;
            case 3:
                title = "发布了一张一日一记";
                break;
        }
        // The title is encoded with TextBase64Util and sent as a text message to the gimid group.
        EMMessage message = EMMessage.createTxtSendMessage(TextBase64Util.encode(title), gimid);
        if (message != null){
            message.setChatType(EMMessage.ChatType.GroupChat);
            YNUser ynUser = application.getCurUser();
            // Attributes carry the item type, the sender's nickname and avatar, and the status's
            // first picture and id.
            message.setAttribute("type", String.valueOf(type));
            message.setAttribute("accountName", ynUser.getUnickname());
            message.setAttribute("img", ynUser.getUpic());
            message.setAttribute("fristpic", mstatus.getEfirstpic());
            message.setAttribute("eventId", mstatus.getEid());
            EMClient.getInstance().chatManager().sendMessage(message);
            // Only when the user's current chat id equals the target group is TOCHAT broadcast
            // with that gimid.
            if (!StringUtils.isEmpty(application.getCurgimid()) && application.getCurgimid().equals(gimid)){
                Intent intent = new Intent("com.github.telraren.TOCHAT");
                intent.putExtra("gimid", gimid);
                sendBroadcast(intent);
            }
        }
    }
    /**
     * Draws view v, as it looks now, into an ARGB_8888 bitmap of v's current size. It writes the
     * result as a PNG named by the current millisecond time under yinian/YiNian on external
     * storage. f and jieTuUrl are set before writing, and write errors are only printed. v must
     * already be laid out, since a zero width or height makes Bitmap.createBitmap throw.
     */
    public void saveBitmap(View v) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian");
        if (!file.exists())
            file.mkdirs();
        f = new File(file.getPath()+"/", System.currentTimeMillis() + ".png");
        jieTuUrl = f.getAbsolutePath();
        // Removes any earlier file with the same millisecond name before writing.
        if (f.exists()) {
            f.delete();
        }
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center:
                daysign_lomo_layout.setVisibility(View.GONE);
                daysign_ttf_layout.setVisibility(View.GONE);
                daysign_date_layout.setVisibility(View.GONE);
                //实现点击 退出输出效果 保持点击背景退出编辑状态的效果
                break;
            case R.id.daysign_edit_back:
                // Leaving asks for confirmation first; cancel only closes the dialog.
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage("确定不要一日一记了吗？")
                        .setPositiveButton(R.string.yn_app_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                })
                        .setNegativeButton(R.string.yn_app_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                break;
            case R.id.daysign_edit_ok:
                // Before the snapshot, the option panels are hidden and an unset author or empty
                // text block is removed. The gray backdrop also turns white, so only the finished
                // card is drawn.
                daysign_lomo_layout.setVisibility(View.GONE);
                daysign_ttf_layout.setVisibility(View.GONE);
                daysign_date_layout.setVisibility(View.GONE);
                // Catches both an empty authorTip and the prompt text still shown.
                if (StringUtils.isEmpty(authorTip)||tv_author.getText().toString().equals("双击输入作者")){
                    tv_author.setVisibility(View.GONE);
                }
                if (StringUtils.isEmpty(tv_content.getText().toString())) {
                    daysign_edit_contentlayout.setVisibility(View.GONE);
                }
                daysign_bg_gray.setImageResource(-1);
                daysign_bg_gray.setBackgroundColor(getResources().getColor(R.color.white));
                mProgressDialog.show();// 加一个加载效果
                DoJieTu();//截屏并将图片上传到服务器
                break;
            case R.id.daysign_edit_gpuimage:
                // Double-tap detection. The first tap clears picwaitDouble and starts a thread
                // that sleeps 350 ms. A second tap inside that window takes the else branch, sets
                // the flag back to true and opens LocalDaysignManageActivity, so the waking thread
                // sees true and does nothing. With no second tap, the thread restores the flag and
                // posts message 1 to pichandler, which opens the filter panel.
                if (picwaitDouble) {
                    picwaitDouble = false;
                    Thread thread = new Thread() {
                        public void run() {
                            try {
                                sleep(DOUBLE_CLICK_TIME);
                                if (!picwaitDouble) {
                                    picwaitDouble = true;
                                    pichandler.sendEmptyMessage(1);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                } else {
                    picwaitDouble = true;
                    intent2Activity(LocalDaysignManageActivity.class);
                }
                break;
            case R.id.daysign_date:
                daysign_date_layout.setVisibility(View.VISIBLE);
                daysign_ttf_layout.setVisibility(View.GONE);
                daysign_lomo_layout.setVisibility(View.GONE);
                break;
            case R.id.daysign_edit_contentlayout:
                // Same timing scheme as the photo. A single tap opens the font panel through
                // contenthandler; a double tap opens the text editor with the current content.
                if (contentwaitDouble) {
                    contentwaitDouble = false;
                    Thread thread = new Thread() {
                        public void run() {
                            try {
                                sleep(DOUBLE_CLICK_TIME);
                                if (!contentwaitDouble) {
                                    contentwaitDouble = true;
                                    contenthandler.sendEmptyMessage(1);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                } else {
                    contentwaitDouble = true;
                    daysign_ttf_layout.setVisibility(View.GONE);
                    Intent intent = new Intent(this,TimeCardwordActivity.class);
                    // Key and value are the same marker string; text_content carries the text to
                    // prefill.
                    intent.putExtra("day_sign_content","day_sign_content");// 文字内容
                    intent.putExtra("text_content", tv_content.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.tv_author:
                // Same timing again, but the thread only resets the flag, so a single tap on the
                // author does nothing. A double tap opens the editor with authorTip, which is
                // empty while the placeholder shows.
                if (authorwaitDouble) {
                    authorwaitDouble = false;
                    Thread thread = new Thread() {
                        public void run() {
                            try {
                                sleep(DOUBLE_CLICK_TIME);
                                if (!authorwaitDouble) {
                                    authorwaitDouble = true;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                } else {
                    authorwaitDouble = true;
                    daysign_ttf_layout.setVisibility(View.GONE);
                    Intent intent = new Intent(this,TimeCardwordActivity.class);
                    intent.putExtra("day_sign_author","day_sign_author");// 文字作者
                    intent.putExtra("text_content", authorTip);
                    startActivity(intent);
                }
                break;
            case R.id.tohelp:
                startActivity(new Intent(this, DaySignHelpActivity.class));
                break;
            case R.id.daysign_date_color:
                // The color and position tabs exclude each other: choosing one swaps both tab
                // icons and shows only its own strip.
                daysign_date_color.setImageResource(R.drawable.daysign_date_color_selected);
                daysign_date_location.setImageResource(R.drawable.daysign_date_location);
                hsv_date_location.setVisibility(View.GONE);
                hsv_date_color.setVisibility(View.VISIBLE);
                break;
            case R.id.daysign_date_location:
                daysign_date_location.setImageResource(R.drawable.daysign_date_location_selected);
                daysign_date_color.setImageResource(R.drawable.daysign_date_color);
                hsv_date_color.setVisibility(View.GONE);
                hsv_date_location.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 滤镜效果
     * */
    private void initLomoGroup() {
        // Clears and rebuilds the filter strip, one inflated item per title, with entry 0
        // highlighted. Each item's tag is its index, which lomolistener uses to pick the filter.
        lomos = new TextView[lomotitles.length];
        lomosIV = new ImageView[lomotitles.length];
        lomogroup.removeAllViews();
        for (int j = 0; j < lomotitles.length; j++) {
            View view = inflater.inflate(R.layout.menu_lomo,null);
            ImageView  iv = (ImageView) view.findViewById(R.id.menu_item_iv);
            TextView tv = (TextView) view.findViewById(R.id.menu_item_tv);
            lomos[j] = tv;
            lomosIV[j] = iv;
            tv.setText(lomotitles[j]);
            iv.setImageResource(lomopics[j]);
            if (j ==0){
                tv.setTextColor(getResources().getColor(R.color.yncolor));
            }
            view.setTag(Integer.valueOf(j));
            view.setOnClickListener(lomolistener);
            lomogroup.addView(view);
        }
    }
    /**
     * Static, so every instance of this screen shares the same filter objects. Each pairs a float
     * with a color matrix from CameraLomo, in the same order as lomotitles.
     */
    private static final GPUImageFilter lomofilters[] = {
            new GPUImageColorMatrixFilter(0.f,CameraLomo.colormatrix_default),
            new GPUImageColorMatrixFilter(-73.1f,CameraLomo.colormatrix_lomo),
            new GPUImageColorMatrixFilter(-163.9f,CameraLomo.colormatrix_heibai),
            new GPUImageColorMatrixFilter(40.8f,CameraLomo.colormatrix_huajiu),
            new GPUImageColorMatrixFilter(-87.0f,CameraLomo.colormatrix_gete),
            new GPUImageColorMatrixFilter(-388.4f,CameraLomo.colormatrix_ruise),
            new GPUImageColorMatrixFilter(73.3f,CameraLomo.colormatrix_danya),
            new GPUImageColorMatrixFilter(0.f,CameraLomo.colormatrix_jiuhong),
            new GPUImageColorMatrixFilter(0.f,CameraLomo.colormatrix_qingning),
            new GPUImageColorMatrixFilter(63.0f,CameraLomo.colormatrix_langman),
            new GPUImageColorMatrixFilter(64.9f,CameraLomo.colormatrix_guangyun),
            new GPUImageColorMatrixFilter(-31.0f,CameraLomo.colormatrix_landiao),
            new GPUImageColorMatrixFilter(46.5f,CameraLomo.colormatrix_menghuan),
            new GPUImageColorMatrixFilter(-66.6f,CameraLomo.colormatrix_yese),
    };
    /**
     * Reads the item index from the tag, moves the highlight, and applies the filter at that
     * index.
     */
    View.OnClickListener lomolistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (Integer) v.getTag();
            setLomoView(v);
            lomoswitchFilterTo(lomofilters[i]);
        }
    };
    /**
     * 字体效果
     */
    private static final String[] ttftitles = new String[] {"默认字体","方正清刻","Champagne & Limousines","ITCEDSCR"};
    /**
     * Appends one font item per title without clearing the group, so it runs once, from onCreate.
     * An item starts highlighted at 14sp in dark text when its Typeface is the very object set on
     * tv_content, since == compares references.
     */
    private void initTTFGroup() {
        ttfs = new TextView[ttftitles.length];
        for (int j = 0; j < ttftitles.length; j++) {
            View view = inflater.inflate(R.layout.menu_ttf,null);
            TextView tv = (TextView) view.findViewById(R.id.menu_item_tv);
            ttfs[j] = tv;
            tv.setText(ttftitles[j]);
            tv.setTypeface(AssestTTFs[j]);
            if (tv_content.getTypeface()==AssestTTFs[j]){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv.setTextColor(Color.parseColor("#333333"));
            }
            view.setTag(Integer.valueOf(j));
            view.setOnClickListener(ttflistener);
            sv_ttf_group.addView(view);
        }
    }
    /**
     * Highlights the tapped font and applies AssestTTFs at the same index to the content text
     * only. The date stamp keeps its own face.
     */
    View.OnClickListener ttflistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (Integer) v.getTag();
            setTTFView(v,i);
            tv_content.setTypeface(AssestTTFs[i]);
        }
    };

    /**
     * 定位效果
     * */
    private void initDatelocation(){
        // Builds the six position icons, with item 0 starting on its selected icon.
        dateLacations = new ImageView[dateLacationPics1.length];
        for (int j = 0; j < dateLacationPics1.length; j++) {
            View view = inflater.inflate(R.layout.menu_date_location,null);
            ImageView iv = (ImageView) view.findViewById(R.id.menu_item_iv);
            dateLacations[j] = iv;
            iv.setImageResource(dateLacationPics1[j]);
            if (j == 0){
                iv.setImageResource(R.drawable.ds_blue_location1);
            }
            view.setTag(Integer.valueOf(j));
            view.setOnClickListener(dateLocationlistener);
            hsv_date_location_group.addView(view);
        }
    }
    /**
     * The index sets where daysign_date sits in its RelativeLayout parent: 0 top right, 1 bottom
     * right, 2 bottom left, 3 top left (each 19dp in from both edges), 4 centered, 5 hidden. Each
     * case builds fresh WRAP_CONTENT params, so rules from the previous position do not carry
     * over.
     */
    View.OnClickListener dateLocationlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (Integer) v.getTag();
            setDateLocationView(v,i);
            switch (i){
                case 0:
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0,UIHelper.dip2px(DaySignEditActivity.this,19),UIHelper.dip2px(DaySignEditActivity.this,19),0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    daysign_date.setLayoutParams(layoutParams);
                    daysign_date.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0,0,UIHelper.dip2px(DaySignEditActivity.this,19),UIHelper.dip2px(DaySignEditActivity.this,19));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    daysign_date.setLayoutParams(layoutParams);
                    daysign_date.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(UIHelper.dip2px(DaySignEditActivity.this,19),0,0,UIHelper.dip2px(DaySignEditActivity.this,19));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    daysign_date.setLayoutParams(layoutParams);
                    daysign_date.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(UIHelper.dip2px(DaySignEditActivity.this,19),UIHelper.dip2px(DaySignEditActivity.this,19),0,0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    daysign_date.setLayoutParams(layoutParams);
                    daysign_date.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    daysign_date.setLayoutParams(layoutParams);
                    daysign_date.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    daysign_date.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * 色彩板效果
     * */
    private void initDateColor(){
        // Builds the 18 swatches in a horizontal strip. Unlike the other strips, no swatch starts
        // highlighted.
        dateColors = new SimpleDraweeView[dateColorValues.length];
        for (int j = 0; j < dateColorValues.length; j++) {
            View view = inflater.inflate(R.layout.menu_date_color,null);
            SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.menu_item_iv);
            dateColors[j] = iv;
            iv.setImageResource(dateColorValues[j]);
            view.setTag(Integer.valueOf(j));
            view.setOnClickListener(dateColorlistener);
            hsv_date_color_group.addView(view);
        }
    }
    /**
     * Applies the color at the tapped index to the month and day text and swaps the divider for
     * the matching line image.
     */
    View.OnClickListener dateColorlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (Integer) v.getTag();
            daysign_date_mouth.setTextColor(Color.parseColor(StringcolorValues[i]));
            daysign_date_day.setTextColor(Color.parseColor(StringcolorValues[i]));
            daysign_date_line.setImageResource(dateColorLines[i]);
        }
    };

    /**
     * Greys every filter label, then colors only the tapped one.
     */
    private void setLomoView(View v) {
        setAllLomoWhite();
        TextView tv = (TextView) v.findViewById(R.id.menu_item_tv);
        tv.setTextColor(getResources().getColor(R.color.yncolor));
    }
    /**
     * Shrinks every font label to 12sp grey, then enlarges the tapped one to 14sp dark.
     */
    private void setTTFView(View v,int i) {
        setTTfGray();
        TextView tv = (TextView) v.findViewById(R.id.menu_item_tv);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tv.setTextColor(Color.parseColor("#333333"));
    }
    /**
     * Resets all position icons to unselected, then shows the selected icon for index i.
     */
    private void setDateLocationView(View v, int i) {
        setDateLocationGray();
        ImageView iv = (ImageView) v.findViewById(R.id.menu_item_iv);
        iv.setImageResource(dateLacationPics2[i]);
    }

    /**
     * Relies on lomos being filled by initLomoGroup; after a rebuild it holds the new strip's
     * labels.
     */
    private void setAllLomoWhite() {
        for (int i = 0; i < lomos.length; i++) {
            lomos[i].setTextColor(getResources().getColor(R.color.text_color_gray));
        }
    }
    private void setTTfGray() {
        for (int i = 0; i < ttfs.length; i++) {
            ttfs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            ttfs[i].setTextColor(Color.parseColor("#999999"));
        }
    }
    private void setDateLocationGray() {
        for (int i = 0; i < dateLacations.length; i++) {
            dateLacations[i].setImageResource(dateLacationPics1[i]);
        }
    }

    /**
     * requestRender redraws the GL view so the new filter shows at once.
     */
    private void lomoswitchFilterTo(final GPUImageFilter filter) {
        mGPUImageView.setFilter(filter);
        mGPUImageView.requestRender();
    }

    /**
     * Created on the main thread, so message 1 posted from the tap timer thread is handled there,
     * where views may be changed.
     */
    Handler pichandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                daysign_lomo_layout.setVisibility(View.VISIBLE);
                daysign_ttf_layout.setVisibility(View.GONE);
                daysign_date_layout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * True while no photo tap is pending; false between a first tap and the end of its 350 ms
     * window.
     */
    private boolean picwaitDouble = true;
    Handler contenthandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                daysign_ttf_layout.setVisibility(View.VISIBLE);
                daysign_lomo_layout.setVisibility(View.GONE);
                daysign_date_layout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Same meaning as picwaitDouble, for the text block and the author line.
     */
    private boolean contentwaitDouble = true;
    private boolean authorwaitDouble = true;

    /**
     * Loads the image from the file Uri into the GPU view, which draws it through the current
     * filter.
     */
    private void handleImage(final Uri selectedImage) {
        mGPUImageView.setImage(selectedImage);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 只删除裁剪在yinian/temp下的临时图，从相册选的照片不删
        if (!StringUtils.isEmpty(chuanpath)) {
            File file = new File(chuanpath);
            // File.equals compares abstract paths, so the parent must match the temp folder
            // exactly as built from getExternalStorageDirectory.
            if (file.exists() && new File(Environment.getExternalStorageDirectory(), "yinian/temp").equals(file.getParentFile())){
                file.delete();
            }
        }
        unregisterReceiver(mBroadcastReceiver);
        // Empties the shared selection list held in SelectedImg.
        SelectedImg.mSelectedImage.clear();
    }

    /**
     * Time of the last onResume, used by onPause to measure time on screen.
     */
    private long fristTime;

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes to the front, a CLOSETIMEGOODSALBUM broadcast is sent and the
        // visit timer restarts.
        sendBroadcast(new Intent("com.github.telraren.CLOSETIMEGOODSALBUM"));
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);          //统计时长
        fristTime = System.currentTimeMillis();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Reports the time since onResume in milliseconds, cast to int, under key dayMark_3. For
        // example, a 5000 ms visit sends 5000.
        Intent intent = new Intent("record");
        intent.putExtra("key","dayMark_3");
        intent.putExtra("value", new Long(System.currentTimeMillis() - fristTime).intValue());
        sendBroadcast(intent);
    }
}
