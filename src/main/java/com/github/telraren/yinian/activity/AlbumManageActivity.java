/*
 * Runs the management screen for the album held as current in YNSingleton. It shows the album's
 * picture, name, type, invite code and member count, then answers taps on each row: rename, change
 * the background, copy the invite code, open the member or invite screens, or quit or dissolve the
 * album. A rename returns through onActivityResult and then goes to alertGroupName. A background
 * change runs popup, then camera or gallery, then crop (handleCrop), then getToken, then
 * getAvatarAddress, then doBgPost, with each step starting the next from its callback. curAlbum,
 * num and bgUrl are shared by these steps, and the broadcast receiver registered in onCreate keeps
 * the member count current until onDestroy unregisters it.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopSetAvatar;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.Crop;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.StringUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import easeui.utils.TextBase64Util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Also implements ISkinUpdate, so onResume can restyle the toolbar, exit label and popup buttons
 * from a loaded skin package.
 */
public class AlbumManageActivity extends BaseActivity implements View.OnClickListener, ISkinUpdate{

    private Toolbar mToolbar;
    private SimpleDraweeView sd_top_bg;
    private TextView tv_manage_name,tv_manage_class,tv_manage_invite;
    private TextView tv_manage_member,tv_album_exit;
    private ImageView  iv_manage_bg,iv_bg;
    private RelativeLayout rl_manage_member,rl_manage_bg,rl_manage_name,rl_manage_invite;
    private RelativeLayout rl_manage_invite_friend,rl_manage_invite_into,rl_manage_exit;
    /**
     * albumName_alert holds the last name returned by the rename screen; bgUrl holds the local
     * path of the cropped image that getAvatarAddress uploads.
     */
    private String albumName_alert,bgUrl;
    private YNAlbum curAlbum;
    private PopSetAvatar mpopSetAvatar;
    private File mTempDir;
    private UploadManager mUpManager;
    private ProgressDialog mProgressDialog;
    /**
     * Member count as an int, parsed from curAlbum's string gnum in initView and then changed by
     * one for each membership broadcast.
     */
    private  int num ;
    /**
     * Chooses between the dissolve and quit endpoints in doExitAlbum; set once in initView from
     * the album's creator id.
     */
    private boolean isCreator = false;
    /**
     * Verb placed in the exit confirmation message, set next to isCreator so the prompt matches
     * the request that will be sent.
     */
    private String tip;
    /**
     * Each "addMember" or "deleteMember" broadcast moves num by one and writes it to both the
     * label and curAlbum as a string, e.g. num 5 plus one addMember gives the label "6人" and gnum
     * "6".
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "addMember":
                    num++;
                    tv_manage_member.setText(num+"人");
                    curAlbum.setGnum(""+num);
                    break;
                case "deleteMember":
                    num--;
                    tv_manage_member.setText(num+"人");
                    curAlbum.setGnum(""+num);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_album_manage);
        // Registration here is paired with unregisterReceiver in onDestroy; the activity is
        // likewise added to the application's activity list and removed there.
        registerBroadcast();
        BaseApplication.getInstance().mActivitys.add(this);
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        mUpManager = application.getUploadManager();
        // Crop output files are written into this Temp folder on external storage, created here if
        // it is missing so beginCrop has somewhere to write.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        initView();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("addMember");
        intentFilter.addAction("deleteMember");
        registerReceiver(myReceiver,intentFilter);
    }

    private void initView() {
        // itemsOnClick and itemsOnTouch are field initializers, so they already exist when the
        // popup is built here.
        mpopSetAvatar = new PopSetAvatar(this, itemsOnClick,itemsOnTouch);
        mToolbar = (Toolbar) findViewById(R.id.album_manage_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_expend_white);
        //找到各种view控件
        sd_top_bg = (SimpleDraweeView) findViewById(R.id.sd_top_bg);
        ImageOptHelper.showFrescoBlur(Uri.parse(curAlbum.getGpic()),sd_top_bg,this);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_bg.setAlpha(0.5f);
        rl_manage_member = (RelativeLayout) findViewById(R.id.rl_manage_member);
        rl_manage_bg = (RelativeLayout) findViewById(R.id.rl_manage_bg);
        rl_manage_name = (RelativeLayout) findViewById(R.id.rl_manage_name);
        rl_manage_invite = (RelativeLayout) findViewById(R.id.rl_manage_invite);
        rl_manage_invite_into  = (RelativeLayout) findViewById(R.id.rl_manage_invite_into);
        rl_manage_exit = (RelativeLayout) findViewById(R.id.rl_manage_exit);
        iv_manage_bg = (ImageView) findViewById(R.id.iv_manage_bg);
        tv_manage_name = (TextView) findViewById(R.id.tv_manage_name);
        tv_manage_class = (TextView) findViewById(R.id.tv_manage_class);
        tv_manage_invite = (TextView) findViewById(R.id.tv_manage_invite);
        tv_album_exit = (TextView) findViewById(R.id.tv_album_exit);
        tv_manage_member = (TextView) findViewById(R.id.tv_manage_member);
        rl_manage_invite_friend  = (RelativeLayout) findViewById(R.id.rl_manage_invite_friend);
        // Official groups swap the member row for the invite-into row, so the member list cannot
        // be opened for them from this screen.
        if (StringUtils.isOfficialGroup(curAlbum.getGtype())){
            rl_manage_invite_into.setVisibility(View.VISIBLE);
            rl_manage_member.setVisibility(View.GONE);
        }
        //datas
        imageLoader.displayImage(curAlbum.getGpic(), new ImageViewAware(iv_manage_bg, false), ImageOptHelper.getCornerOptions(2));
        tv_manage_name.setText(curAlbum.getGname());
        tv_manage_class.setText(curAlbum.getGtype());
        tv_manage_invite.setText(curAlbum.getGinvite());
        tv_manage_member.setText(curAlbum.getGnum()+"人");
        // The count text is also parsed into num; a gnum that is not a whole number throws
        // NumberFormatException and onCreate fails.
        num = Integer.parseInt(curAlbum.getGnum());

        // The creator id is compared as a string with the current user id; a null creator falls
        // into the quit branch.
        if (curAlbum.getGcreator()!=null&&curAlbum.getGcreator().equals(String.valueOf(application.getCurID()))){
            isCreator = true;
            tip = "解散";
            tv_album_exit.setText("解散空间");
        }else{
            isCreator = false;
            tip = "退出";
        }


        rl_manage_member.setOnClickListener(this);
        rl_manage_invite_into.setOnClickListener(this);
        rl_manage_bg.setOnClickListener(this);
        rl_manage_name.setOnClickListener(this);
        rl_manage_invite.setOnClickListener(this);
        rl_manage_exit.setOnClickListener(this);
        rl_manage_invite_friend.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each case is keyed by the tapped row's id; rows not listed here are ignored.
        switch (v.getId()){
            case R.id.rl_manage_member:
                Intent mintent = new Intent(AlbumManageActivity.this,MemberActivity.class);
                mintent.putExtra("datas",curAlbum);
                startActivity(mintent);
                break;
            case R.id.rl_manage_name:
                String numberOfMe = getString(R.string.numberofme);
                // 官方群组只有指定账号可以改名
                if (!StringUtils.isOfficialGroup(curAlbum.getGtype())||String.valueOf(application.getCurID()).equals(numberOfMe)){
                    Intent intent = new Intent(AlbumManageActivity.this,AlertNameActivity.class);
                    intent.putExtra("datas",curAlbum.getGname());
                    startActivityForResult(intent,4098);
                }

                break;
            case R.id.rl_manage_bg:
                // Same gate as renaming. The popup is anchored to the bottom of the content
                // layout, and its title is replaced after it is shown so the shared avatar popup
                // reads as a background picker.
                if (!StringUtils.isOfficialGroup(curAlbum.getGtype())||String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))){
                    mpopSetAvatar.showAtLocation((View) findViewById(R.id.ll_album_manage_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    TextView title = (TextView) mpopSetAvatar.mMenuView.findViewById(R.id.btn_alert_avatar_title);
                    title.setText("修改空间背景");
                }
                break;
            case R.id.rl_manage_invite:
                // Uses the android.text clipboard API, whose setText stores the trimmed invite
                // code shown on screen.
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(tv_manage_invite.getText().toString().trim());
                showToast("复制邀请码成功");
                break;
            case R.id.rl_manage_invite_friend: {
                // Reads the album again from the singleton; this local shadows the field for this
                // case only.
                YNAlbum curAlbum = YNSingleton.getInstance().getCurAlbum();
                Intent intent = new Intent(AlbumManageActivity.this,InviteChooseActivity.class);
                intent.putExtra("datas",curAlbum);
                startActivity(intent);
                break;
            }
            case R.id.rl_manage_invite_into:
                Intent iintent = new Intent(AlbumManageActivity.this,InviteChooseActivity.class);
                iintent.putExtra("datas",curAlbum);
                startActivity(iintent);
                break;
            case R.id.rl_manage_exit:
                // Only the positive button calls doExitAlbum; the negative button's listener does
                // nothing, and the dialog just closes.
                new AlertDialog.Builder(this)
                        .setMessage("确定要"+tip+"该空间吗？")
                        .setPositiveButton(R.string.yn_app_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        doExitAlbum();
                                    }
                                }).setNegativeButton(R.string.yn_app_cancel,
                        new  DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();
                break;
        }
    }

    /**
     * Starts with the dissolve endpoint and switches to the quit endpoint, adding the user id,
     * only when the user is not the creator. For a member, the chat notice is sent before the HTTP
     * request, so it goes out whether or not the server accepts the quit. On success a GROUPQUIT
     * broadcast is sent and the screen closes.
     */
    private void doExitAlbum() {
        String address = getString(R.string.ynDeleteGroup);
        LinkedHashMap<String,String> mParam = new LinkedHashMap<>();
        if (!isCreator){
            mParam.put("userid",String.valueOf(application.getCurID()));
            address = getString(R.string.ynQuitGroup);
            //环信发送退出消息
            sendExitHuanXinGroup();
        }
        // groupid is sent in both cases; for a quit it follows userid in the ordered map.
        mParam.put("groupid",String.valueOf(curAlbum.getGroupid()));
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+address)
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true,false,true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resQuitGroup = gson.fromJson(s, YNCommonResponse.class);
                        // ReqUtils.isSuccess decides on the response code alone; on any other code
                        // the server's message is shown and the screen stays open.
                        if (ReqUtils.isSuccess(resQuitGroup.getCode())) {
                            sendBroadcast(new Intent("com.github.telraren.GROUPQUIT"));
                            AlbumManageActivity.this.finish();
                        } else {
                            showToast(resQuitGroup.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    private void sendExitHuanXinGroup() {
        // The body is the encoded text sent to the current group's chat id. The two attributes
        // carry a message type and the line shown to other members; if no message is created,
        // nothing is sent.
        EMMessage message = EMMessage.createTxtSendMessage(TextBase64Util.encode("退出"), application.getCurgimid());
        if(message!=null){
            message.setChatType(EMMessage.ChatType.GroupChat);
            YNUser ynUser = application.getCurUser();
            message.setAttribute("type",66+"");
            message.setAttribute("intoQuitMessage", ynUser.getUnickname()+"退出了本空间");
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }

    /**
     * Only RESULT_OK starts the upload. The cropped file's absolute path goes into bgUrl and is
     * shown at once in both the thumbnail and the blurred header, before any upload. getToken then
     * starts the chain that either keeps this preview or restores the old picture. Results other
     * than OK and Crop.RESULT_ERROR, such as a cancel, are ignored.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            bgUrl = ImageUtils.getImageAbsolutePath19(AlbumManageActivity.this,Crop.getOutput(result));
            imageLoader.displayImage("file:///"+bgUrl, iv_manage_bg,ImageOptHelper.getCornerOptions(2));
            ImageOptHelper.showFrescoBlur(Uri.parse("file:///"+bgUrl),sd_top_bg,this);
            getToken();
        } else if (resultCode == Crop.RESULT_ERROR) {
            showToast("处理图片失败");
        }
    }
    private void beginCrop(Uri source) {
        // The timestamp keeps each crop's file name distinct, e.g. "Temp_" plus the current
        // milliseconds plus ".png" inside mTempDir.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) +".png";
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        // The crop screen returns under Crop.REQUEST_CROP, which onActivityResult passes to
        // handleCrop.
        new Crop(source).output(outputUri).setCropType(false).start(AlbumManageActivity.this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 4098:
                if (resultCode != RESULT_CANCELED) {
                    // The rename is applied only when the returned "reqCode" is 1; a missing extra
                    // reads as 0 and changes nothing. The label is updated before the server
                    // replies, and alertGroupName puts it back on failure.
                    int tag = data.getIntExtra("reqCode", 0);
                    if(1 == tag){
                        albumName_alert = data.getStringExtra("reqDATA");
                        tv_manage_name.setText(albumName_alert);
                        alertGroupName(albumName_alert);
                    }
                }
                break;

            case ImageUtils.REQUEST_CODE_FROM_CAMERA:
                if (resultCode == RESULT_CANCELED) {
                    // A cancelled camera shot removes the image URI that ImageUtils prepared for
                    // the camera, so no empty entry is left behind.
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {
                    Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                    beginCrop(imageUriCamera);
                }
                break;
            case ImageUtils.REQUEST_CODE_FROM_ALBUM:
                if (resultCode != RESULT_CANCELED) {
                    // The gallery result carries the picked image's URI in the intent data, which
                    // goes straight to cropping.
                    Uri imageUri = data.getData();
                    beginCrop(imageUri);
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
        }
    }
    /**
     * Second step of the background change. It fetches an upload token, stores the first entry of
     * the response's data list in the application, and only then calls getAvatarAddress, which
     * reads the token back from there. An error code or network failure stops the chain with only
     * a toast, leaving the cropped preview on screen.
     */
    private void getToken() {
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynGetUploadToken))
                .setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true,false,true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s,YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            application.setUpToken(resToken.getData().get(0).getToken());
                            getAvatarAddress();
                        } else {
                            showToast(resToken.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Third step. It shows a progress dialog and uploads the file at bgUrl under a random key. The
     * key keeps the text after the last dot as its suffix, e.g. ".../Temp_123.png" gives
     * "<uuid>.png". With no dot, lastIndexOf returns -1 and the whole path becomes the suffix.
     */
    private void getAvatarAddress() {
        mProgressDialog = ProgressDialog.show(AlbumManageActivity.this, "", "正在上传...");
        String suffix = bgUrl.substring(bgUrl.lastIndexOf(".")+1);
        final String imgName = UUID.randomUUID().toString()+"."+suffix;
        mUpManager.put(bgUrl, imgName, application.getUpToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                        // complete is called whether or not the upload succeeded. doBgPost runs
                        // only for a successful upload, and the progress dialog is closed
                        // either way.
                        if (respInfo != null && respInfo.isOK()) {
                            doBgPost(key,imgName);
                        } else {
                            restoreBgPreview();
                            showToast("上传失败");
                        }
                        mProgressDialog.dismiss();
                    }
                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                    public void progress(String key, double percent) {
                    }
                }, null));
    }

