/*
 * Drives the screen for one shared album: on creation it injects views, registers a broadcast
 * receiver, stacks three tab fragments (timeline, photo wall, ranking) in one container and
 * fetches the album's info, which sets upload rights, blacklist state, title, counts, background
 * and the shared current album. Tab buttons swap which fragment is shown and set cuspoint, which
 * the scroll listener reads to decide which load-more broadcast to send at the bottom. Fragments
 * and an upload service talk back through broadcasts handled by mAlbumBroadcastReceiver: camera
 * requests, comments, ranking rows, title and cover changes, and upload progress or failure. Photo
 * and video captures return through onActivityResult and are pushed into SelectedImg before an
 * editor screen opens.
 */
package com.github.telraren.yinian.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNAlbumInfo;
import com.github.telraren.yinian.bean.YNComment;
import com.github.telraren.yinian.bean.YNPhotoPaihang;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.bean.YNVideoInfo;
import com.github.telraren.yinian.bean.YNZanPaihangNew;
import com.github.telraren.yinian.datas.SelectedImg;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.db.DBManager;
import com.github.telraren.yinian.db.YNUpProgress;
import com.github.telraren.yinian.entity.YNAlbumInfoResponse;
import com.github.telraren.yinian.entity.YNCommentResponse;
import com.github.telraren.yinian.fragment.AlbumPaihangFragment;
import com.github.telraren.yinian.fragment.AlbumStatusFragment;
import com.github.telraren.yinian.fragment.AlbumWallFragment;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.service.UpLoadService;
import com.github.telraren.yinian.util.Base64Utils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.github.telraren.yinian.view.AlertAlbumNameDialog;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 动态相册界面
 */
@ContentView(R.layout.yn_activity_album_details)
public class AlbumStatusActivity extends BaseActivity {

    /**
     * View fields below are filled by x.view().inject(this) in onCreate, so they are null until
     * that call; any method that touches them must run after it.
     */
    @ViewInject(R.id.album_name)
    private TextView album_name;
    @ViewInject(R.id.album_status_jifen)
    private TextView album_status_jifen;
    @ViewInject(R.id.iv_album_status_avatar)
    private SimpleDraweeView iv_album_status_avatar;
    @ViewInject(R.id.btn_middle_selector)
    private ImageView btn_middle_selector;
    @ViewInject(R.id.btn_album_paihang)
    private TextView btn_album_paihang;
    @ViewInject(R.id.btn_album_timeline)
    private TextView btn_album_timeline;
    @ViewInject(R.id.btn_album_wall)
    private TextView btn_album_wall;

    @ViewInject(R.id.iv_album_top)
    private SimpleDraweeView iv_album_top;
    @ViewInject(R.id.tv_album_status_nickname)
    private TextView tv_album_status_nickname;
    @ViewInject(R.id.tv_album_top_users)
    private TextView tv_album_top_users;
    @ViewInject(R.id.tv_album_top_photos)
    private TextView tv_album_top_photos;

    @ViewInject(R.id.iv_albumstatus_invite)
    private ImageView iv_albumstatus_invite;
    @ViewInject(R.id.btn_album_paihang_line)
    private View btn_album_paihang_line;

    @ViewInject(R.id.down_layout)
    private LinearLayout down_layout;//完成上传进度
    @ViewInject(R.id.down_failed)
    private RelativeLayout down_failed;//完成上传失败的提示
    @ViewInject(R.id.down_progressbar)
    private ProgressBar down_progressbar;//显示上传进度的
    @ViewInject(R.id.down_progressbar_tip)
    private TextView down_progressbar_tip;

    /**
     * Built only after a successful info response; until then it is null, and the cover-change
     * broadcast handler dereferences it.
     */
    private YNAlbum curAlbum;

