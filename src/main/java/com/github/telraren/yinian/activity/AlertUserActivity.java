/*
 * Lets the signed-in user edit their avatar, nickname, sex and birthday, sending each changed
 * field to the server as soon as it is confirmed. onCreate builds the views; initData either uses
 * the cached current user or fetches it with doPost, and bakeUpInfo copies each value into a
 * paired _save/_alert field. Every edit goes through alertSingleInfo, which on success updates the
 * _save field and the application's current user, and on any failure restores the saved value
 * through showSaved. An avatar change runs camera or album, then crop, handleCrop, getToken and
 * the upload in getAvatarAddress before alertSingleInfo("pic"), with mProgressDialog open from the
 * upload until mHandler dismisses it.
 */
package com.github.telraren.yinian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopSetAvatar;
import com.github.telraren.yinian.activity.pop.PopSetDate;
import com.github.telraren.yinian.activity.pop.PopSetSex;
import com.github.telraren.yinian.entity.Crop;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.DateUtils;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StatusBarCompat;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TitleBuilder;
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

import java.io.File;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Describe:修改个人信息
 */
public class AlertUserActivity extends BaseActivity implements View.OnClickListener {

    private TextView pageTitle, pageAlert;
    private LinearLayout ll_set_advatar_main;
    private Uri mOutPutFileUri;
    private ImageView iv_setuser_avatar;

    private LinearLayout ll_nikename, ll_setuser_sex, ll_setuser_nikename, ll_setuser_birthday;
    private EditText ev_setuser_nikename;
    private TextView tv_setuser_nikename, tv_setuser_birthday, tv_setuser_sex;
    PopSetAvatar mpopSetAvatar;
    PopSetSex mpopSetSex;
    PopSetDate mpopSetDate;
    /**
     * Each _save field holds the value the server last accepted, and each _alert field holds the
     * value being submitted; showSaved falls back to the _save values. imagelocal is the local
     * path of the cropped avatar, used both for the upload and for the stored picture.
     */
    private String userName_save, userName_alert, userSex_save, userSex_alert, userAvatar_save, userAvatar_alert, userBirthday_save, userBirthday_alert, imagelocal;
    /**
     * Directory that receives crop output files; it is created in onCreate if missing.
     */
    private File mTempDir;
    private UploadManager mUpManager;
    /**
     * Set when the nickname editor is opened and cleared only after a nickname submission, so a
     * later tap on the avatar area is needed to commit the edit.
     */
    private boolean isAlertName = false;
    private Dialog mProgressDialog;

