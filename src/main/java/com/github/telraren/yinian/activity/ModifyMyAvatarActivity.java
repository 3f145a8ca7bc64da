/*
 * Lets the user pick a new avatar from the camera or the album, crops it into a PNG under a temp
 * folder on external storage, uploads it to cloud storage and then reports the stored key to the
 * backend. Control passes from onClick to an image picker, back through onActivityResult to
 * beginCrop, then through handleCrop, getToken, getAvatarAddress and alertSingleInfo, each step
 * started from the previous one's callback. bgUrl holds the cropped file's path from handleCrop
 * onward and is read by the upload, the cached user picture and the final broadcast, so the steps
 * must run in this order.
 */
package com.github.telraren.yinian.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.util.Crop;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.ReqUtils;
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

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 修改我的头像
public class ModifyMyAvatarActivity extends ElseActivity implements View.OnClickListener {

    /**
     * Bound by xUtils in onCreate, so these stay null until x.view().inject(this) has run.
     */
    @ViewInject(R.id.btn_camera_photo)
    RelativeLayout btn_camera_photo;
    @ViewInject(R.id.btn_local_photo)
    RelativeLayout btn_local_photo;
    @ViewInject(R.id.title)
    TextView title;

    /**
     * Taken from the application object in initView and reused for every upload from this screen.
     */
    private UploadManager mUpManager;

    /**
     * Created just before an upload starts and dismissed in the upload's completion callback.
     */
    private ProgressDialog mProgressDialog;

    private String bgUrl; // 裁剪后的图片本地路径
    /**
     * Folder yinian/temp on external storage that receives every crop output written by beginCrop.
     */
    private File mTempDir;