    @ViewInject(R.id.photospaihang_mine)
    private  LinearLayout photospaihang_mine;//相册排行 自己的信息条
    @ViewInject(R.id.photospaihang_mine_avatar)
    private ImageView photospaihang_mine_avatar;
    @ViewInject(R.id.photospaihang_mine_username)
    private TextView photospaihang_mine_username;
    @ViewInject(R.id.photospaihang_mine_num)
    private TextView photospaihang_mine_num;
    @ViewInject(R.id.photospaihang_mine_mingci)
    private TextView photospaihang_mine_mingci;
    @ViewInject(R.id.photospaihang_mine_icon)
    private ImageView photospaihang_mine_icon;
    @ViewInject(R.id.nestscrollView)
    private NestedScrollView nestscrollView;
    /**
     * All three tab fragments live in the same container at once; tabs only hide and show them, so
     * each keeps its state across switches.
     */
    private AlbumStatusFragment fragment1;
    private AlbumWallFragment fragment2;
    private AlbumPaihangFragment fragment3;
    /**
     * Both flags are set from the album info response and checked by the middle upload button;
     * before that response arrives they stay false.
     */
    private boolean inBlackList = false;
    private boolean IsCanUpload = false;
    private YNAlbumInfo ynAlbumInfo = new YNAlbumInfo();
    /**
     * Static creator id parsed from the info response, compared with the current user id before a
     * rename is allowed and passed to the status-options screen; being static, it keeps the last
     * loaded album's value across instances.
     */
    public static  int  gcreater;
    private  String mTempDir;
    private  String  picPath;
    private  String   videoPath;
    /**
     * Current tab: 0 timeline, 1 photo wall, 2 ranking; only 0 and 1 trigger a load-more broadcast
     * on scroll.
     */
    private  int  cuspoint =0;
    private DBManager dbManager;
    /**
     * upId holds the id of the latest progress broadcast and is reused when the failure bar is
     * closed; divNum is the total item count of an upload row, set in startUpload and shown as the
     * denominator in progress text.
     */
    int upId;
    int divNum;
    private static final int REQUEST_ORIGINAL_IMAGE = 0x0002;
    private static final int REQUEST_ORIGINAL_VIDEO = 0x0003;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 7;
    // Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_FLAG_NOT_EXPORTED = 0x4;
    /**
     * Sets or clears only the translucent-status bit in the window flags, leaving every other flag
     * as it was.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the translucent bit is set and then cleared, and the layout flags
        // let content draw under a status bar tinted a semi-transparent black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status bar
            setTranslucentStatus(true);
            Window window = this.getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#21000000"));
        }
        // Injection must come before the receiver and initData, because both rely on injected
        // views such as nestscrollView and the progress bar.
        x.view().inject(this);
        registerBoradcastReceiver();
        initData();
        showSmallAppAlbumInformation();
    }

    private void initData() {
        dbManager = new DBManager(this);
        // Capture files are written under this folder of external storage by takePhoto and
        // takeVideo.
        mTempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yinian/temp";
        fragment1 = new AlbumStatusFragment();
        fragment2 = new AlbumWallFragment();
        fragment3 = new AlbumPaihangFragment();
        // Adding all three and hiding two keeps the timeline visible first while the others are
        // created once and never re-added.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment1)
                .add(R.id.fragment_container, fragment2)
                .add(R.id.fragment_container, fragment3)
                .hide(fragment2)
                .hide(fragment3)
                .show(fragment1)
                .commit();
        nestscrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom is reached when scrollY equals content height minus viewport height;
                // for content 3000 px tall in an 1800 px view this fires at scrollY 1200.
                if(scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())){//自己测量下拉到底部
                    switch (cuspoint){
                        case 0:
                            sendBroadcast(new Intent("Timelineloadmore"));
                            break;
                        case 1:
                            sendBroadcast(new Intent("PhotoWalllloadmore"));
                            break;
                    }
                }

            }
        });
    }
    /**
     * The empty body skips the base class call, so no instance state is written into outState
     * here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState){ }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode, Intent data)
    { super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures return early, so no editor is opened for them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case REQUEST_ORIGINAL_IMAGE:
                if(new File(picPath)!=null){
                    // Only a file longer than one byte is queued as a selected image; the editor
                    // opens either way.
                    if(new File(picPath).length()>1){
                        SelectedImg.mSelectedImage.add(picPath);
                    }
                }
                startActivity(new Intent(AlbumStatusActivity.this, ImageLocalEditActivity.class).putExtra("mainImage",true));


                break;
            case REQUEST_ORIGINAL_VIDEO:
                // The video is queued only when a thumbnail can be made; it goes into both the
                // video list and the image path list.
                Bitmap bitmap = UIHelper.getVideoThumbnail(videoPath);
                if(bitmap!=null){
                    YNVideoInfo ynVideoInfo = new YNVideoInfo(0, "", "", "", "", "", videoPath, 0L, 1L, bitmap);
                    SelectedImg.mSelectedVideo.add(ynVideoInfo);
                    SelectedImg.mSelectedImage.add(videoPath);
                }
                startActivity(new Intent(AlbumStatusActivity.this, VideoLocalEditActivity.class).putExtra("mainImage",true));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the user's nickname and avatar, then restores the upload bar from the stored upload
     * rows; called after each successful info response.
     */
    private void initAlbum() {

        tv_album_status_nickname.setText(HomeMeFragment.nickname);
        if (!HomeMeFragment.avatarPic.contains("http")) {
            String content = "file://" + HomeMeFragment.avatarPic;
            Uri uri = Uri.parse(content);
            ImageOptHelper.showFrescoNative(uri, iv_album_status_avatar, AlbumStatusActivity.this);
        } else {
            Uri uri = Uri.parse(YNUrlHelper.getAvatarUrl(AlbumStatusActivity.this, HomeMeFragment.avatarPic));
            ImageOptHelper.showFrescoAvatar(uri, iv_album_status_avatar, AlbumStatusActivity.this);
        }

        startUpload();
    }


