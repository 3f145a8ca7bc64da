/*
 * Lets the user attach a caption, location and target albums to one locally selected video, then
 * hands the publish job to UpLoadService. Selection state lives in static lists shared with other
 * screens (SelectedImg, TransferAlbumListAdapter, MainActivity.locationTx). Those screens report
 * changes back through three app broadcasts, which mBroadcastReceiver turns into view updates.
 * Sending runs an optional sensitive-word check on the caption, then a size check that either
 * transcodes the file first or goes straight on, then Handler message 1. Message 1 picks a path by
 * network type and, possibly after a mobile-data dialog, calls doUpImg, which starts the service
 * and the upload screen and finishes this activity.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TransferAlbumListAdapter;
import com.github.telraren.yinian.bean.YNVideoInfo;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.util.Base64Utils;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SizeFormat;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文件描述：选相 视频上传的编辑页面
 */
public class VideoLocalEditActivity extends BaseActivity {

    @ViewInject(R.id.et_imagelocaledit)
    private EditText et_imagelocaledit;
    @ViewInject(R.id.btn_imageedit_send)
    private LinearLayout btn_imageedit_send;
    @ViewInject(R.id.ed_tip)
    private TextView ed_tip;
    @ViewInject(R.id.location_edit_tx)
    private TextView location_edit_tx;
    @ViewInject(R.id.transfer_edit_tx)
    private TextView transfer_edit_tx;
    @ViewInject(R.id.location_edit_clear)
    private ImageView location_edit_clear;
    @ViewInject(R.id.transfer_edit_clear)
    private ImageView transfer_edit_clear;
    @ViewInject(R.id.video_edit_pic)
    private ImageView video_edit_pic; //视频封面的展示
    @ViewInject(R.id.video_edit_show_add)
    private ImageView video_edit_show_add;//添加展示
    @ViewInject(R.id.video_edit_show)
    private RelativeLayout video_edit_show;//视频展示