    /**
     * Last step. It sends the uploaded key as the new picture url for the singleton's current
     * group. On success the singleton album's gpic is set to the image host followed by iName and
     * an ALERTGPIC broadcast tells other screens. On a failed code or network error,
     * restoreBgPreview undoes the local preview.
     */
    private void doBgPost(final String key, final String iName) {
        LinkedHashMap<String,String> mParam = new LinkedHashMap<>();
        mParam.put("groupID", String.valueOf(YNSingleton.getInstance().getCurAlbum().getGroupid()));
        mParam.put("url",key);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynModifyGroupPic))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true,false,true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resAlertBg = gson.fromJson(s,YNCommonResponse.class);
                        if(ReqUtils.isSuccess(resAlertBg.getCode())){
                            YNSingleton.getInstance().getCurAlbum().setGpic("http://images.example/"+iName);
                            sendBroadcast(new Intent("com.github.telraren.ALERTGPIC"));
                            showToast("修改成功");
                        }else{
                            restoreBgPreview();
                            showToast("修改失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        restoreBgPreview();
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Shows curAlbum's stored picture again in both the thumbnail and the blurred header,
     * replacing the local file that handleCrop displayed.
     */
    private void restoreBgPreview() {
        imageLoader.displayImage(curAlbum.getGpic(), iv_manage_bg,ImageOptHelper.getCornerOptions(2));
        ImageOptHelper.showFrescoBlur(Uri.parse(curAlbum.getGpic()),sd_top_bg,this);
    }

    /**
     * Posts the new name for curAlbum's group. On success the singleton album takes the name and
     * an ALERTGNAME broadcast carries it in "gName". On failure the label goes back to curAlbum's
     * stored name, undoing the early update made in onActivityResult.
     */
    private void alertGroupName(final String gName) {
        LinkedHashMap<String,String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(curAlbum.getGroupid()));
        mParam.put("groupName",gName);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynModifyGroupName))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true,false,true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resAlertGroupName = gson.fromJson(s,YNCommonResponse.class);
                        if(ReqUtils.isSuccess(resAlertGroupName.getCode())){
                            YNSingleton.getInstance().getCurAlbum().setGname(gName);
                            Intent mIntent = new Intent("com.github.telraren.ALERTGNAME");
                            mIntent.putExtra("gName",gName);
                            sendBroadcast(mIntent);
                            showToast("修改成功");
                        }else{
                            tv_manage_name.setText(curAlbum.getGname());
                            showToast("修改失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        tv_manage_name.setText(curAlbum.getGname());
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's navigation icon arrives as android.R.id.home and closes this screen;
            // other items go to the superclass.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    /**
     * Dismisses the popup before launching the camera or gallery. Their results come back under
     * REQUEST_CODE_FROM_CAMERA and REQUEST_CODE_FROM_ALBUM, and other buttons, such as cancel,
     * only close it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mpopSetAvatar.dismiss();
            switch (v.getId()) {
                case R.id.btn_setuser_take_photo:
                    ImageUtils.pickImageFromCamera(AlbumManageActivity.this);
                    break;
                case R.id.btn_setuser_pick_photo:
                    ImageUtils.pickImageFromAlbum(AlbumManageActivity.this);
                    break;
                default:
                    break;
            }

        }
    };

    private View.OnTouchListener itemsOnTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // The top edge of the popup's content layout divides the popup from the area above it.
            // A release above that edge closes the popup, e.g. top 400 and release at y 120 closes
            // it, while y 500 leaves it open.
            int height = mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP&&y<height) {
                mpopSetAvatar.dismiss();
            }
            // Returns true for every touch, so this listener consumes all touch events on the
            // popup's view.
            return true;
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void updateTheme() {
        if (mToolbar != null) {
            try {
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return", "drawable", "com.github.telraren.skinby")));
                mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
                mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
                tv_album_exit.setTextColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_take_photo.setBackground(mResource.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_pick_photo.setBackground(mResource.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_cancel.setBackground(mResource.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_take_photo.setTextColor(mResource.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_pick_photo.setTextColor(mResource.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_cancel.setTextColor(mResource.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", "drawable", "com.github.telraren.skinby")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in registerBroadcast and removes the activity from the
        // application's list that onCreate added it to.
        unregisterReceiver(myReceiver);
        BaseApplication.getInstance().mActivitys.remove(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The theme is applied on every resume, but only when the skin manager has loaded
        // resources; otherwise the layout's own styling stays.
        if (SkinPackageManager.getInstance(this).mResources != null) {
            updateTheme();
        }
        // The page start and resume analytics calls are paired with the page end and pause calls
        // in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
