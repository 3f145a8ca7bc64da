/*
 * Lets the signed-in user view and edit their profile: avatar, background image, nickname, sex and
 * birthday. initView reads the values from the application's current user. Each edit is sent to
 * the server through alertSingleInfo; only a success response copies it into curUser and the
 * application's user, and a rejected edit puts the shown value back. Avatar and background changes
 * run a longer chain: the picker popup starts the camera or album, onActivityResult passes the
 * picture to beginCrop, and handleCrop shows the crop and calls getToken. That success triggers
 * getAvatarAddress to upload the file and then alertSingleInfo or doBgPost, with the isAvatar flag
 * and the imagelocal path shared across every step.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopSetAvatar;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.Crop;
import com.github.telraren.yinian.utils.DateTimePickDialogUtil;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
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

import java.io.File;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 个人资料
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ISkinUpdate {

    /**
     * These five rows open the editors, and all of them are handled by onClick below.
     */
    private RelativeLayout rl_profile_avatar,rl_profile_bg,rl_profile_name,rl_profile_sex,rl_profile_birthday;
    /**
     * iv_sex_man and iv_sex_woman belong to the sex dialog, not the page layout, and are
     * reassigned each time initAlertSex inflates a new dialog view.
     */
    private ImageView iv_user_avatar, iv_user_bg,iv_sex_man,iv_sex_woman;
    private TextView tv_user_nickname, tv_user_sex, tv_user_birthday;
    private AlertDialog alertDialog;
    private YNUser curUser;
    private UploadManager mUpManager;
    private ProgressDialog mProgressDialog;
    /**
     * These hold the pending edited values and the local path of the last cropped image.
     * imagelocal is set in handleCrop and read later by the upload and by the avatar save, so a
     * second crop before the first upload ends replaces it.
     */
    private String userAvatar_alert, userSex_alert, userName_alert,userBirthday_alert,imagelocal;
    /**
     * Chooses the avatar or background branch in handleCrop and in the upload callback; onClick
     * sets it before the picker is shown.
     */
    private boolean isAvatar = true;
    private LinearLayout main_content;

    private Toolbar mToolbar;

    // 裁剪图片的临时目录
    private File mTempDir;

    // 上传头像选择
    private PopSetAvatar mpopSetAvatar;
    /**
     * Closes the picker popup when a finger is lifted above the top of its button panel; for
     * example, with the panel starting at y=1200, a release at y=300 dismisses it and one at
     * y=1300 does not.
     */
    private View.OnTouchListener itemsOnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int height = mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout)
                    .getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    mpopSetAvatar.dismiss();
                }
            }
            // Every touch is reported as consumed, whether or not it dismissed the popup.
            return true;
        }
    };

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed before the camera or album starts; both choices come back
            // through onActivityResult.
            mpopSetAvatar.dismiss();
            switch (v.getId()) {
                case R.id.btn_setuser_take_photo:
                    ImageUtils.pickImageFromCamera(ProfileActivity.this);
                    break;
                case R.id.btn_setuser_pick_photo:
                    ImageUtils.pickImageFromAlbum(ProfileActivity.this);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_profile);
        // Registers with the application's activity list; onDestroy removes it again.
        BaseApplication.getInstance().mActivitys.add(this);
        mUpManager = application.getUploadManager();
        // Crop output files are written here under external storage, and mkdirs creates any
        // missing parent folders.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }

        // curUser must be set before initView, which reads every shown field from it.
        curUser = application.getCurUser();
        initView();

    }

    private void initView() {
        mpopSetAvatar = new PopSetAvatar(this, itemsOnClick, itemsOnTouch);
        mToolbar = (Toolbar) findViewById(R.id.profile_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        main_content = (LinearLayout) findViewById(R.id.main_content);
        rl_profile_avatar = (RelativeLayout) findViewById(R.id.rl_profile_avatar);
        rl_profile_bg = (RelativeLayout) findViewById(R.id.rl_profile_bg);
        rl_profile_name = (RelativeLayout) findViewById(R.id.rl_profile_name);
        rl_profile_sex = (RelativeLayout) findViewById(R.id.rl_profile_sex);
        rl_profile_birthday = (RelativeLayout) findViewById(R.id.rl_profile_birthday);
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        iv_user_bg = (ImageView) findViewById(R.id.iv_user_bg);
        tv_user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);

        rl_profile_avatar.setOnClickListener(this);
        rl_profile_bg.setOnClickListener(this);
        rl_profile_name.setOnClickListener(this);
        rl_profile_sex.setOnClickListener(this);
        rl_profile_birthday.setOnClickListener(this);

        // 图片状态
        imageLoader.displayImage(curUser.getUbackground(), new ImageViewAware(
                iv_user_bg, false), ImageOptHelper.getCornerOptions(2));
        imageLoader.displayImage(curUser.getUpic(), new ImageViewAware(
                iv_user_avatar, false), ImageOptHelper.getAvatarOptions());
        tv_user_nickname.setText(curUser.getUnickname());
        // Sex is stored as a code: "1" shows 男 and any other value shows 女.
        String sexflag = "1";
        tv_user_sex.setText(sexflag.equals(curUser.getUsex()) ? "男" : "女");
        tv_user_birthday.setText(curUser.getUbirth());

        // The watcher is attached after the initial setText, so loading the page sends no request;
        // it fires on later changes from the dialog or from a rollback after a rejected edit.
        tv_user_sex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the stored code with the pending choice; a rollback sets userSex_alert
                // back to the stored sex before setText, so they match and no second request is
                // sent.
                String sexflag = curUser.getUsex().equals("1") ? "男" : "女";
                if (!sexflag.equals(userSex_alert)) {
                    alertSingleInfo("sex", userSex_alert);
                }
            }
        });

        tv_user_birthday.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher reads the text itself, so anything that writes to tv_user_birthday,
                // including the date picker, becomes the pending value.
                userBirthday_alert = tv_user_birthday.getText().toString().trim();
                // An unchanged date sends nothing; after a rejected save the text is reset to the
                // stored date, which also matches here.
                if (!curUser.getUbirth().equals(userBirthday_alert)) {
                    alertSingleInfo("birthday", userBirthday_alert);
                }
            }
        });

    }

    //    修改性别弹出框的内容:
    private void initAlertSex(String sexStr) {
        // A fresh dialog view is inflated on each call, so the check marks follow the sexStr
        // passed in from the current label.
        View sexView = View.inflate(this, R.layout.yn_common_sex, null);
        LinearLayout ll_sex_man,ll_sex_woman;
        ll_sex_man = (LinearLayout) sexView.findViewById(R.id.ll_sex_man);
        ll_sex_woman = (LinearLayout) sexView.findViewById(R.id.ll_sex_woman);
        iv_sex_man = (ImageView) sexView.findViewById(R.id.iv_sex_man);
        iv_sex_woman = (ImageView) sexView.findViewById(R.id.iv_sex_woman);

        // Only the exact label 男 marks man; any other text marks woman.
        if(sexStr.equals("男")){
            alertSexImgToMan(true);
        }else{
            alertSexImgToMan(false);
        }
        // The dialog is shown first and its content replaced afterwards, so the width change below
        // applies to a window that already exists.
        alertDialog = new AlertDialog.Builder(ProfileActivity.this).show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setContentView(sexView);

        WindowManager.LayoutParams
                layout = alertDialog
                .getWindow().getAttributes();
        // Width is the screen width minus 64dp; on a 1080px wide screen where 64dp is 192px, the
        // dialog is 888px wide.
        layout.width = DisplayUtils
                .getScreenWidthPixels(ProfileActivity.this)
                - DisplayUtils.dp2px(ProfileActivity.this, 64);
        alertDialog.getWindow().setAttributes(layout);

        ll_sex_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertSexImgToMan(true);
                // Setting the label triggers the sex watcher, which sends the request only if this
                // choice differs from the stored sex.
                userSex_alert = "男";
                tv_user_sex.setText(userSex_alert);
                alertDialog.dismiss();
            }
        });
        ll_sex_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertSexImgToMan(false);
                userSex_alert = "女";
                tv_user_sex.setText(userSex_alert);
                alertDialog.dismiss();
            }
        });
    }

    //    修改性别图标显示
    private void alertSexImgToMan(boolean isMan){
        // Exactly one of the two check icons is visible; this must run after initAlertSex has
        // assigned the icon fields.
        if(isMan){
            iv_sex_man.setVisibility(View.VISIBLE);
            iv_sex_woman.setVisibility(View.GONE);
        }else{
            iv_sex_woman.setVisibility(View.VISIBLE);
            iv_sex_man.setVisibility(View.GONE);
        }
    }

     /**
     * 对图片进行裁剪操作：
     */
    private void handleCrop(int resultCode, Intent result) {
        // On success the cropped image is shown at once from the local file, before any upload,
        // and getToken starts the upload chain.
        if (resultCode == RESULT_OK) {//截取的图片本地路径
            imagelocal = ImageUtils.getImageAbsolutePath19(this,Crop.getOutput(result));
            if (isAvatar) {
//                切换裁剪的新头像到主页
                imageLoader.displayImage("file:///" + imagelocal, iv_user_avatar, ImageOptHelper.getAvatarOptions());
                getToken();
            } else {
//                切换裁剪的背景
                imageLoader.displayImage("file:///" + imagelocal, iv_user_bg, ImageOptHelper.getCornerOptions(2));
                getToken();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Only Crop's error code shows a message; other results, such as a cancelled crop,
            // leave the page unchanged.
            showToast("处理图片失败");
        }
    }

    /**
     * 生成裁剪后的图片文件
     */
    private void beginCrop(Uri source) {
        // A name from the current millisecond count, such as Temp_123456.png, gives each crop its
        // own file in the temp directory.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        // The crop result comes back to onActivityResult under Crop.REQUEST_CROP; the same crop
        // settings are used for avatar and background.
        new Crop(source).output(outputUri).setCropType(false).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ImageUtils.REQUEST_CODE_FROM_ALBUM:
                // Any result other than cancel counts as a picked image, and the content Uri from
                // the returned intent is cropped.
                if (resultCode != RESULT_CANCELED) {
                    Uri imageUri = data.getData();
                    beginCrop(imageUri);
                }
                break;
            case ImageUtils.REQUEST_CODE_FROM_CAMERA:
                if (resultCode == RESULT_CANCELED) {
                    // The camera writes to a Uri that ImageUtils prepared and keeps in a static
                    // field; on cancel that entry is deleted, otherwise the same Uri is cropped.
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {
                    Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                    beginCrop(imageUriCamera);
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;

            // This is the result of the nickname editor started in onClick; only a reply tagged
            // reqCode 1 carries a new name in reqDATA.
            case 4098:
                if (resultCode != RESULT_CANCELED) {
                    int tag = data.getIntExtra("reqCode", 0);
                    if (1 == tag) {
                        userName_alert = data.getStringExtra("reqDATA");
                        tv_user_nickname.setText(userName_alert);
                        // The nickname label has no text watcher, so the request is sent here
                        // directly.
                        alertSingleInfo("nickname", userName_alert);
                    }
                }
                break;
        }
    }

    // 只允许改用户的头像,背景,性别,生日,昵称

    /**
     * 请求后台修改用户信息
     *
     * @param type ["pic","sex","birthday","nickname"]
     * @param data 修改后的值
     */
    private void alertSingleInfo(final String type, final String data) {
        // LinkedHashMap keeps the parameters in insertion order: userid, data, type.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("data", data);
        mParam.put("type", type);
        StringRequest req = new StringRequest(
                getString(R.string.BASE_URL)
                        + getString(R.string.ynModifySinInfo))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // On success the pending value named by type is copied into both curUser
                        // and the application's user; for pic the local file path is stored, not
                        // the uploaded key.
                        YNCommonResponse resAlertUser = gson.fromJson(s, YNCommonResponse.class);
                        if (ReqUtils.isSuccess(resAlertUser.getCode())) {// 修改成功
                            switch (type) {
                                case "pic":
                                    curUser.setUpic("file:///" + imagelocal);
                                    application
                                            .getCurUser()
                                            .setUpic("file:///" + imagelocal);
                                    Intent avatarIntent = new Intent();
                                    avatarIntent.setAction("avatar");
                                    avatarIntent.putExtra("avatarUri",imagelocal);
                                    sendBroadcast(avatarIntent);
                                    break;
                                case "sex":
                                    curUser.setUsex(userSex_alert.equals("男") ? "1" : "0");
                                    application.getCurUser().setUsex(ReqUtils.sexIsInt(userSex_alert, false));
                                    break;
                                case "birthday":
                                    curUser.setUbirth(userBirthday_alert);
                                    application.getCurUser().setUbirth(userBirthday_alert);
                                    break;
                                case "nickname":
                                    curUser.setUnickname(userName_alert);
                                    application.getCurUser().setUnickname(userName_alert);
                            }
                            showToast("修改成功");
                            // Every successful edit sends the ALERTME broadcast after the
                            // type-specific updates.
                            sendBroadcast(new Intent("com.github.telraren.ALERTME"));
                        } else {
                            // On a rejected edit the page is put back to the stored value; for sex
                            // and birthday that setText fires the watchers, which see no
                            // difference and send nothing.
                            switch (type) {
                                case "pic":
                                    imageLoader.displayImage(curUser.getUpic(),
                                            new ImageViewAware(iv_user_avatar,false),
                                            ImageOptHelper.getAvatarOptions());
                                    break;
                                case "sex":
                                    userSex_alert = curUser.getUsex().equals("1") ? "男" : "女";
                                    tv_user_sex.setText(userSex_alert);
                                    break;
                                case "birthday":
                                    tv_user_birthday.setText(curUser.getUbirth());
                                    break;
                                case "nickname":
                                    tv_user_nickname.setText(curUser.getUnickname());
                            }
                            showToast("修改失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // A network failure only shows a message; the page keeps showing the
                        // edited value.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        // The request runs asynchronously, so the callbacks read fields such as userSex_alert as
        // they are when the response arrives, not when the call was made.
        liteHttp.executeAsync(req);

    }

    /**
     * 获取上传需要的令牌
     */

    private void getToken() {
        // Asks the server for an upload token with a POST that carries no parameters.
        StringRequest req = new StringRequest(getString(R.string.BASE_URL)
                + getString(R.string.ynGetUploadToken)).setMethod(HttpMethods.Post).setHttpListener(
                new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())) {// 获取成功
                            // Only the first token in the response data is used; it is stored on
                            // the application and read again by getAvatarAddress.
                            application.setUpToken(resToken.getData().get(0).getToken());
                            getAvatarAddress(); // 发起上传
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
     * 上传到七牛云,获得上传图片地址
     */
    private void getAvatarAddress() {
        // The progress dialog stays up from the start of the upload until the completion callback.
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
        // The new name keeps the local file's extension; for /x/Temp_123.png the suffix is png,
        // and the name becomes a random UUID followed by .png.
        String suffix = imagelocal.substring(imagelocal.lastIndexOf(".")+1);
        final String imgName = UUID.randomUUID().toString() + "." + suffix;
        mUpManager.put(imagelocal, imgName, application.getUpToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        // The upload key is passed on only when info reports success.
                        if (info == null || !info.isOK()) {
                            mProgressDialog.dismiss();
                            showToast("上传失败");
                            return;
                        }
                        // The returned key is used as the stored image address, and isAvatar,
                        // still set from the original click, picks which record to update.
                        userAvatar_alert = key;
                        if (isAvatar) {
                            // 这里请求更改数据库地址
                            alertSingleInfo("pic", key);
                        } else {
                            doBgPost(key, imgName);
                        }
                        // The dialog is dismissed right after the save request is queued, not
                        // after the server answers it.
                        mProgressDialog.dismiss();
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {

                            }
                        }, null));
    }

    /**
     * 上传背景图片
     *
     * @param key   图片地址
     * @param iName 图片名
     */
    private void doBgPost(final String key, final String iName) {
        // Unlike alertSingleInfo, this posts only userid and the upload key as url.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("url",key);
        StringRequest req = new StringRequest(
                getString(R.string.BASE_URL)
                        + getString(R.string.ynModifyMeBg))
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resAlertBg = gson.fromJson(s, YNCommonResponse.class);
                        if (ReqUtils.isSuccess(resAlertBg.getCode())) {
                            // The background address is built from a fixed base address plus
                            // iName, not from key, and it is set on the application's user.
                            application.getCurUser().setUbackground("http://images.example/" + iName);
                            showToast("修改成功");
                            // Background changes send ALERTMEBG instead of ALERTME.
                            sendBroadcast(new Intent("com.github.telraren.ALERTMEBG"));
                        } else {
                            showToast("修改失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_profile_avatar:// 更换头像
                // isAvatar is set before the popup opens and stays in force for the whole pick,
                // crop and upload chain.
                isAvatar = true;
                mpopSetAvatar.showAtLocation((View) findViewById(R.id.main_content),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ((TextView) mpopSetAvatar.mMenuView.findViewById(R.id.btn_alert_avatar_title)).setText("修改头像");
                break;
            case R.id.rl_profile_bg:
                isAvatar = false;
                mpopSetAvatar.showAtLocation((View) findViewById(R.id.main_content),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ((TextView) mpopSetAvatar.mMenuView.findViewById(R.id.btn_alert_avatar_title)).setText("修改背景");
                break;
            case R.id.rl_profile_name:// 弹出编辑框对昵称进行修改
                Intent intent = new Intent(ProfileActivity.this, AlertNameActivity.class);
                intent.putExtra("datas", curUser.getUnickname());
                // 4098 is matched in onActivityResult, and the current nickname is passed in datas
                // as the editor's starting text.
                startActivityForResult(intent, 4098);
                break;
            case R.id.rl_profile_sex:
                // The dialog's first check mark comes from the label, which can hold a pending
                // choice rather than the stored one.
                String usex = tv_user_sex.getText().toString().trim();
                initAlertSex(usex);
//                选择性别的弹出框
                break;
            case R.id.rl_profile_birthday:
//                弹出一个时间选择器
                String initStartDateTime = tv_user_birthday.getText().toString().trim();
                // The picker starts at the date on screen and is given the TextView itself, so a
                // chosen date reaches the server through the birthday watcher in initView.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ProfileActivity.this, initStartDateTime);
                dateTimePicKDialog.dateTimePicKDialog(tv_user_birthday);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's navigation icon reports as the home item and closes the screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    @TargetApi(16)
    public void updateTheme() {

        // Each skin value is looked up by name in the skin package through SkinPackageManager's
        // Resources; a missing name or load error is caught and printed, and items not yet updated
        // keep their look.
        if (mToolbar != null) {
            try {
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                int iconId = mResource.getIdentifier("ic_return",
                        "drawable", "com.github.telraren.skinby");
                mToolbar.setNavigationIcon(mResource.getDrawable(iconId));
                int colorId = mResource.getIdentifier("yncolor",
                        "color", "com.github.telraren.skinby");
                mToolbar.setBackgroundColor(mResource.getColor(colorId));
                colorId = mResource.getIdentifier("border_color", "color",
                        "com.github.telraren.skinby");
                mToolbar.setTitleTextColor(mResource.getColor(colorId));

                // 主题变更
                int drawableId = mResource.getIdentifier(
                        "btn_invite_bg_sel", "drawable", "com.github.telraren.skinby");
                // The three popup buttons share one background drawable and one text color list
                // from the skin.
                mpopSetAvatar.btn_take_photo.setBackground(mResource
                        .getDrawable(drawableId));
                mpopSetAvatar.btn_pick_photo.setBackground(mResource
                        .getDrawable(drawableId));
                mpopSetAvatar.btn_cancel.setBackground(mResource
                        .getDrawable(drawableId));
                // 加载文字变色switch
                drawableId = mResource.getIdentifier(
                        "btn_txtcolor_switch2theme", "drawable",
                        "com.github.telraren.skinby");
                mpopSetAvatar.btn_take_photo.setTextColor(mResource
                        .getColorStateList(drawableId));
                mpopSetAvatar.btn_pick_photo.setTextColor(mResource
                        .getColorStateList(drawableId));
                mpopSetAvatar.btn_cancel.setTextColor(mResource
                        .getColorStateList(drawableId));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is paired with the add in onCreate.
        BaseApplication.getInstance().mActivitys.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The skin is applied on each resume, but only once SkinPackageManager has loaded
        // resources; otherwise the layout's default look stays.
        if (SkinPackageManager.getInstance(this).mResources != null) {
            updateTheme();
        }

        // 友盟
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
//        全局控制友盟获取数据
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
