/*
 * Lets the user change the personal cloud album's name, cover image and Wi-Fi-only upload setting.
 * A cover change runs as a chain: the popup starts a camera or album pick, onActivityResult passes
 * the image to beginCrop, and handleCrop shows the crop and calls getToken. getToken stores an
 * upload token on the application, getAvatarAddress uploads the file under a random key, and
 * doBgPost sends that key to the server. A rename goes through alertGroupName, both results are
 * broadcast to other screens, and the Wi-Fi flag is saved under "PersonalCloudOnlyWiFi".
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.pop.PopSetPersonalCloudCover;
import com.github.telraren.yinian.util.Crop;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.view.AlertAlbumNameDialog;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能:个人云相册设置
 */

public class PersonalCloudDiskSetActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_manage_bg,network_onlywifi;
    private ImageView network_onlywifi_swich;
    private TextView tv_pcloud_name;
    private PopSetPersonalCloudCover mpopSetAvatar;
    private SimpleDraweeView iv_bg;
    /**
     * Upload manager taken from the application; getAvatarAddress uploads the cropped cover
     * through it.
     */
    private UploadManager mUpManager;
    private File mTempDir;
    /**
     * Each crop target is added in beginCrop and deleted in onDestroy, whether or not the crop
     * finished.
     */
    private List<File> mCropFiles = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    /**
     * bgUrl holds, in turn, the intent's cover address, the local crop path after handleCrop, and
     * the server's returned pepic after doBgPost. albumName_alert is set only by the 4098 result
     * or a successful rename.
     */
    private String albumName_alert, bgUrl;//bgUrl个人云背景图片路径
    /**
     * Mirrors the stored preference; the click handler flips it and writes it back.
     */
    boolean isOnlyWifi = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_personalcloud_manage);
        mUpManager = application.getUploadManager();
        // The crop output folder must exist before beginCrop writes into it, so it is created here
        // if absent.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
        //临时路径，用于存储上传过程中的裁剪图片
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        initView();
        bgUrl = getIntent().getStringExtra("bgUrl");
        if (!StringUtils.isEmpty(albumName_alert)) {
            tv_pcloud_name.setText(albumName_alert);
        }

        if (!StringUtils.isEmpty(bgUrl)) {
            ImageOptHelper.showFrescoHome(Uri.parse(bgUrl), iv_bg, this);
        } else {
            ImageOptHelper.showFrescoHome(Uri.parse("res://" + this.getPackageName() + "/" + R.drawable.acca), iv_bg, this);
        }
        // The same key is written in onClick, so the switch image here shows the last saved
        // choice.
        isOnlyWifi = SpUtils.getBoolean(this, "PersonalCloudOnlyWiFi");
        if (!isOnlyWifi) {
            network_onlywifi_swich.setImageResource(R.drawable.icon_hua_kai);//关闭
        } else {
            network_onlywifi_swich.setImageResource(R.drawable.icon_hua_guan);//打开
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTempDir.exists()) {
            //退出时删除临时路径，避免裁剪图片占用手机空间
            // Only this screen's crops: other screens and UpLoadService keep files in this folder too.
            for (File f : mCropFiles) {
                f.delete();
            }
            // File.delete removes a folder only when it is empty, so the folder stays if other
            // files remain in it.
            mTempDir.delete();
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        tv_pcloud_name = (TextView) findViewById(R.id.tv_pcloud_name);
        // Built once; the popup's take-photo and pick-photo buttons route to itemsOnClick.
        mpopSetAvatar = new PopSetPersonalCloudCover(this, itemsOnClick);//相册设置
        iv_bg = (SimpleDraweeView) findViewById(R.id.iv_bg);
        rl_manage_bg = (RelativeLayout) findViewById(R.id.rl_manage_bg);
        network_onlywifi = (RelativeLayout) findViewById(R.id.network_onlywifi);
        network_onlywifi_swich = (ImageView) findViewById(R.id.network_onlywifi_swich);
        rl_manage_bg.setOnClickListener(this);
        network_onlywifi.setOnClickListener(this);
        tv_pcloud_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_pcloud_name://修改名称
                // OK trims the typed text and posts it as the new name; cancel does nothing.
                new AlertAlbumNameDialog.Builder(this).setTitle("修改个人云名称")
                        .setOnMyCancelListener(new AlertAlbumNameDialog.MyCancelListener() {
                            @Override
                            public void onMyCancel() {
                            }
                        }).setOnMyOKListener(new AlertAlbumNameDialog.MyOkListener() {
                            @Override
                            public void onMyOK(String str) {
                                alertGroupName(str.trim());
                            }
                        }).createDialog().show();
                break;
            case R.id.rl_manage_bg://封面设置
                mpopSetAvatar.showAtLocation((View) findViewById(R.id.ll_album_manage_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.network_onlywifi://仅WiFi下上传的开关
                // Flips the flag, swaps the switch image and saves at once, so the choice survives
                // leaving the screen.
                if (!isOnlyWifi) {
                    isOnlyWifi = true;
                    network_onlywifi_swich.setImageResource(R.drawable.icon_hua_guan);//开
                } else {
                    isOnlyWifi = false;
                    network_onlywifi_swich.setImageResource(R.drawable.icon_hua_kai);//关
                }
                SpUtils.put(this, "PersonalCloudOnlyWiFi", isOnlyWifi);//保存设置
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ImageUtils.REQUEST_CODE_FROM_CAMERA://拍照
                // A cancelled capture removes the Uri ImageUtils prepared for the camera;
                // otherwise that Uri is the crop source.
                if (resultCode == RESULT_CANCELED) {
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {
                    beginCrop(ImageUtils.imageUriFromCamera);
                }
                break;
            case ImageUtils.REQUEST_CODE_FROM_ALBUM://相册选图
                // A cancelled pick returns; otherwise the picked image's Uri from the result is
                // cropped.
                if (resultCode == RESULT_CANCELED) {
                    return;
                } else {
                    beginCrop(data.getData());
                }
                break;
            case Crop.REQUEST_CROP://裁剪结果
                handleCrop(resultCode, data);
                break;
            // Request code 4098 returns a new name in the "reqDATA" extra, which is stored and
            // posted like a dialog rename.
            case 4098://修改后的云相册名称
                if (resultCode == RESULT_CANCELED) {
                    return;
                } else {
                    albumName_alert = data.getStringExtra("reqDATA");
                    alertGroupName(albumName_alert);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击弹出popupWindow中的事件监听
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed before the camera or album screen is opened.
            mpopSetAvatar.dismiss();
            switch (v.getId()) {
                case R.id.btn_setuser_take_photo:
                    ImageUtils.pickImageFromCamera(PersonalCloudDiskSetActivity.this);
                    break;
                case R.id.btn_setuser_pick_photo:
                    ImageUtils.pickImageFromAlbum(PersonalCloudDiskSetActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    private void beginCrop(Uri source) {
        // The name is built from the current millisecond time, giving names like
        // Temp_<millis>.png, so later crops do not overwrite earlier ones.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File cropFile = new File(mTempDir, fileName);
        // Recorded before the crop starts, so a cancelled or failed crop's target is still removed
        // in onDestroy.
        mCropFiles.add(cropFile);
        Uri outputUri = Uri.fromFile(cropFile);
        new Crop(source).output(outputUri).setCropType(false).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The crop output Uri is turned into an absolute path; getAvatarAddress reads this
            // path from bgUrl.
            bgUrl = ImageUtils.getImageAbsolutePath19(PersonalCloudDiskSetActivity.this, Crop.getOutput(result));
            ImageOptHelper.showFrescoHome(Uri.parse("file:///" + bgUrl), iv_bg, PersonalCloudDiskSetActivity.this);//显示图片
            // The local preview is shown before the upload, so the new cover appears even if the
            // upload later fails.
            getToken();

        } else if (resultCode == Crop.RESULT_ERROR) {
            showShortToast("处理图片失败");
        }
    }

    /**
     * 从后台服务器获取上传token,通过token上传图片到七牛云
     */

    private void getToken() {
        StringRequest request = new StringRequest("https://api.cloud-album.example/YinianProject/yinian/GetPrivateSpaceUploadToken");
        request.setMethod(HttpMethods.Post).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> r) {
                // On success the token from the first item of data is stored on the application
                // and the upload starts; otherwise the server's message is shown.
                YNUpTokenResponse resp = gson.fromJson(s, YNUpTokenResponse.class);
                if (ReqUtils.isSuccess(resp.getCode())) {
                    application.setUpToken(resp.getData().get(0).getToken());
                    getAvatarAddress();
                } else {
                    showShortToast(resp.getMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> r) {
                showShortToast("访问失败，请检查网络连接状况");
            }
        });

        liteHttp.executeAsync(request);
    }

    /**
     * 上传封面到七牛云服务器,获取封面路径
     */
    private void getAvatarAddress() {
        // The dialog stays up until the upload's completion callback dismisses it, on success or
        // failure.
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
        //已获取token,先上传封面,再把得到的地址提交给服务器
        //生成一个UUID：
        int dotIndex = bgUrl.lastIndexOf(".");
        String suffix = bgUrl.substring(dotIndex + 1);
        String fileName = UUID.randomUUID().toString() + "." + suffix;
        // Uploads the local file at bgUrl under the new key with the stored token; the key passed
        // to complete is what doBgPost sends.
        mUpManager.put(bgUrl, fileName, application.getUpToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //将得到的地址给服务器更新,服务器会更新这个地址然后返回
                if (info != null && info.isOK()) {
                    doBgPost(key);
                } else {
                    showShortToast("上传失败");
                }
                mProgressDialog.dismiss();
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                    }
                }, null)
        );
    }

    /**
     * 图片更新完成，参数post给服务器，修改数据库语句
     *
     * @param key
     */
    private void doBgPost(String key) {
        // LinkedHashMap keeps the posted parameters in insertion order: userid, then pepic.
        Map<String, String> tempMap = new LinkedHashMap<>();
        tempMap.put("userid", String.valueOf(application.getCurID()));
        tempMap.put("pepic", key);
        StringRequest request = new StringRequest("https://api.cloud-album.example/YinianProject/personal/updatePersonalAlbumPic");
        request.setMethod(HttpMethods.Post).setParamMap(tempMap).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> r) {
                JSONObject j = null;
                try {
                    j = new JSONObject(s);
                    int code = j.optInt("code");
                    // Code 0 is success; the first data item's pepic replaces bgUrl.
                    if (code == 0) {
                        JSONArray t = j.optJSONArray("data");
                        String pepic = t.optJSONObject(0).optString("pepic");
                        bgUrl = pepic;
                        // The cover-change broadcasts go out only when the returned pepic is
                        // non-empty, but the success toast shows either way.
                        if (!StringUtils.isEmpty(bgUrl)) {
                            //修改成功后通知个人云首页动态数据更改的广播
                            sendBroadcast(new Intent("CoverUrlUpdate").putExtra("bgUrl", bgUrl));
                            sendBroadcast(new Intent("getYunData"));
                        }
                        showShortToast("修改成功");
                    } else {
                        showShortToast("修改失败");
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing data array ends here: the exception is printed
                    // and no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> r) {
                showShortToast("访问失败，请检查网络连接状况");
            }
        });

        liteHttp.executeAsync(request);
    }

    /**
     * 修改云相册名称
     *
     * @param gName
     */
    private void alertGroupName(final String gName) {
        Map<String, String> tempMap = new LinkedHashMap<>();
        tempMap.put("userid", String.valueOf(application.getCurID()));
        // The trimmed name from the dialog, or the 4098 result's name, is sent as pename.
        tempMap.put("pename", gName);
        StringRequest request = new StringRequest("https://api.cloud-album.example/YinianProject/personal/updatePersonalAlbumName");
        request.setMethod(HttpMethods.Post).setParamMap(tempMap).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> r) {
                JSONObject j = null;
                try {
                    j = new JSONObject(s);
                    int code = j.optInt("code");
                    if (code == 0) {
                        // The label and field change only after the server returns code 0, so a
                        // failed rename leaves the old name shown.
                        albumName_alert = gName;
                        tv_pcloud_name.setText(albumName_alert);
                        // Other screens listening for "TitleUpdate" get the new name in the
                        // "NameAlert" extra.
                        sendBroadcast(new Intent("TitleUpdate").putExtra("NameAlert", albumName_alert));//通知个人云设置修改成功
                        showShortToast("修改成功");
                    } else {
                        showShortToast("修改失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> r) {
                showShortToast("访问失败，请检查网络连接状况");
            }
        });

        liteHttp.executeAsync(request);
    }


    @Override
    public void onResume() {//umeng ststs 页面统计分析
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


}