    /**
     * Request code for the storage permission; both picker buttons pass the same value.
     */
    private final static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadalbumcover);
        // Injection must come before initView, which dereferences the injected views.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        title.setText("修改用户头像");
        mUpManager = application.getUploadManager();
        // The folder is created here once, before any crop is started, so the crop output file has
        // a parent directory.
        mTempDir = new File(Environment.getExternalStorageDirectory(),
                "yinian/temp");

        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        findViewById(R.id.upalbumcover_toolbar).setOnClickListener(this); // 标题左边
        btn_camera_photo.setOnClickListener(this);
        btn_local_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera_photo: // 拍照
                // Both photo sources write to external storage; when the permission is not
                // granted, this click only asks for it and opens no picker.
                if (ContextCompat.checkSelfPermission(ModifyMyAvatarActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // ActivityCompat.requestPermissions 请求开启某权限，这一步接下来就是GrantResult回调的判断
                    ActivityCompat.requestPermissions(ModifyMyAvatarActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                } else {
                    ImageUtils.pickImageFromCamera(ModifyMyAvatarActivity.this);
                }
                break;
            case R.id.btn_local_photo: // 从相册中选择
                if (ContextCompat.checkSelfPermission(ModifyMyAvatarActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // ActivityCompat.requestPermissions 请求开启某权限，这一步接下来就是GrantResult回调的判断
                    ActivityCompat.requestPermissions(ModifyMyAvatarActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                } else {
                    ImageUtils.pickImageFromAlbum(ModifyMyAvatarActivity.this);
                }
                break;
            // Tapping the toolbar closes the screen through the overridden finish.
            case R.id.upalbumcover_toolbar:
                finish();
                break;
        }
    }

    /**
     * On RESULT_OK the crop output Uri is turned into an absolute file path and the token request
     * starts; a cancel with any other code does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            bgUrl = ImageUtils
                    .getImageAbsolutePath19(this, Crop.getOutput(result));
            getToken();
        } else if (resultCode == Crop.RESULT_ERROR) { // 裁剪出错
            showShortToast("处理图片失败");
        }
    }

    private void beginCrop(Uri source) {
        // Output names carry the current time in milliseconds, e.g. 123456 gives Temp_123456.png
        // in mTempDir.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis())
                + ".png";
        File cropFile = new File(mTempDir, fileName);
        new Crop(source).output(Uri.fromFile(cropFile)).setCropType(false)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // On cancel the Uri ImageUtils kept for the camera shot is deleted; otherwise that
            // same Uri is sent to cropping.
            case ImageUtils.REQUEST_CODE_FROM_CAMERA: // 拍照返回
                if (resultCode == RESULT_CANCELED) {
                    ImageUtils
                            .deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {
                    beginCrop(ImageUtils.imageUriFromCamera);
                }
                break;
            case ImageUtils.REQUEST_CODE_FROM_ALBUM: // 相册选图返回
                // Returning early here keeps data, which a cancelled pick may not carry, from
                // being read.
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                Uri source = data.getData();
                beginCrop(source);
                break;
            // Crop results go to handleCrop with the same result code and intent.
            case Crop.REQUEST_CROP: // 裁剪返回
                handleCrop(resultCode, data);
                break;
        }
    }

    // 获取七牛云上传Token
    private void getToken() {

        // The token from the first element of the response data is stored on the application
        // object, where getAvatarAddress reads it back through getUpToken.
        StringRequest req = new StringRequest(
                "https://api.photoalbum.example/YinianProject/yinian/GetUploadToken");
        req.setMethod(HttpMethods.Post);
        req.setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> r) {

                YNUpTokenResponse result = gson.fromJson(s,
                        YNUpTokenResponse.class);

                // ReqUtils decides success from the code; on failure the server's message is shown
                // and no upload happens.
                if (ReqUtils.isSuccess(result.getCode())) {
                    application.setUpToken(result.getData().get(0).getToken());
                    getAvatarAddress();
                } else {
                    showShortToast(result.getMsg());
                }

            }

            @Override
            public void onFailure(HttpException e, Response<String> r) {
                showShortToast("访问失败，请检查网络连接状况");
            }
        });

        //使用非阻塞方式执行网络请求
        liteHttp.executeAsync(req);
    }

    // 上传到七牛云，并获取服务器地址，之后更新服务器信息
    private void getAvatarAddress() {

        // Shown before the upload and closed in complete whether the upload succeeded or failed.
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");

        // 取路径中的后缀名
        String suffix = bgUrl.substring(bgUrl.lastIndexOf(".") + 1);
        // A cropped path such as /sdcard/yinian/temp/Temp_1.png gives suffix png and a key of a
        // random UUID followed by .png, so each upload gets a distinct key.
        String key = UUID.randomUUID().toString() + "." + suffix;

        // Uploads the file at bgUrl under that key; the options supply a progress handler whose
        // body is empty.
        mUpManager.put(bgUrl, key, application.getUpToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        Log.i("AppLog", key);
                        // Only the storage key, not a full address, is sent to the backend as the
                        // pic field.
                        if (info.isOK()) {
                            alertSingleInfo("pic", key);
                        } else {
                            showShortToast("上传失败");
                        }
                        mProgressDialog.dismiss(); // 上传完成后关闭提示框
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // 进度回调
                            @Override
                            public void progress(String key, double percent) {
                            }
                        }, null));

    }

    // 调用后台接口传递信息
    private void alertSingleInfo(String type, String data) {

        // LinkedHashMap keeps the parameters in insertion order when the request is built.
        Map<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("userid", application.getCurID() + "");
        mParam.put("data", data);
        mParam.put("type", type);
        StringRequest req = new StringRequest(
                "https://api.photoalbum.example/YinianProject/yinian/ModifySingleInfo");
        req.setMethod(HttpMethods.Post).setParamMap(mParam);

        req.setHttpListener(new HttpListener<String>(true, false, true) { //设置监听器
            @Override
            public void onSuccess(String s, Response<String> r) {
                Log.i("AppLog", "alertSingleInfo===》" + s);
                YNCommonResponse commonResponse = gson.fromJson(s,
                        YNCommonResponse.class);
                // Here success is a plain code of 0 rather than a ReqUtils check.
                if (commonResponse.getCode() == 0) {
                    // The cached user picture points at the local cropped file, not at the
                    // uploaded key.
                    application.getCurUser().setUpic("file:///" + bgUrl);
                    showShortToast("修改成功");

                    // Broadcast with the local path in the avatarUri extra, sent before the screen
                    // closes.
                    sendBroadcast(new Intent("com.github.telraren.UpdataUserAvatar").putExtra("avatarUri", bgUrl));

                    finish();
                } else
                    showShortToast("修改失败");
            }
        });
        //使用非阻塞方式执行网络请求
        liteHttp.executeAsync(req);

    }

    /**
     * Every close, including after a successful change, runs this exit animation with no enter
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.silde_bottom_out);
    }

}