    /**
     * Any message dismisses the progress dialog; the message code is not examined. alertSingleInfo
     * sends a message after every field update, not only after avatar uploads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mProgressDialog = DisplayUtils.createLoadingDialog(this, "正在上传...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_userinfo);
        StatusBarCompat.compat(this);
        mUpManager = application.getUploadManager();
        // The Temp folder sits under external storage, and the result of mkdirs is not checked.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) mTempDir.mkdirs();
        initView();
    }

    private void initView() {
        new TitleBuilder(this).setTitleText("个人资料").setTitleBgRes(R.color.actionBartop).setLeftImage(R.drawable.title_return_sel)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        pageTitle = (TextView) findViewById(R.id.titlebar_tv);
        pageAlert = (TextView) findViewById(R.id.titlebar_tv_right);
        ll_set_advatar_main = (LinearLayout) findViewById(R.id.ll_set_advatar_main);
        iv_setuser_avatar = (ImageView) findViewById(R.id.iv_setuser_avatar);
        ll_setuser_sex = (LinearLayout) findViewById(R.id.ll_setuser_sex);
        ll_setuser_nikename = (LinearLayout) findViewById(R.id.ll_setuser_nikename);
        ll_setuser_birthday = (LinearLayout) findViewById(R.id.ll_setuser_birthday);
        ev_setuser_nikename = (EditText) findViewById(R.id.ev_setuser_nikename);
        tv_setuser_nikename = (TextView) findViewById(R.id.tv_setuser_nikename);
        tv_setuser_birthday = (TextView) findViewById(R.id.tv_setuser_birthday);
        tv_setuser_sex = (TextView) findViewById(R.id.tv_setuser_sex);
        ll_nikename = (LinearLayout) findViewById(R.id.ll_nikename);
        pageAlert.setOnClickListener(this);
        ll_setuser_birthday.setOnClickListener(this);
        ll_setuser_sex.setOnClickListener(this);
        ll_setuser_nikename.setOnClickListener(this);
        iv_setuser_avatar.setOnClickListener(this);
        // Making the avatar container focusable lets a tap on it take focus away from the nickname
        // EditText.
        iv_setuser_avatar.setAdjustViewBounds(true);
        ll_set_advatar_main.setOnClickListener(this);
        ll_set_advatar_main.setFocusable(true);
        ll_set_advatar_main.setFocusableInTouchMode(true);

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // The current id is turned into a string and parsed back to an int; a value of zero or
        // less means no user, so the screen shows a toast and closes.
        if (StringUtils.string2Int(String.valueOf(application.getCurID())) > 0) {
            // A cached user with a nickname is treated as complete; otherwise the profile is
            // fetched from the server first.
            if(!StringUtils.isEmptyString(application.getCurUser().getUnickname())){
                bakeUpInfo();
            }else{
                doPost(String.valueOf(application.getCurID()));
            }
        } else {
            showToast("获取信息失败");
            finish();
        }
    }

    /**
     * Posts the user id to ShowInfo; on a success code the first element of the returned data
     * becomes the application's current user and the views are filled. Any other code shows the
     * server's message and leaves the views empty.
     */
    private void doPost(String uid) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", uid);
        StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/ShowInfo").setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNLoginResponse resAlertUser = gson.fromJson(s, YNLoginResponse.class);
                        if (ReqUtils.isSuccess(resAlertUser.getCode())) {
                            application.setCurUser(resAlertUser.getData().get(0));
                            bakeUpInfo();
                        } else {
                            showToast(resAlertUser.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("网络太慢了，我去帮你催催它~");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * Sets both copies of every field to the same value, so no field counts as changed until the
     * user edits it. Sex goes through ReqUtils.sexIsInt with true for display, and the birthday
     * goes through DateUtils.getOthershow with "-" then "/"; alertSingleInfo uses the reverse
     * order when it writes the birthday back.
     */
    private void bakeUpInfo() {
        userAvatar_alert = userAvatar_save = application.getCurUser().getUpic();
        userName_alert = userName_save = application.getCurUser().getUnickname();
        userSex_alert = userSex_save = ReqUtils.sexIsInt(application.getCurUser().getUsex(), true);
        userBirthday_alert = userBirthday_save = DateUtils.getOthershow(application.getCurUser().getUbirth(), "-", "/");
        imageLoader.displayImage(userAvatar_save, iv_setuser_avatar, ImageOptHelper.getAvatarOptions());
        ev_setuser_nikename.setText(userName_save);
        tv_setuser_nikename.setText(userName_save);
        tv_setuser_sex.setText(userSex_save);
        tv_setuser_birthday.setText(userBirthday_save);
    }

    /**
     * On RESULT_OK the cropped file's absolute path is stored, previewed at once, and the upload
     * chain starts with getToken. On Crop.RESULT_ERROR a toast is shown, and any other result,
     * such as a cancel, does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            imagelocal = ImageUtils.getImageAbsolutePath19(this, Crop.getOutput(result));
            imageLoader.displayImage("file:///" + imagelocal, iv_setuser_avatar, ImageOptHelper.getAvatarOptions());
            getToken();
        } else if (resultCode == Crop.RESULT_ERROR) {
            showToast("处理图片失败");
        }
    }

    private void beginCrop(Uri source) {
        // The current time in milliseconds keeps each crop file name distinct, for example
        // Temp_1700000000000.png.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        // The crop result returns through onActivityResult under Crop.REQUEST_CROP.
        new Crop(source).output(outputUri).setCropType(true).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results start a crop, and the crop result ends in handleCrop.
        switch (requestCode) {
            case ImageUtils.REQUEST_CODE_FROM_CAMERA:
                //拍照
                if (resultCode == RESULT_CANCELED) {
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                    break;
                }
                Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                beginCrop(imageUriCamera);
                break;
            case ImageUtils.REQUEST_CODE_FROM_ALBUM:
                //选图
                if (resultCode != RESULT_CANCELED) {
                    Uri imageUri = data.getData();
                    beginCrop(imageUri);
                }
                break;
            case Crop.REQUEST_CROP://处理结果
                handleCrop(resultCode, data);
                break;
        }
    }

    /**
     * Dims the window to half opacity while a popup is open and restores full opacity when it
     * closes; every popup path calls this in pairs.
     */
    private void showDiv(boolean isShow) {
        if (isShow) {
            DisplayUtils.backgroundAlpha(this, 0.5f);//0.0-1.0
        } else {
            DisplayUtils.backgroundAlpha(this, 1f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the avatar area ends nickname editing: it swaps the EditText back to the
            // label, copies the trimmed text across and hides the keyboard.
            case R.id.ll_set_advatar_main:
                ll_set_advatar_main.setFocusable(true);
                ll_set_advatar_main.setFocusableInTouchMode(true);
                ll_nikename.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                ev_setuser_nikename.setVisibility(View.GONE);
                tv_setuser_nikename.setVisibility(View.VISIBLE);
                tv_setuser_nikename.setText(ev_setuser_nikename.getText().toString().trim());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ev_setuser_nikename.getWindowToken(), 0);//隐藏键盘
                // checkPost must run before the empty and equality tests, because it is what
                // copies the edited text into userName_alert. A nickname is sent only if the
                // editor was opened, the text is not empty and it differs from the saved name.
                if (isAlertName && checkPost() && !StringUtils.isEmptyString(userName_alert) && !userName_save.equals(userName_alert)) {
                    alertSingleInfo("nickname", userName_alert);
                    isAlertName = false;
                }
                break;
            case R.id.iv_setuser_avatar:
                showDiv(true);
                mpopSetAvatar = new PopSetAvatar(this, itemsOnClick, itemsOnTouch);
                // The popup is anchored at the bottom of the page root, and its title button is
                // relabelled after it is shown.
                mpopSetAvatar.showAtLocation((View) findViewById(R.id.rl_set_advatar_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ((Button) mpopSetAvatar.mMenuView.findViewById(R.id.btn_alert_avatar_title)).setText("修改个人头像");
                break;
            case R.id.ll_setuser_nikename:
                // Replaces the label with the EditText, moves the cursor to the end of the text
                // and forces the keyboard open.
                tv_setuser_nikename.setVisibility(View.GONE);
                ev_setuser_nikename.setVisibility(View.VISIBLE);
                ll_nikename.setGravity(Gravity.CENTER);
                ev_setuser_nikename.setFocusable(true);
                ev_setuser_nikename.setFocusableInTouchMode(true);
                ev_setuser_nikename.requestFocus();
                ev_setuser_nikename.setSelection(ev_setuser_nikename.getText().toString().length());
                InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imms.showSoftInput(ev_setuser_nikename, InputMethodManager.SHOW_FORCED);//弹起输入法
                isAlertName = true;
                break;
            case R.id.ll_setuser_sex:
                showDiv(true);
                // The saved sex is passed to the popup; the birthday popup likewise receives the
                // saved birthday.
                mpopSetSex = new PopSetSex(this, itemsOnClickSex, itemsOnTouchSex, userSex_save);
                mpopSetSex.showAtLocation((View) findViewById(R.id.rl_set_advatar_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_setuser_birthday:
                showDiv(true);
                mpopSetDate = new PopSetDate(this, itemsOnClickDate, itemsOnTouchDate, userBirthday_save);
                mpopSetDate.showAtLocation((View) findViewById(R.id.rl_set_advatar_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * 点击修改头像pop按钮
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Closes the popup first, then starts the camera or album; the chosen image returns
        // through onActivityResult. Other buttons only close the popup, and the background is
        // restored in every case.
        public void onClick(View v) {
            mpopSetAvatar.dismiss();
            switch (v.getId()) {
                case R.id.btn_setuser_take_photo:
                    ImageUtils.pickImageFromCamera(AlertUserActivity.this);
                    break;
                case R.id.btn_setuser_pick_photo:
                    ImageUtils.pickImageFromAlbum(AlertUserActivity.this);
                    break;
                default:
                    break;
            }
            showDiv(false);
        }
    };
    /**
     * 点击修改头像pop空白处，隐藏popWindow
     */
    private View.OnTouchListener itemsOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a release above the top of the popup's content layout closes it: with the
            // content top at 600 px, lifting at y 300 dismisses the popup and lifting at 700 keeps
            // it. Returning true consumes every touch.
            int height = mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                mpopSetAvatar.dismiss();
                showDiv(false);
            }
            return true;
        }
    };
    /**
     * 修改生日
     */
    private View.OnTouchListener itemsOnTouchDate = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same rule as the avatar popup, measured against the date layout.
            int height = mpopSetDate.mMenuView.findViewById(R.id.pop_setuser_date_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                mpopSetDate.dismiss();
                showDiv(false);
            }
            return true;
        }
    };
    /**
     * 修改生日
     */
    private View.OnClickListener itemsOnClickDate = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // On confirm, getDate(true) is stored in userBirthday_alert and shown, while
            // getDate(false) is compared with the saved birthday and, if different, sent to the
            // server. Any other button only closes the popup.
            mpopSetDate.dismiss();
            switch (view.getId()) {
                case R.id.tv_set_date_sure:
                    userBirthday_alert = mpopSetDate.getDate(true);
                    tv_setuser_birthday.setText(userBirthday_alert);
                    if (!userBirthday_save.equals(mpopSetDate.getDate(false))) {
                        alertSingleInfo("birthday", mpopSetDate.getDate(false));
                    }
                    break;
            }
            showDiv(false);
        }
    };

    /**
     * 修改性别
     */
    private View.OnTouchListener itemsOnTouchSex = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same rule as the avatar popup, measured against the sex layout.
            int height = mpopSetSex.mMenuView.findViewById(R.id.pop_setuser_sex_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                mpopSetSex.dismiss();
                showDiv(false);
            }
            return true;
        }
    };
    /**
     * 修改性别
     */
    private View.OnClickListener itemsOnClickSex = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // On confirm, the picked sex is shown and sent only if it differs from the saved one;
            // the conversion to the server form happens after the update succeeds.
            mpopSetSex.dismiss();
            switch (view.getId()) {
                case R.id.tv_set_sex_sure:
                    userSex_alert = mpopSetSex.getSex();
                    tv_setuser_sex.setText(userSex_alert);
                    if (!userSex_save.equals(userSex_alert)) {
                        alertSingleInfo("sex", userSex_alert);
                    }
                    break;
            }
            showDiv(false);
        }
    };


    /**
     * Reads the trimmed nickname into userName_alert. If it is empty, both views are reset to the
     * saved name and false is returned, so nothing is sent.
     */
    private Boolean checkPost() {
        Boolean b = true;
        userName_alert = ev_setuser_nikename.getText().toString().trim();
        if (userName_alert.length() <= 0) {
            showToast("请设置用户名");
            ev_setuser_nikename.setText(userName_save);
            tv_setuser_nikename.setText(userName_save);
            b = false;
        }
        return b;
    }

    /** Shows the saved value of the field again after a change that was not saved. */
    private void showSaved(String type) {
        // Unknown types change nothing.
        switch (type) {
            case "birthday":
                tv_setuser_birthday.setText(userBirthday_save);
                break;
            case "nickname":
                ev_setuser_nikename.setText(userName_save);
                tv_setuser_nikename.setText(userName_save);
                break;
            case "pic":
                imageLoader.displayImage(userAvatar_save, iv_setuser_avatar, ImageOptHelper.getAvatarOptions());
                break;
            case "sex":
                tv_setuser_sex.setText(userSex_save);
                break;
        }
    }

    /**
     * Posts userid, data and type to ModifySingleInfo. type is final so the listener can pick
     * which _save field and current-user property to update when the reply arrives.
     */
    private void alertSingleInfo(final String type,final String data) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("data", data);
        mParam.put("type", type);
        StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/ModifySingleInfo").setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resAlertUser = gson.fromJson(s, YNCommonResponse.class);
                        if (ReqUtils.isSuccess(resAlertUser.getCode())) {
                            switch (type) {
                                case "birthday":
                                    userBirthday_save = DateUtils.getOthershow(userBirthday_alert, "-", "/");
                                    application.getCurUser().setUbirth(DateUtils.getOthershow(userBirthday_alert, "/", "-"));
                                    break;
                                case "nickname":
                                    userName_save = userName_alert;
                                    application.getCurUser().setUnickname(userName_alert);
                                    break;
                                case "pic":
                                    userAvatar_save = "file:///" + imagelocal;
                                    application.getCurUser().setUpic("file:///" + imagelocal);
                                    break;
                                case "sex":
                                    userSex_save = userSex_alert;
                                    application.getCurUser().setUsex(ReqUtils.sexIsInt(userSex_alert, false));
                                    break;
                            }
                            showToast("修改成功");
                        } else {
                            showSaved(type);
                            showToast("修改失败");
                        }
                        // Sent in both outcomes, so the progress dialog from an avatar upload
                        // always closes.
                        mHandler.sendEmptyMessage(272);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showSaved(type);
                        showToast("网络太慢了，我去帮你催催它~");
                        mHandler.sendEmptyMessage(272);
                    }
                });
        liteHttp.executeAsync(req);
    }

    // 修改上传头像，先获取到上传token
    private void getToken() {
        // The token request carries no parameters. On success, the first token in the reply is
        // stored in the application before the upload begins, because getAvatarAddress reads it
        // from there.
        StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/GetUploadToken").setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            application.setUpToken(resToken.getData().get(0).getToken());
                            getAvatarAddress();
                        } else {
                            showToast(resToken.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("网络太慢了，我去帮你催催它~");
                    }
                });
        liteHttp.executeAsync(req);
    }

    private void getAvatarAddress() {
        // The dialog opens before the upload and stays open through the alertSingleInfo request
        // that follows it.
        mProgressDialog.show();
        // A random UUID gives each uploaded avatar its own key.
        String imgName = UUID.randomUUID().toString();
        mUpManager.put(imagelocal, imgName, application.getUpToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // A null or failed response reverts the avatar preview, shows a toast and closes
                // the dialog. On success the returned key becomes the value sent for "pic".
                if (info == null || !info.isOK()) {
                    showSaved("pic");
                    showToast("修改失败");
                    mHandler.sendEmptyMessage(272);
                    return;
                }
                userAvatar_alert = key;
                alertSingleInfo("pic", key);
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {

            }
        }, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking starts here and is paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