    /**
     * Caption text captured when send is tapped; doUpImg passes it as the "content" extra, so it
     * must be set before message 1 is handled.
     */
    private String contentstr;
    /**
     * Static, so it survives between instances; set from the "mainImage" extra in onCreate, and
     * when true, leaving this screen clears the shared selection lists.
     */
    public static boolean maincamera = false;
    private YNVideoInfo ynVideoInfo; //视频展示
    private ProgressDialog mProgressDialog;
    /**
     * Album ids to publish to, as strings: the current group id first when it is nonzero, then ids
     * picked on the transfer screen. Send is refused while this is empty.
     */
    private List<String> groupidTxs = new ArrayList<>();
    /**
     * Human-readable total size, shown in the mobile-data dialogs.
     */
    private String fsize;
    /**
     * Raw byte total of the selected local files, converted by SizeFormat.formatDouble for the
     * "upstorage" extra.
     */
    private long upstorge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the layout is inflated; its callbacks touch the
        // injected views, but they run on the main thread only after onCreate has returned, by
        // which point injection is done.
        registerBoradcastReceiver();
        setContentView(R.layout.yn_videolocal_edit);
        // xUtils fills every @ViewInject field here and binds getEvent to the listed ids; no view
        // field can be used before this call.
        x.view().inject(this);
        // Editor for the "mynetwork" preferences, which Handler message 1 reads and the first
        // mobile-data dialog writes.
        editor = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).edit();
        if (getIntent() != null) {
            maincamera = getIntent().getBooleanExtra("mainImage", false);
        }
        // Zero counts as no current album, so nothing is seeded and the user must pick one on the
        // transfer screen before sending.
        if (application.getCurGid() != 0) {
            groupidTxs.add(String.valueOf(application.getCurGid()));
        }
        // Output folder for transcoding under external storage; it is created when absent so the
        // transcoder can write into it.
        File file = new File(Environment.getExternalStorageDirectory(), "yinian/compress");
        if (!file.exists()) {
            file.delete();
            file.mkdirs();
        }
        // Every compression writes to this same fixed file, replacing the result of any earlier
        // run.
        LOCAL_PATH_CVIDEO = file.getAbsolutePath() + "/transcoded.mp4";
        initView();
    }

    private void initView() {
        et_imagelocaledit.clearFocus();
        et_imagelocaledit.setCursorVisible(false);
        // Only afterTextChanged does work: it shows the current length against 120, e.g. "37/120"
        // for a 37-character caption.
        et_imagelocaledit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ed_tip.setText(s.length() + "/" + "120");
            }
        });
        // The first video in the shared list provides the cover thumbnail; with none selected the
        // image stays as the layout defines it.
        if (SelectedImg.mSelectedVideo.size() > 0) {
            ynVideoInfo = SelectedImg.mSelectedVideo.get(0);
            video_edit_pic.setImageBitmap(UIHelper.getVideoThumbnail(ynVideoInfo.getPath()));
        }
    }

    @Event({R.id.iv_back, R.id.btn_imageedit_send, R.id.location_edit, R.id.location_edit_clear, R.id.transfer_edit
            , R.id.transfer_edit_clear, R.id.video_edit_show_add, R.id.video_edit_pic,R.id.video_edit_pic_close})
    private void getEvent(View view) {
        // Cases are the view ids registered in the @Event annotation above; any new id must be
        // added there too.
        switch (view.getId()) {
            case R.id.iv_back:
                // Unlike onBackPressed, this path also clears the transfer album names and ids
                // when the screen was opened from the main camera entry.
                if (maincamera) {
                    SelectedImg.mSelectedImage.clear();
                    SelectedImg.mSelectedVideo.clear();
                    MainActivity.locationTx = "";
                    TransferAlbumListAdapter.mSelectedGname.clear();
                    TransferAlbumListAdapter.mSelectedGroupid.clear();
                }
                finish();
                break;
            case R.id.video_edit_pic_close: //移除视频
                // Both shared lists are emptied, then the update broadcast makes the receiver
                // below swap the preview for the add button and switch the send button to its
                // no-selection background.
                SelectedImg.mSelectedVideo.clear();
                SelectedImg.mSelectedImage.clear();
                sendBroadcast(new Intent("com.github.telrarenUPDATESELECTNUMS"));
                break;
            case R.id.btn_imageedit_send:
                // The keyboard is hidden first so the toast or progress dialog is not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (SelectedImg.mSelectedVideo.size() == 0) {
                    showShortToast("必须选择一段视频");
                    return;
                }
                if (groupidTxs.size() == 0) {
                    showShortToast("至少选择一个相册，可点击同步到其他相册");
                    return;
                }
                contentstr = et_imagelocaledit.getText().toString();
                // An empty caption skips the sensitive-word request; otherwise querySensitive runs
                // the same size branch once the server reports no sensitive words.
                if (StringUtils.isEmpty(contentstr)) {
                    long storage = 0;
                    // Sums only entries that do not start with "http", so remote items add
                    // nothing; e.g. one local 12,000,000-byte file gives storage 12,000,000.
                    for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
                        String files = SelectedImg.mSelectedImage.get(i);
                        if (!files.startsWith("http")) {
                            File file = new File(files);
                            storage += file.length();
                        }
                    }
                    upstorge = storage;
                    fsize = SizeFormat.formatSize(storage);
                    // Threshold is 9 * 1024 * 1024 = 9,437,184 bytes: the 12,000,000-byte example
                    // is transcoded first, while a 5,000,000-byte file goes straight to message 1.
                    // Only the first list entry is transcoded.
                    if (storage > 9 * 1024 * 1024) {
                        // pd stays up until message 1 or the transcode failure callback dismisses
                        // it.
                        pd = ProgressDialog.show(this, "", "压缩发布中...", false, false);
                        compressVideoResouce(this, SelectedImg.mSelectedImage.get(0)); //先转换视频
                    } else {
                        pd = ProgressDialog.show(this, "", "发布中...", false, false);
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    querySensitive(contentstr);
                }
                break;
            case R.id.video_edit_show_add: //展示添加按钮
                intent2Activity(VideoLocalSelectActivity.class);
                break;
            case R.id.video_edit_pic://进行视频预览
                // Relies on ynVideoInfo having been set by initView or the receiver from the first
                // selected video.
                startActivity(new Intent(this, LocalManageVideoPreviewActivity.class).putExtra("localVideopath", ynVideoInfo.getPath()));
                break;
            case R.id.location_edit:
                intent2Activity(ImageLocationEditActivity.class);
                break;
            case R.id.location_edit_clear:
                // Resets both the label and the shared location, so doUpImg then sends an empty
                // "upplace".
                location_edit_clear.setVisibility(View.GONE);
                location_edit_tx.setText("所在位置");
                MainActivity.locationTx = "";
                break;
            case R.id.transfer_edit:
                intent2Activity(TransferAlbumListActivity.class);
                break;
            case R.id.transfer_edit_clear:
                transfer_edit_clear.setVisibility(View.GONE);
                transfer_edit_tx.setText("同步到其他相册");
                // Back to just the current album, if any, and the adapter's shared selections are
                // cleared so the transfer screen opens empty.
                groupidTxs.clear();
                if (application.getCurGid() != 0) {
                    groupidTxs.add(String.valueOf(application.getCurGid()));
                }
                TransferAlbumListAdapter.mSelectedGroupid.clear();
                TransferAlbumListAdapter.mSelectedGname.clear();
                break;
        }
    }

    /**
     * 敏感词汇查询，通过后发布视频
     */
    private void querySensitive(String sensitive) {
        // LinkedHashMap keeps insertion order; the caption is sent as the single "text" parameter.
        Map<String, String> maps = new LinkedHashMap<String, String>();
        maps.put("text", sensitive);
        List<NameValuePair> headerList = new ArrayList<>();
        // Token is the Base64 of "sc/querySensitive_", a timestamp 600000 ms after now, "_" and
        // the user id; e.g. with now at 1000 ms and id 42 it encodes
        // "sc/querySensitive_601000_42".
        String token = Base64Utils.getBase64("sc/querySensitive_" + (System.currentTimeMillis() + 600000) + "_" + application.getCurID());
        headerList.add(new NameValuePair("token", token));
        headerList.add(new NameValuePair("source", "android"));
        StringRequest request = new StringRequest("https://api.albumapp.example/YinianProject/sc/querySensitive")
                .setMethod(HttpMethods.Post).addHeader(headerList).setParamMap(maps).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String jsonstr, Response<String> response) {
                        try {
                            JSONObject joresult = new JSONObject(jsonstr);
                            // Only code 0 is acted on; any other code, or a parse error, leaves
                            // the screen as it is with no dialog shown.
                            if (joresult.optInt("code") == 0) {
                                JSONArray joarray = joresult.optJSONArray("data");
                                // Only the first element of "data" is read; its status decides
                                // between blocking with a toast and publishing.
                                int status = joarray.optJSONObject(0).optInt("status"); //1表示有敏感违规词汇
                                if (status == 1) {
                                    //提示有敏感词汇
                                    JSONArray sjoarray = joarray.optJSONObject(0).optJSONArray("sensitive");
                                    // The "sensitive" array is shown in its JSON form and nothing
                                    // is uploaded, so the user can edit the caption and tap send
                                    // again.
                                    showShortToast("有以下敏感词" + sjoarray.toString() + "无法上传");
                                } else {
                                    Log.i("xjs", "333333333333333==>");
                                    // Same measurement and 9,437,184-byte branch as the
                                    // empty-caption path in getEvent; keep both in step when
                                    // changing either.
                                    long storage = 0;
                                    for (int i = 0; i < SelectedImg.mSelectedImage.size(); i++) {
                                        String files = SelectedImg.mSelectedImage.get(i);
                                        if (!files.startsWith("http")) {
                                            File file = new File(files);
                                            storage += file.length();
                                        }
                                    }
                                    upstorge = storage;
                                    fsize = SizeFormat.formatSize(storage);
                                    if (storage > 9 * 1024 * 1024) {
                                        pd = ProgressDialog.show(VideoLocalEditActivity.this, "", "压缩发布中...", false, false);
                                        compressVideoResouce(VideoLocalEditActivity.this, SelectedImg.mSelectedImage.get(0)); //先转换视频
                                    } else {
                                        pd = ProgressDialog.show(VideoLocalEditActivity.this, "", "发布中...", false, false);
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * Built during activity construction on the main thread, so message 1 runs there, including
     * when sent from the transcoder callback.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Closes the compressing or publishing dialog before any network dialog or upload
                // dialog appears.
                if (pd != null) pd.dismiss();
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active, available network nothing is uploaded and the user stays on this
                // screen; connection types other than Wi-Fi and mobile also end here with no
                // action.
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                    if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) { //WIFI
                        doUpImg(false);
                    } else if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {//移动网络
                        // Two preferences decide the mobile case: "networkType" equal to "3GWIFI"
                        // means the user already allowed mobile data, and "networkFrist" 0 means
                        // the first dialog has never been shown.
                        int frist = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).getInt("networkFrist", 0);
                        String networkType = getSharedPreferences("mynetwork", Context.MODE_PRIVATE).getString("networkType", "");
                        if (!networkType.equals("") && networkType.equals("3GWIFI")) {
                            doUpImg(false);
                        } else if (frist == 0) {
                            FristNetWork(fsize);
                            // The flag is written as soon as the first dialog is shown, before the
                            // user answers, so later sends without "3GWIFI" get SecondNetWork.
                            editor.putInt("networkFrist", 1);
                            editor.commit();
                        } else {
                            SecondNetWork(fsize);
                        }
                    }
                } else {
                    if (pd != null) pd.dismiss();
                }
            }
        }
    };

    /**
     * isflag travels both as the service's "aisPause" extra and as the upload screen's
     * "IstoSetWifi" extra; FristNetWork's 不允许 button passes true, and every other caller passes
     * false.
     */
    private void doUpImg(boolean isflag) {
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
        Intent intent = new Intent(this, UpLoadService.class);
        intent.setAction("com.github.telraren.PUBLISHVIDEO");
        intent.putExtra("uid", "" + application.getCurID());
        // All album ids are joined by ReqUtils.list2String into the single "gid" extra.
        intent.putExtra("gid", ReqUtils.list2String(groupidTxs));
        intent.putExtra("content", contentstr);
        intent.putExtra("upplace", MainActivity.locationTx);
        intent.putExtra("aisPause", isflag);  //暂停
        intent.putExtra("ispush", "yes");
        intent.putExtra("upstorage", SizeFormat.formatDouble(upstorge, 1024));
        intent.putExtra("upsource", SystemUtils.getAppStoreName(this, "UMENG_CHANNEL"));  //分发渠道
        startService(intent);
        startActivity(new Intent(this, UpLoadActivity.class).putExtra("IstoSetWifi", isflag));

        // Asks listening album screens to close, with isclearselect 1 telling them to clear the
        // selection.
        Intent intent3 = new Intent("com.github.telraren.CLOSEALBUM");
        intent3.putExtra("isclearselect", 1);
        sendBroadcast(intent3);
        // The dialog is dismissed in the same call that showed it, just before this activity
        // finishes.
        mProgressDialog.dismiss();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Clears images, videos and location only; the transfer album selections are kept, unlike
        // with the iv_back button.
        if (maincamera) {
            SelectedImg.mSelectedImage.clear();
            SelectedImg.mSelectedVideo.clear();
            MainActivity.locationTx = "";
        }
        finish();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telrarenUPDATELOCATIONTX");
        myIntentFilter.addAction("com.github.telrarenUPDATETRANSFERTX");
        myIntentFilter.addAction("com.github.telrarenUPDATESELECTNUMS");
        //注册广播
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
            switch (action) {
                case "com.github.telrarenUPDATELOCATIONTX":
                    String locationtx = intent.getStringExtra("locationtx");
                    // The clear button is shown and the shared location set, so doUpImg sends it
                    // as "upplace".
                    location_edit_clear.setVisibility(View.VISIBLE);
                    MainActivity.locationTx = locationtx;
                    location_edit_tx.setText(UIHelper.getImageEditLocationContent(VideoLocalEditActivity.this, locationtx));
                    break;
                case "com.github.telrarenUPDATETRANSFERTX":
                    // Builds "《A》、《B》、" for names A and B, then the substring drops the trailing
                    // "、" to give "《A》、《B》".
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    if (TransferAlbumListAdapter.mSelectedGname.size() > 0) {
                        transfer_edit_clear.setVisibility(View.VISIBLE);
                        for (int i = 0; i < TransferAlbumListAdapter.mSelectedGname.size(); i++) {
                            sb.append("《" + TransferAlbumListAdapter.mSelectedGname.get(i) + "》");
                            sb.append("、");
                        }
                        String uploadingTxsss = sb.toString();
                        String uploadingTxe = uploadingTxsss.substring(0, uploadingTxsss.length() - 1);
                        transfer_edit_tx.setText(UIHelper.getImageEditTransferContent(VideoLocalEditActivity.this, uploadingTxe));
                        // The id list is rebuilt each time: current album first when nonzero, then
                        // every id from the adapter's shared selection.
                        groupidTxs.clear();
                        if (application.getCurGid() != 0) {
                            groupidTxs.add(String.valueOf(application.getCurGid()));
                        }
                        groupidTxs.addAll(TransferAlbumListAdapter.mSelectedGroupid);
                    } else {
                        transfer_edit_tx.setText("同步到其他相册");
                        groupidTxs.clear();
                        if (application.getCurGid() != 0) {
                            groupidTxs.add(String.valueOf(application.getCurGid()));
                        }
                    }
                    break;
                case "com.github.telrarenUPDATESELECTNUMS":  //删除之后的更新
                    // Also fired by onResume and the close button, so it keeps the send button
                    // style and the preview or add button in line with the shared video list.
                    if (SelectedImg.mSelectedVideo.size() > 0) {
                        if (SelectedImg.mSelectedVideo.size() > 0) {
                            ynVideoInfo = SelectedImg.mSelectedVideo.get(0);
                            video_edit_pic.setImageBitmap(UIHelper.getVideoThumbnail(ynVideoInfo.getPath()));
                        }
                        btn_imageedit_send.setBackgroundResource(R.drawable.btn_albummember_add);
                        video_edit_show.setVisibility(View.VISIBLE);
                        video_edit_show_add.setVisibility(View.GONE);
                    } else {
                        btn_imageedit_send.setBackgroundResource(R.drawable.btn_albummember_add_no);
                        video_edit_show.setVisibility(View.GONE);
                        video_edit_show_add.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden when the focused view is an EditText and the touch
        // falls outside it; the event is still passed on as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window and then to onTouchEvent, the same order Activity's
        // default dispatch uses.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only for a non-null EditText when the touch lies outside its bounds in window
     * coordinates; the test uses strict comparisons, so a touch exactly on an edge counts as
     * outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Shown on the first mobile-data send. The button labelled 不允许 calls doUpImg(true); the one
     * labelled 确定 stores "3GWIFI", so later mobile sends upload without asking, then calls
     * doUpImg(false).
     */
    public void FristNetWork(String fsize) {
        final android.support.v7.app.AlertDialog dlg = new android.support.v7.app.AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.publish_network_dialog);
        TextView pp_title = (TextView) window.findViewById(R.id.pp_title);
        // fsize comes from the last size measurement in getEvent or querySensitive.
        pp_title.setText("您现在处于移动网络环境下，将消耗" + fsize + "流量，是否使用流量继续上传?");
        TextView btn_ep_ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        btn_ep_ok.setText("不允许");
        btn_ep_ok.setBackgroundColor(getResources().getColor(R.color.white));
        btn_ep_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doUpImg(true);
                dlg.cancel();
            }
        });

        TextView btn_ep_cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
        btn_ep_cancel.setText("确定");
        btn_ep_cancel.setBackgroundColor(getResources().getColor(R.color.white));
        btn_ep_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("networkType", "3GWIFI");
                editor.commit();
                doUpImg(false);
                dlg.cancel();
            }
        });
    }

    /**
     * Shown on later mobile-data sends when "3GWIFI" is not stored: 取消 only closes the dialog and
     * leaves the user here, while 仅一次 uploads without storing any preference.
     */
    public void SecondNetWork(String fsize) {
        final android.support.v7.app.AlertDialog dlg = new android.support.v7.app.AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.publish_network_dialog);
        TextView pp_title = (TextView) window.findViewById(R.id.pp_title);
        pp_title.setText(">_< 您关闭了使用流量上传开关，你在使用3g/4g网络环境下，这会消耗您" + fsize + "流量，确定继续上传吗？");
        TextView btn_ep_ok = (TextView) window.findViewById(R.id.btn_ep_ok);
        btn_ep_ok.setText("取消");
        btn_ep_ok.setBackgroundColor(getResources().getColor(R.color.white));
        btn_ep_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });

        TextView btn_ep_cancel = (TextView) window.findViewById(R.id.btn_ep_cancel);
        btn_ep_cancel.setText("仅一次");
        btn_ep_cancel.setBackgroundColor(getResources().getColor(R.color.white));
        btn_ep_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doUpImg(false);
                dlg.cancel();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picked up by this activity's own receiver, so returning from the selection or preview
        // screens refreshes the video preview and send button.
        sendBroadcast(new Intent("com.github.telrarenUPDATESELECTNUMS"));
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity's
        // views.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Bitrate choices for transcoding; compressVideoResouce uses index 6, which is 2500000.
     */
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {
            500000, 800000, 1000000, 1200000, 1600000, 2000000,
            2500000, 4000000, 8000000
    };

    /**
     * No bounds check: an index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
     */
    private int getEncodingBitrateLevel(int index) {
        return ENCODING_BITRATE_LEVEL_ARRAY[index];
    }

    /**
     * Transcoder output path, set once in onCreate.
     */
    private String LOCAL_PATH_CVIDEO;
    /**
     * Progress dialog shared by the send paths, the handler and the transcode callbacks.
     */
    private ProgressDialog pd;
    SharedPreferences.Editor editor;

    /**
     * 压缩上传视频
     */
    public void compressVideoResouce(Context context, String filepath) {
        Log.i("xjs", "filepath==>" + filepath);
        // Both early returns dismiss pd, which the callers showed before calling here.
        if (StringUtils.isEmpty(filepath)) {
            Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
            if (pd != null) pd.dismiss();
            return;
        }
        if (StringUtils.isEmpty(LOCAL_PATH_CVIDEO)) {
            Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
            if (pd != null) pd.dismiss();
            return;
        }

        PLShortVideoTranscoder mShortVideoTranscoder = new PLShortVideoTranscoder(context, filepath, LOCAL_PATH_CVIDEO);
        // Width and height come back as strings and are parsed as ints below; the rotation value
        // is read but not used.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();//获得视频的宽高
        mediaMetadataRetriever.setDataSource(filepath);
        String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Keeps the source width and height and only sets the bitrate, to level 6.
        mShortVideoTranscoder.transcode(Integer.parseInt(width), Integer.parseInt(height), getEncodingBitrateLevel(6),
                false, new PLVideoSaveListener() {
                    @Override
                    public void onSaveVideoSuccess(String s) {
                        //转码结果回调
                        SelectedImg.mSelectedImage.clear();
                        // The shared list is replaced with the single transcoded path before
                        // message 1 starts the upload.
                        SelectedImg.mSelectedImage.add(LOCAL_PATH_CVIDEO); //传入压缩过的路径
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSaveVideoFailed(int i) {
                        // Posted to the UI thread because the toast and the dialog must be touched
                        // there; pd is dismissed so the screen can be used again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideoLocalEditActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
                                if (pd != null) pd.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onSaveVideoCanceled() {
                    }

                    @Override
                    public void onProgressUpdate(float v) {
                    }
                });
    }

}