    private void updateAlbumbg() {
        // With no cover picture the empty string is passed on to the URL helper rather than
        // skipping the load.
        String currUrl ="";
        if (curAlbum != null && curAlbum.getGpic() != null) {
            currUrl = curAlbum.getGpic();
        }
        Uri albumTopUrl = Uri.parse(YNUrlHelper.getHomeImgUrl(AlbumStatusActivity.this, currUrl));
        ImageOptHelper.showFrescoBlur(albumTopUrl, iv_album_top, AlbumStatusActivity.this);
    }



    /**
     * Replaces the last character of name with the edit icon and makes that character clickable to
     * open the rename dialog; callers append a space, so for "Trip " (length 5) the span covers
     * index 4 to 5, the space. The name must not be empty, or the span start becomes -1.
     */
    private void setalbumName(String name) {
        Drawable d = getResources().getDrawable(
                R.drawable.ic_album_editgname);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan imgSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        SpannableString spanString = new SpannableString(name);
        spanString.setSpan(imgSpan, name.length() - 1, name.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                editAlbumName();
            }
        }, name.length() - 1, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        album_name.setText(spanString);
        // The link movement method is what lets the ClickableSpan receive taps inside the
        // TextView.
        album_name.setMovementMethod(LinkMovementMethod.getInstance());
    }




    @Event({R.id.iv_albumstatus_back, R.id.iv_albumstatus_invite, R.id.iv_albumstatus_setting, R.id.btn_middle_selector,
                R.id.iv_album_editgname, R.id.btn_album_timeline, R.id.btn_album_wall, R.id.btn_album_paihang, R.id.status_dome,
            R.id.down_failed_again,R.id.down_failed_close
    })
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_albumstatus_back:
                finish();
                break;
            case R.id.iv_albumstatus_invite:  //邀请按钮
                startActivity(new Intent(AlbumStatusActivity.this, InviteChooseActivity.class));
                break;
            case R.id.iv_albumstatus_setting:
                startActivity(new Intent(AlbumStatusActivity.this, AlbumSettingActivity.class)
                        .putExtra("memberListBeans", (Serializable) ynAlbumInfo.getMemberList()));
                overridePendingTransition(R.anim.slide_bottom_in, 0);
                break;
            case R.id.btn_middle_selector:
                // Any stored upload row blocks a new upload; next come the blacklist check and
                // then the upload right from the info response.
                if (dbManager.queryUpProgressAll().size() > 0){
                    showSnackbarToast(findViewById(R.id.ll_album_content),"有内容正在上传中");
                }else{
                    if(inBlackList){
                        UIHelper.Dialogheimingdan(AlbumStatusActivity.this);
                    }else{
                        if(IsCanUpload){
                            startActivity(new Intent(AlbumStatusActivity.this, PopUpLoadEventActivity.class));
                            overridePendingTransition(R.anim.slide_bottom_in, 0);
                        }else{
                            showSnackbarToast(findViewById(R.id.ll_album_content),"该圈子您没有上传权限");
                        }
                    }
                }
                break;

            case R.id.iv_album_editgname://编辑相册名字
                editAlbumName();

                break;
            case R.id.status_dome:
                intent2Activity(JiFenMallActivity.class);

                break;
            case R.id.btn_album_timeline:
                // Each tab branch sets cuspoint, shows or hides the middle upload button and the
                // personal ranking bar, darkens its own label and greys the other two before
                // swapping fragment visibility.
                cuspoint =0;
                    btn_middle_selector.setVisibility(View.VISIBLE);
                    photospaihang_mine.setVisibility(View.GONE);
                    btn_album_timeline.setTextColor(Color.parseColor("#333333"));
                    btn_album_wall.setTextColor(Color.parseColor("#cecece"));
                btn_album_paihang.setTextColor(Color.parseColor("#cecece"));
                getSupportFragmentManager().beginTransaction()
                        .hide(fragment2)
                        .hide(fragment3)
                        .show(fragment1)
                        .commit();
                break;
            case R.id.btn_album_wall:
                cuspoint = 1;
                btn_middle_selector.setVisibility(View.VISIBLE);
                photospaihang_mine.setVisibility(View.GONE);
                btn_album_wall.setTextColor(Color.parseColor("#333333"));
                btn_album_timeline.setTextColor(Color.parseColor("#cecece"));
                btn_album_paihang.setTextColor(Color.parseColor("#cecece"));
                getSupportFragmentManager().beginTransaction()
                        .hide(fragment1)
                        .hide(fragment3)
                        .show(fragment2)
                        .commit();
                break;

            case R.id.btn_album_paihang:
            cuspoint = 2;
            btn_middle_selector.setVisibility(View.GONE);
            photospaihang_mine.setVisibility(View.VISIBLE);
            btn_album_paihang.setTextColor(Color.parseColor("#333333"));
            btn_album_timeline.setTextColor(Color.parseColor("#cecece"));
            btn_album_wall.setTextColor(Color.parseColor("#cecece"));
            getSupportFragmentManager().beginTransaction()
                    .hide(fragment1)
                    .hide(fragment2)
                    .show(fragment3)
                    .commit();
                break;

            case R.id.down_failed_again:
                // Restart is posted 300 ms later through the upload service's start action, while
                // the failure bar is hidden at once.
                final Handler handler4 = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent1 = new Intent(AlbumStatusActivity.this, UpLoadService.class);
                        intent1.setAction("com.github.telraren.STARTUP");
                        startService(intent1);
                    }
                };
                handler4.postDelayed(runnable, 300);
                down_failed.setVisibility(View.GONE);

                break;
            case R.id.down_failed_close:

                // Asks the upload service to drop the row whose id came in the last progress
                // broadcast; upId is 0 if none has arrived yet.
                Intent intent2 = new Intent(AlbumStatusActivity.this, UpLoadService.class);
                intent2.setAction("com.github.telraren.DELETEUPLOAD");
                intent2.putExtra("cancelid", upId);
                intent2.putExtra("iscancel", false);
                startService(intent2);
                down_failed.setVisibility(View.GONE);
            break;
        }
    }


    private void editAlbumName() {
        // Only the album creator may rename; gcreater comes from the last info response.
        if(application.getCurID()!=gcreater){
            showSnackbarToast(findViewById(R.id.ll_album_content),"只有创建者才能修改");
        }else{
            new AlertAlbumNameDialog.Builder(AlbumStatusActivity.this)
                    .setTitle("修改相册名称")
                    .setOnMyCancelListener(new AlertAlbumNameDialog.MyCancelListener() {
                        @Override
                        public void onMyCancel() {
                        }
                    }).setOnMyOKListener(new AlertAlbumNameDialog.MyOkListener() {
                @Override
                public void onMyOK(String edname) {
                    // Local checks run first, in order: empty, over 12 characters, then a fixed
                    // blocked word; only a name passing all three goes to the server check.
                    if (edname.length()==0) {
                        showSnackbarToast(findViewById(R.id.ll_album_content),"名称不能为空");
                    } else if(edname.length()>12){
                        showSnackbarToast(findViewById(R.id.ll_album_content),"字数超过限制,最多12字");
                    } else if(edname.contains("忆年")){
                        showSnackbarToast(findViewById(R.id.ll_album_content),"文字含有敏感词!");
                    } else {
                        querySensitive(edname);
                    }
                }
            }).createDialog().show();
        }
    }

    /**
     * Asks the server whether the new name holds sensitive words and renames only when the first
     * result's status is not 1; a non-zero code or malformed JSON leads to no rename and no
     * message.
     */
    private  void  querySensitive(final String edname){
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("text",edname);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        //token
        long tenMinLater = System.currentTimeMillis() + 60 * 1000 * 10;
        String token = "sc/querySensitive" + "_"+tenMinLater + "_"+application.getCurID();
        String base64Token = Base64Utils.getBase64(token);
        nameValuePairs.add(new NameValuePair("token", base64Token));
        //source
        nameValuePairs.add(new NameValuePair("source", "android"));
        StringRequest userRequest = new StringRequest(
                "https://api.albumapp.example/YinianProject/sc/querySensitive")
                .setMethod(HttpMethods.Post).addHeader(nameValuePairs).setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String response, Response<String> response2) {
                        Log.i("xjs", "querySensitive+sss===>"+response);
                        try {
                            JSONObject data = new JSONObject(response);
                            if(data.optInt("code")==0){
                                if(data.optJSONArray("data").optJSONObject(0).optInt("status")==1){
                                    String  sensitiveWords = data.optJSONArray("data").optJSONObject(0).optJSONArray("sensitive").toString();
                                    showShortToast("有以下敏感词"+sensitiveWords+"无法修改");
                                }else{
                                    alertGroupName(edname);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
        liteHttp.executeAsync(userRequest);
    }

    /**
     * On success it updates the shared album name and broadcasts the new name; this activity's own
     * receiver handles that broadcast and redraws the title.
     */
    private void alertGroupName(final String edname) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("groupid", String.valueOf(application.getCurGid()));
        map.put("groupName", edname);
        StringRequest userRequest = new StringRequest(
                "https://api.albumapp.example/YinianProject/app/ModifyGroupName")
                .setMethod(HttpMethods.Post).setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String response, Response<String> response2) {
                        if (ReqUtils.ReqisSucess(response)) {
                            YNSingleton.getInstance().getCurAlbum().setGname(edname);
                            sendBroadcast(new Intent("com.github.telraren.ALERTGNAME").putExtra("gName", edname));
                            showSnackbarToast(findViewById(R.id.ll_album_content),"修改成功");
                        } else {
                            showSnackbarToast(findViewById(R.id.ll_album_content),"修改失败");
                        }
                    }
                });
        liteHttp.executeAsync(userRequest);
    }


    private void takePhoto() {
        // File names use whole seconds since the epoch, so any earlier file with the same name is
        // deleted first.
        picPath = mTempDir + "/" + System.currentTimeMillis() / 1000 + ".png";
        if (new File(picPath) != null) {
            new File(picPath).delete();
        }
        //启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 24 a plain file Uri is handed to the camera; from 24 on the file is shared
        // through the app's FileProvider authority.
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AlbumStatusActivity.this, "com.github.telraren.yinian.fileprovider", new File(picPath)));
        }
        startActivityForResult(intent, REQUEST_ORIGINAL_IMAGE);
    }

    private void takeVideo() {
        videoPath = mTempDir + "/" + System.currentTimeMillis() / 1000 + ".mp4";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(videoPath)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AlbumStatusActivity.this, "com.github.telraren.yinian.fileprovider", new File(videoPath)));
        }
        // The quality extra value 1 asks the camera app for high-quality video.
        intent.putExtra("android.intent.extra.videoQuality", 1);
        startActivityForResult(intent, REQUEST_ORIGINAL_VIDEO);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request code is handled here; a grant goes straight to takePhoto, a
        // denial or empty result shows a toast.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showShortToast("获取相机权限失败");
            }else{
                takePhoto();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Rebuilds the upload bar from stored rows: shown when any row exists, hidden otherwise. With
     * several rows each pass overwrites the bar, so the last row's figures stay visible and its
     * total count is kept in divNum.
     */
    private void startUpload() {
        List<YNUpProgress> upProgresses = dbManager.queryUpProgressAll();
        if (upProgresses.size() > 0){
            down_layout.setVisibility(View.VISIBLE);
        }else{
            down_layout.setVisibility(View.GONE);
        }
        for (int i = 0; i < upProgresses.size(); i++) {
            Log.i("xjs", "upProgresses.get(i).id===>"+upProgresses.get(i).id);
            long upsize = dbManager.getUpedSizeById(upProgresses.get(i).id);
            // A stored total of 0 is read as 1 to avoid dividing by zero; 512 bytes sent of 1024
            // gives progress 50.
            long total = Long.parseLong(upProgresses.get(i).upsize) == 0 ? 1L : Long.parseLong(upProgresses.get(i).upsize);
            int progress = (int) (upsize * 100L / total);
            int upNum = dbManager.getUpedNumById(upProgresses.get(i).id);
            divNum = Integer.parseInt(upProgresses.get(i).totalnum);

                down_progressbar.setProgress(progress);
                down_progressbar_tip.setText("正在上传" + upNum + "/" + divNum);
        }
    }

    /**
     * The action list must match the broadcasts that fragments and the upload service send; an
     * action not listed here never reaches onReceive.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.ALERTGNAME");
        myIntentFilter.addAction("com.github.telraren.ALERTGPIC");
        myIntentFilter.addAction("com.github.telraren.GROUPQUIT");
        myIntentFilter.addAction("com.github.telraren.DOCLICKSTATUSSHARE");
        myIntentFilter.addAction("com.github.telraren.DOCLICKSTATUSZHIDING");
        myIntentFilter.addAction("updateMemberQuanXian");
        myIntentFilter.addAction("com.github.telraren.STARTUPLOAD");
        myIntentFilter.addAction("com.github.telraren.UPDATEPROGRESS");
        myIntentFilter.addAction("com.github.telraren.FailedUpLoad");
        myIntentFilter.addAction("com.github.telraren.DELETELIST");
        myIntentFilter.addAction("takephoto");
        myIntentFilter.addAction("takevideo");
        myIntentFilter.addAction("addcomment");
        myIntentFilter.addAction("zanpaihang");
        myIntentFilter.addAction("photopaihang");
        // From API 33 the receiver is registered with the not-exported flag so only this app's
        // broadcasts reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mAlbumBroadcastReceiver, myIntentFilter, RECEIVER_FLAG_NOT_EXPORTED);
        } else {
            registerReceiver(mAlbumBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * Loads album info and applies it to permissions, invite button, ranking tab, counts and
     * title, then builds the shared current album; it runs on creation and again when member
     * rights change.
     */
    private void showSmallAppAlbumInformation() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("userid", String.valueOf(application.getCurID()));
        map.put("groupid", String.valueOf(application.getCurGid()));
        StringRequest userRequest = new StringRequest(
                "https://api.albumapp.example/YinianProject/app/ShowSmallAppAlbumInformation")
                .setMethod(HttpMethods.Post).setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String response, Response<String> response2) {
                        Log.i("xjs", "showSmallAppAlbumInformation===ss==>" + response);
                        YNAlbumInfoResponse yn = gson.fromJson(response, YNAlbumInfoResponse.class);
                        if (yn.getCode() == 0) {
                            ynAlbumInfo = yn.getData().get(0);
                            // 判断相册权限
                            if (ynAlbumInfo.getGAuthority() == 0) { // 所有人可以上传
                                IsCanUpload = true;
                            } else if (ynAlbumInfo.getGAuthority() == 1) { // 仅相册主人可以上传
                                if (String.valueOf(application.getCurID()).equals(ynAlbumInfo.getGcreator())) {
                                    IsCanUpload = true;
                                } else {
                                    IsCanUpload = false;
                                }
                            }
                            // An inBlackList value of 0 sets the flag; any other value clears it.
                            if (ynAlbumInfo.getInBlackList() == 0) { // 黑名单
                                inBlackList = true;
                            } else {
                                inBlackList = false;
                            }
                            // 判断邀请按钮是否显示
                            if (ynAlbumInfo.getGroupNewType() == 3) {
                                iv_albumstatus_invite.setVisibility(View.GONE);
                            } else if (ynAlbumInfo.getGroupNewType() == 11 && ynAlbumInfo.getMemberList().size() > 1) {
                                iv_albumstatus_invite.setVisibility(View.GONE);
                            } else {
                                iv_albumstatus_invite.setVisibility(View.VISIBLE);
                            }

                            // The creator id arrives as a string and is parsed here; a non-numeric
                            // value would throw inside the response handler.
                            gcreater = Integer.parseInt(ynAlbumInfo.getGcreator());
                            // The ranking tab and its divider are shown only when the origin value
                            // is "0".
                            if(ynAlbumInfo.getGOrigin().equals("0")){//判断是否显示排行榜
                                btn_album_paihang_line.setVisibility(View.VISIBLE);
                                btn_album_paihang.setVisibility(View.VISIBLE);
                            }else{
                                btn_album_paihang_line.setVisibility(View.GONE);
                                btn_album_paihang.setVisibility(View.GONE);
                            }

                            tv_album_top_users.setText(ynAlbumInfo.getGnum() + "人");
                            tv_album_top_photos.setText(ynAlbumInfo.getPicNum() + "张");


                            setalbumName(ynAlbumInfo.getGname() + " ");
                            initAlbum();

                            curAlbum = new YNAlbum();
                            curAlbum.setGcreator(ynAlbumInfo.getGcreator());
                            curAlbum.setGtype(String.valueOf(ynAlbumInfo.getGtype()));
                            curAlbum.setGroupNewType(ynAlbumInfo.getGroupNewType());
                            curAlbum.setGname(ynAlbumInfo.getGname());
                            curAlbum.setGpic(ynAlbumInfo.getGpic());
                            curAlbum.setGnum(ynAlbumInfo.getGnum());
                            curAlbum.setGpicnum(Integer.parseInt(ynAlbumInfo.getPicNum()));
                            curAlbum.setGroupid(application.getCurGid());
                            curAlbum.setGroupNewType(ynAlbumInfo.getGroupNewType());
                            // The shared current status is cleared before the new album is stored,
                            // so status screens do not carry data from an earlier album.
                            YNSingleton.getInstance().clearCurStatus();
                            YNSingleton.getInstance().setCurAlbum(curAlbum);
                            updateAlbumbg();
                        }

                    }
                });
        liteHttp.executeAsync(userRequest);
    }

    YNUser commentedUser;
    private boolean isCreating = false;

    /**
     * Posts a comment on the given status; isCreating blocks a second send until the first
     * finishes, and is reset both in onSuccess and in onEnd.
     */
    private void SendComment(final YNStatus mCurStatus, final String cContent) {

        if (isCreating) return;
        isCreating = true;
        commentedUser = new YNUser();
        // When no comment is stored in the singleton, the comment is addressed to user id 10.
        if (YNSingleton.getInstance().getYnComment() != null) {
            commentedUser = YNSingleton.getInstance().getYnComment().getCommentUser();
        } else {
            commentedUser.setUserid(10);
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("commentUserId", String.valueOf(application.getCurID()));
        map.put("commentedUserId", String.valueOf(commentedUser.getUserid()));
        map.put("eventId", String.valueOf(mCurStatus.getEid()));
        map.put("content", cContent);
        StringRequest userRequest = new StringRequest(
                "https://api.albumapp.example/YinianProject/yinian/SendComment1")
                .setMethod(HttpMethods.Post).setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String response, Response<String> response2) {

                        YNCommentResponse commentResponse = gson.fromJson(response, YNCommentResponse.class);
                        if (commentResponse != null && ReqUtils.isSuccess(commentResponse.getCode())) {
                            showShortToast("评论成功");
                            // The server's first returned comment is filled in locally with
                            // content, both users and the current time, then put at the front of
                            // the status's list before the COMMENT broadcast refreshes listeners.
                            YNComment ynComment = commentResponse.getData().get(0);
                            ynComment.setCcontent(cContent);
                            application.getCurUser().setUserid(application.getCurID());
                            ynComment.setCommentUser(application.getCurUser());
                            ynComment.setCommentedUser(commentedUser);

                            String eventTime = DateFormat.format("yyyy-MM-dd  HH:mm:ss", new Date()).toString();
                            ynComment.setCtime(eventTime);
                            mCurStatus.getComments().add(0, ynComment);
                            YNSingleton.getInstance().setCurStatus(mCurStatus);
                            sendBroadcast(new Intent("com.github.telraren.COMMENT"));
                        } else if (commentResponse != null) {
                            showShortToast(commentResponse.getMsg());
                        }
                        isCreating = false;
                    }

                    @Override
                    public void onEnd(Response<String> response) {
                        super.onEnd(response);
                        isCreating = false;
                    }
                });
        liteHttp.executeAsync(userRequest);
    }

    BroadcastReceiver mAlbumBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.github.telraren.ALERTGNAME":
                    String gName = intent.getStringExtra("gName");
                    setalbumName(gName + " ");
                    break;

                case "com.github.telraren.ALERTGPIC":
                    // Copies the cover picture from the shared album, which the sender has already
                    // updated, and redraws the blurred background.
                    curAlbum.setGpic(YNSingleton.getInstance().getCurAlbum().getGpic());
                    updateAlbumbg();
                    break;
                case "com.github.telraren.GROUPQUIT":
                    finish();
                    break;
                case "com.github.telraren.DOCLICKSTATUSSHARE":
                    YNStatus status = (YNStatus) intent.getSerializableExtra("ynStatus");
                    YNSingleton.getInstance().setCurStatus(status);
                    startActivity(new Intent(AlbumStatusActivity.this, PopStatusShareActivity.class));
                    overridePendingTransition(R.anim.slide_bottom_in, 0);
                    break;
                case "com.github.telraren.DOCLICKSTATUSZHIDING":
                    // The creator id is passed along so the options screen can compare it with the
                    // current user.
                    startActivity(new Intent(AlbumStatusActivity.this, PopStatusMoreActivity.class).putExtra("gcreater", gcreater));
                    overridePendingTransition(R.anim.slide_bottom_in, 0);
                    break;
                case "updateMemberQuanXian":
                    showSmallAppAlbumInformation();
                    break;

                case "com.github.telraren.STARTUPLOAD":
                    showLog("actionStartUpload");
                    startUpload();
                    break;
                case "com.github.telraren.UPDATEPROGRESS":
                    showLog("actionUpdateProgress");
                     // A progressid of 0 means no active upload and hides the bar; any other id
                     // shows it and is kept in upId for the failure bar's close button.
                     upId = intent.getIntExtra("progressid", 0);

                    if (upId != 0) {
                        down_layout.setVisibility(View.VISIBLE);
                        int upprogress = intent.getIntExtra("upprogress", 0);
                        int upnumd = intent.getIntExtra("upnumd", 0);

                            down_progressbar.setProgress(upprogress);
                            // The denominator is divNum from the last startUpload pass, since this
                            // broadcast carries only the finished count.
                            down_progressbar_tip.setText("正在上传" + upnumd + "/" + divNum);

                    } else {
                        down_layout.setVisibility(View.GONE);
                    }

                    break;


                case "com.github.telraren.FailedUpLoad"://上传失败显示边界
                    down_layout.setVisibility(View.GONE);
                    down_failed.setVisibility(View.VISIBLE);

                    break;

                case "com.github.telraren.DELETELIST"://删除某一条list
                    // Both upload bars are hidden whatever id is sent.
                    int cancelid = intent.getIntExtra("cancelid",0);
                    down_layout.setVisibility(View.GONE);
                    down_failed.setVisibility(View.GONE);
                    break;

                case "takephoto":
                    // From Android 6.0 the camera permission is checked at run time; a request
                    // uses code 7, which onRequestPermissionsResult turns into takePhoto. On a
                    // grant, and on older versions, SystemUtils.isCameraOldPerssion decides
                    // between capturing and sending the user to the app's permission settings.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){//6.0才用动态权限
                        if (ContextCompat.checkSelfPermission(AlbumStatusActivity.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            Log.i("xjs", "ttttttttt");
                             if (ActivityCompat.shouldShowRequestPermissionRationale(AlbumStatusActivity.this,
                                    Manifest.permission.CAMERA)) {
                                Log.i("xjs", "在这里提醒用户你要使用权限意图");
                             } else {
                                // 第三个参数是请求码，便于在onRequestPermissionsResult 方法中根据requestCode进行判断
                                 ActivityCompat.requestPermissions(AlbumStatusActivity.this,
                                        new String[]{Manifest.permission.CAMERA},MY_PERMISSIONS_REQUEST_CAMERA);
                             }
                        } else {//有权限

                            if(SystemUtils.isCameraOldPerssion()){
                                takePhoto();
                            }else{
                                showShortToast("权限被禁止，请设置相机权限开启");
                                SystemUtils.OpenAppPerssion(AlbumStatusActivity.this);
                            }

                        }

                    }else{
                        if(SystemUtils.isCameraOldPerssion()){
                            takePhoto();
                        }else{
                            showShortToast("权限被禁止，请设置相机权限开启");
                            SystemUtils.OpenAppPerssion(AlbumStatusActivity.this);
                        }


                    }
                    break;
                case "takevideo":
                    // Video capture skips the run-time permission check and relies only on
                    // SystemUtils.isCameraOldPerssion.
                    if(SystemUtils.isCameraOldPerssion()){
                        takeVideo();
                    }else{
                        showShortToast("权限被禁止，请设置相机权限开启");
                        SystemUtils.OpenAppPerssion(AlbumStatusActivity.this);
                    }


                    break;
                case "addcomment"://添加评论

                    String content = intent.getStringExtra("content");
                    Log.i("xjs", "content===>"+content);
                    // The comment goes on whichever status the singleton currently holds, so the
                    // sender must set it before broadcasting.
                    YNStatus curstatus = YNSingleton.getInstance()
                            .getCurStatus();
                    SendComment(curstatus, content);
                    break;

                case "zanpaihang"://赞排行

                        photospaihang_mine_icon.setImageResource(R.drawable.albumpaihang_zan_item);
                    YNZanPaihangNew ynZanPaihangNew = (YNZanPaihangNew) intent.getSerializableExtra("ynZanPaihang");
                    if(ynZanPaihangNew!=null){
                        photospaihang_mine_num.setText(String.valueOf(ynZanPaihangNew.getCnt()));
                        ImageLoader.getInstance().displayImage(ynZanPaihangNew.getPic()+StringUtils.getQulity(), new ImageViewAware(photospaihang_mine_avatar, false),
                                ImageOptHelper.getAvatarOptions());
                        photospaihang_mine_username.setText(ynZanPaihangNew.getUnickname());
                        // A ranking of 0 is shown as "无", meaning no rank.
                        if(ynZanPaihangNew.getRanking()==0){
                            photospaihang_mine_mingci.setText("无");
                        }else{
                            photospaihang_mine_mingci.setText(ynZanPaihangNew.getRanking()+"");
                        }
                    }

                    break;
                case "photopaihang"://相片排行
                    photospaihang_mine_icon.setImageResource(R.drawable.albumpaihang_photo_item);
                    YNPhotoPaihang ynPhotoPaihang = (YNPhotoPaihang) intent.getSerializableExtra("ynPhotoPaihang");
                    if(ynPhotoPaihang!=null) {
                        ImageLoader.getInstance().displayImage(ynPhotoPaihang.getUpic() + StringUtils.getQulity(), new ImageViewAware(photospaihang_mine_avatar, false),
                                ImageOptHelper.getAvatarOptions());
                        photospaihang_mine_username.setText(ynPhotoPaihang.getUnickname());
                        photospaihang_mine_num.setText(String.valueOf(ynPhotoPaihang.getCnt()));
                        // An empty rank or the text "未上榜" shows "无"; otherwise anything from the
                        // first dot on is removed, so "3.0" shows as "3" while "12" stays as it
                        // is.
                        if(!StringUtils.isEmpty(ynPhotoPaihang.getRowNo())){
                            if(ynPhotoPaihang.getRowNo().equals("未上榜")){
                                photospaihang_mine_mingci.setText("无");
                            }else{
                                String rowNo = ynPhotoPaihang.getRowNo();
                                int dot = rowNo.indexOf('.');
                                photospaihang_mine_mingci.setText(dot > 0 ? rowNo.substring(0, dot) : rowNo);
                            }
                        }else{
                            photospaihang_mine_mingci.setText("无");
                        }

                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering before super keeps broadcasts from reaching views of a destroyed activity.
        unregisterReceiver(mAlbumBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points are read again on every resume, so a change made on another screen shows when the
        // user returns.
        album_status_jifen.setText(String.valueOf(HomeMeFragment.points));
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    // 音乐相册页上滑时显示、下滑时收起中间的上传按钮（AlbumMusicPhotoFragment）
    public void showActionButton(boolean show) {
        // The tab handlers also set this button's visibility, so whichever call runs last decides
        // what is shown.
        btn_middle_selector.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
