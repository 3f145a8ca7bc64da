/*
 * Lets the user replace the current album's cover with a camera photo or a gallery image. A click
 * checks the storage permission and opens a picker. onActivityResult sends the picked image to the
 * crop screen, and a successful crop starts three network steps in turn: fetch an upload token,
 * upload the cropped file under a random name, then post the returned key with the album's group
 * id. On success, the shared current album's picture URL is updated, a broadcast announces the
 * change, and the screen closes with a slide-down animation. bgUrl carries the cropped file's path
 * from handleCrop to the upload step.
 */
package com.github.telraren.yinian.activity;

import android.Manifest;
import android.app.Activity;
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

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.datas.YNSingleton;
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
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UploadAlbumCoverActivity extends ElseActivity implements View.OnClickListener{

    /**
     * Read from the singleton in initView. doBgPost uses its group id, and the success path writes
     * the new picture back through the singleton.
     */
    private YNAlbum curAlbum;

    /**
     * Folder on external storage that receives each crop's output. It is created, parent folders
     * included, when absent.
     */
    private File mTempDir;
    private UploadManager mUpManager;

    private String bgUrl;
    private ProgressDialog mProgressDialog;

    private final static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadalbumcover);
        // Fills the @ViewInject fields below. It must run after setContentView and before initView
        // uses btn_camera_photo and btn_local_photo.
        x.view().inject(this);
        initView();
    }

    private void initView(){
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        mUpManager = application.getUploadManager();
        mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
        if (!mTempDir.exists()){
            mTempDir.mkdirs();
        }

        findViewById(R.id.upalbumcover_toolbar).setOnClickListener(this);
        btn_camera_photo.setOnClickListener(this);
        btn_local_photo.setOnClickListener(this);
    }

    @ViewInject(R.id.btn_camera_photo) RelativeLayout btn_camera_photo;
    @ViewInject(R.id.btn_local_photo) RelativeLayout btn_local_photo;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upalbumcover_toolbar://back
                finish();
                break;
            case R.id.btn_camera_photo:
                // The camera opens only when the permission is already granted; otherwise this
                // click only asks for it.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }else {
                    ImageUtils.pickImageFromCamera(this);
                }
                break;
            case R.id.btn_local_photo:
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                }else {
                    ImageUtils.pickImageFromAlbum(this);
                }
                break;
        }
    }

    /**
     * Only RESULT_OK continues the chain: the crop's output Uri is turned into a file path for the
     * upload step. A cancelled crop does nothing, and a crop error shows a toast.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            final Uri uri = Crop.getOutput(result);
            bgUrl = ImageUtils.getImageAbsolutePath19(this,uri);
            getToken();
        } else if (resultCode == Crop.RESULT_ERROR) {
            // 裁剪出错
            showShortToast("处理图片失败");
        }
    }

    private void beginCrop(Uri source) {
        // Named from the current time in milliseconds, so each crop writes a new .png file in
        // mTempDir.
        String FILE_NAME = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        Uri destination = Uri.fromFile(new File(mTempDir, FILE_NAME));
        Log.i("xjs", "beginCrop");
// 参数一：图片的原格式,参数二：图片保存到哪个位置的图片文件
        new Crop(source).output(destination).setCropType(false).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
            // The camera result carries no data. The photo's Uri comes from the static field
            // ImageUtils set when it launched the camera.
            case ImageUtils.REQUEST_CODE_FROM_CAMERA: // 拍照
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 删除拍照过程中产生的缩略图，因为用户取消了操作。
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {
                    beginCrop(ImageUtils.imageUriFromCamera);
                }
                break;
            case ImageUtils.REQUEST_CODE_FROM_ALBUM: // 相册选图
                // Returning before data.getData() matters, because a cancelled pick may deliver no
                // Intent.
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                beginCrop(data.getData());
                break;
            case Crop.REQUEST_CROP: // 裁剪完成
                handleCrop(resultCode, data);
                break;
        }
    }

    /**
     * Stores the token on the application object, where getAvatarAddress reads it back. A
     * non-success code shows the server's message and stops the chain.
     */
    private void getToken() {
        StringRequest stringRequest = new StringRequest("https://api.photoapp.example/YinianProject/yinian/GetUploadToken").setMethod(HttpMethods.Post).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNUpTokenResponse mToken = gson.fromJson(s, YNUpTokenResponse.class);

                if (ReqUtils.isSuccess(mToken.getCode())) {
                    application.setUpToken(mToken.getData().get(0).getToken());

                    getAvatarAddress();
                } else {
                    showShortToast(mToken.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showShortToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(stringRequest);
    }

    private void getAvatarAddress() {
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
        // The extension is whatever follows the last dot: for example, ".../Temp_123.png" gives
        // "png", and the stored name becomes a random UUID plus ".png". A path with no dot gives
        // lastIndexOf = -1, so the whole path becomes the extension.
        String subImgType = bgUrl.substring(bgUrl.lastIndexOf(".")+1);
        final String imgName = UUID.randomUUID().toString()+"."+subImgType;

        // Uploads the local file at bgUrl under the key imgName. On failure, the completion
        // handler closes the dialog and shows a toast. On success, it passes the returned key on
        // to doBgPost and closes the dialog straight away, without waiting for the post to finish.
        mUpManager.put(bgUrl, imgName,application.getUpToken(),new UpCompletionHandler(){

            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.i("xjs", key);
                if (!info.isOK()) {
                    mProgressDialog.dismiss();
                    showShortToast("上传失败");
                    return;
                }
                doBgPost(key, imgName);
                mProgressDialog.dismiss();
            }

        }, new UploadOptions(null, null, false, new UpProgressHandler(){

            @Override
            public void progress(String key, double percent) {
            }

        }, null));
    }

    /**
     * Sends the uploaded key as the new cover for the album's group. On success, the local copy of
     * the album gets a full address built from the fixed image host plus imgName, rather than from
     * the key the server received.
     */
    private void doBgPost(String url, final String imgName) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupID", String.valueOf(curAlbum.getGroupid()));
        mParam.put("url", url);

        Log.i("xjs","doBgPost==mParam==>" + mParam.toString());

        StringRequest stringRequest = new StringRequest("https://api.photoapp.example/YinianProject/app/ModifyGroupPic").setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.i("xjs", "doBgPost==>" + s);
                if (ReqUtils.ReqisSucess(s)) {
                    YNSingleton.getInstance().getCurAlbum().setGpic("http://images.photoapp.example/" + imgName);
                    // Lets other screens that show the album know that its cover changed.
                    sendBroadcast(new Intent("com.github.telraren.ALERTGPIC"));

                    showShortToast("修改成功");
                    finish();
                }else {
                    showShortToast("修改失败");
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showShortToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(stringRequest);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.silde_bottom_out);
    }
}
