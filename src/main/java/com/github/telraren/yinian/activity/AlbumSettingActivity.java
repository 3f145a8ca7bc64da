/*
 * Runs the settings screen for the album held in the shared singleton. It shows the album name and
 * up to four member avatars, and offers rows for the cover, name, members, upload permission,
 * support, and leaving or dissolving the album. initView compares the album's creator id with the
 * current user id. That result sets the exit wording, the exit endpoint, and which rows are
 * visible or allowed. A rename runs local checks, then a server sensitive-word query, then the
 * rename request. A cover change runs from a camera or gallery result through cropping, an upload
 * token request, a Qiniu upload and a server update. Each successful change writes into the
 * singleton album and sends a broadcast so other screens can refresh.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNAlbumInfo;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.util.Base64Utils;
import com.github.telraren.yinian.util.Crop;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.github.telraren.yinian.view.AlertAlbumNameDialog;
import com.litesuits.http.data.NameValuePair;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Uses application, liteHttp, gson and the toast and navigation helpers, none declared here, so
 * they are inherited through ElseActivity.
 */
public class AlbumSettingActivity extends ElseActivity {


    /**
     * Avatar slots filled in member-list order; initView makes the second to fourth visible only
     * as the member count requires.
     */
    @ViewInject(R.id.setzone_av1)
    private SimpleDraweeView setzone_av1;
    @ViewInject(R.id.setzone_av2)
    private SimpleDraweeView setzone_av2;
    @ViewInject(R.id.setzone_av3)
    private SimpleDraweeView setzone_av3;
    @ViewInject(R.id.setzone_av4)
    private SimpleDraweeView setzone_av4;
    @ViewInject(R.id.tv_albumset_name)
    private TextView tv_albumset_name;
    @ViewInject(R.id.tv_album_exit)
    private TextView tv_album_exit;
    @ViewInject(R.id.rl_manage_uploadquanxian)
    private RelativeLayout rl_manage_uploadquanxian;

    /**
     * Read once from the singleton in initData; the rename and cover callbacks fetch the singleton
     * album again when writing changes back.
     */
    private YNAlbum curAlbum;
    /**
     * Set in initView; doExitAlbum uses it to choose between dissolving the album and leaving it.
     */
    private boolean isCreator = false;
    private UploadManager mUpManager;
    private ProgressDialog mProgressDialog;
    /**
     * Verb placed in the exit confirmation text: dissolve for the creator, exit for everyone else.
     */
    private String tip;

    private List<YNAlbumInfo.MemberListBean> memberListBeans = new ArrayList<>();
    /**
     * Guard that makes doExitAlbum ignore new taps while a request is in flight; cleared in the
     * request's onEnd.
     */
    private boolean isCreating = false;
    /**
     * Folder for crop outputs, created in initData and removed in onDestroy.
     */
    private File mTempDir;
    /**
     * Local file path of the cropped image, set by handleCrop and read by getAvatarAddress to pick
     * the upload source and extension.
     */
    private String bgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setzone);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Injection must come before initView, which writes to the injected views; xUtils also
        // binds the getEvent click handler here.
        x.view().inject(this);
        initData();
        initView();
    }


    private void initData() {
        // initData must run before initView, because initView reads curAlbum and memberListBeans.
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        mUpManager = application.getUploadManager();
        // Member list passed by the launching screen as a serializable extra under the key
        // memberListBeans.
        memberListBeans = (List<YNAlbumInfo.MemberListBean>) getIntent().getSerializableExtra("memberListBeans");
        // Temp folder sits under external storage; mkdirs creates any missing parents.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
    }

    private void initView() {
        tv_albumset_name.setText(curAlbum.getGname());
        // The creator id is stored as a string, so the numeric current id is converted before
        // comparing; a null creator means not the creator.
        if (curAlbum.getGcreator() != null && curAlbum.getGcreator().equals(String.valueOf(application.getCurID()))) {//创建者
            isCreator = true;
            tip = "解散";
            tv_album_exit.setText("解散相册");
        } else {
            isCreator = false;
            tip = "退出";
        }

        // The upload permission row is shown only to the creator; the type checks below can hide
        // it again.
        if (!String.valueOf(application.getCurID()).equals(curAlbum.getGcreator())) {
            rl_manage_uploadquanxian.setVisibility(View.GONE);
        } else {
            rl_manage_uploadquanxian.setVisibility(View.VISIBLE);
        }
        //如果等于3就不要显示上传权限
        if (curAlbum.getGroupNewType() == 3) {
            rl_manage_uploadquanxian.setVisibility(View.GONE);
        } else if (curAlbum.getGroupNewType() == 11 && memberListBeans.size() > 1) {
            rl_manage_uploadquanxian.setVisibility(View.GONE);
        }

        // Fills slots in list order: one member fills slot one, two fill slots one and two, three
        // fill three slots, and four or more fill all four with the first four members.
        if (memberListBeans != null && memberListBeans.size() > 0) {
            if (memberListBeans.size() == 1) {
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(0).getUpic())), setzone_av1, this);
            } else if (memberListBeans.size() == 2) {
                setzone_av2.setVisibility(View.VISIBLE);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(0).getUpic())), setzone_av1, this);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(1).getUpic())), setzone_av2, this);

            } else if (memberListBeans.size() == 3) {
                setzone_av2.setVisibility(View.VISIBLE);
                setzone_av3.setVisibility(View.VISIBLE);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(0).getUpic())), setzone_av1, this);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(1).getUpic())), setzone_av2, this);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(2).getUpic())), setzone_av3, this);
            } else {
                setzone_av2.setVisibility(View.VISIBLE);
                setzone_av3.setVisibility(View.VISIBLE);
                setzone_av4.setVisibility(View.VISIBLE);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(0).getUpic())), setzone_av1, this);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(1).getUpic())), setzone_av2, this);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(2).getUpic())), setzone_av3, this);
                ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getAvatarUrl(this, memberListBeans.get(3).getUpic())), setzone_av4, this);
            }
        }

    }

    /**
     * xUtils routes clicks on each listed view id to this method; the switch dispatches on the
     * clicked id.
     */
    @Event({R.id.rl_manage_bg, R.id.rl_manage_name, R.id.rl_manage_member, R.id.rl_manage_uploadquanxian, R.id.rl_manage_kefu, R.id.rl_manage_exit, R.id.setzone_toolbar})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_manage_bg://修改相册背景图
                // Non-creators get a snackbar and the break skips opening the cover screen.
                if (!String.valueOf(application.getCurID()).equals(curAlbum.getGcreator())) {
                    showSnackbarToast(findViewById(R.id.rl_setzone), "只有创建者才能修改!");
                    break;
                }

                intent2Activity(AlertAlbumCoverActivity.class);
                break;
            case R.id.rl_manage_name://修改相册名称
                // Same creator-only rule as the cover row; a non-creator never sees the name
                // dialog.
                if (!String.valueOf(application.getCurID()).equals(curAlbum.getGcreator())) {
                    showSnackbarToast(findViewById(R.id.rl_setzone), "只有创建者才能修改");
                    break;
                }

                new AlertAlbumNameDialog.Builder(this)
                        .setTitle("修改相册名称")
                        .setOnMyCancelListener(new AlertAlbumNameDialog.MyCancelListener() {
                            @Override
                            public void onMyCancel() {

                            }
                        }).setOnMyOKListener(new AlertAlbumNameDialog.MyOkListener() {
                    @Override
                    public void onMyOK(String name) {
                        // Checks run in order: empty, over 16 characters, then a fixed reserved
                        // word; the first failure shows a message and returns before any request.
                        if (name.length() == 0) {
                            showSnackbarToast(findViewById(R.id.ll_album_content), "名称不能为空");
                            return;
                        }

                        if (name.length() > 16) {
                            showSnackbarToast(findViewById(R.id.ll_album_content), "字数超过限制,最多16字");
                            return;
                        }

                        if (name.contains("忆年")) {
                            showSnackbarToast(findViewById(R.id.ll_album_content), "文字含有敏感词!");
                            return;
                        }

                        // Names that pass go to the server check, which calls alertGroupName only
                        // when nothing is flagged.
                        querySensitive(name);

                    }
                }).createDialog().show();

                break;
            case R.id.rl_manage_member://成员登记

                startActivity(new Intent(this, AlbumMemberActivity.class));
                break;
            case R.id.rl_manage_uploadquanxian://上传权限
                startActivity(new Intent(this, AlbumQuanXianActivity.class));
                break;
            case R.id.rl_manage_kefu://客服
                startActivity(new Intent(this, AlbumkefuActivity.class));
                break;
            case R.id.rl_manage_exit://退出
                // The dialog is shown before its window content is replaced with pub_dialog, so
                // the custom layout replaces the content that show installs.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                final AlertDialog dlg = builder.create();

                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.pub_dialog);

                window.setBackgroundDrawableResource(R.color.transparent);
                WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
                // Width is the screen width minus 110 dp. For example, a 1080 px screen at 3x
                // density gives 1080 - 330 = 750 px.
                params.width = DisplayUtils.getScreenWidthPixels(this) - DisplayUtils.dp2px(this, 110);
                dlg.getWindow().setAttributes(params);

                ((TextView) window.findViewById(R.id.pp_title)).setText("提示");
                ((TextView) window.findViewById(R.id.pp_content)).setText("确定要" + tip + "该相册吗？");
                TextView tv_cancel = (TextView) window.findViewById(R.id.btn_cancel);
                tv_cancel.setText("取消");
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                    }
                });

                TextView tv_ok = (TextView) window.findViewById(R.id.btn_ok);
                tv_ok.setText("确定");
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first; doExitAlbum then sends the request, and its own
                        // guard ignores repeats.
                        dlg.cancel();
                        doExitAlbum();
                    }
                });

                break;
            case R.id.setzone_toolbar://返回
                finish();
                break;
        }
    }

    private void querySensitive(final String nname) {


        Map<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("text", nname);
        List<NameValuePair> headers = new ArrayList<>();

        // Token text is the expiry time, now plus 600000 ms (ten minutes), joined with the user
        // id. With now = 1000 and user 7 it becomes sc/querySensitive_601000_7 before Base64
        // encoding.
        String interfaceTempTime = (System.currentTimeMillis() + 600000L) + "_" + application.getCurID();
        String token = Base64Utils.getBase64("sc/querySensitive_" + interfaceTempTime);
        headers.add(new NameValuePair("token", token));
        headers.add(new NameValuePair("source", "android"));
        StringRequest req = new StringRequest("https://api.albumapp.example/YinianProject/sc/querySensitive").setMethod(HttpMethods.Post)
                .addHeader(headers)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String sss, Response<String> response) {
                        Log.i("xjs", "querySensitive+sss===>" + sss);
                        try {
                            JSONObject jsonObject = new JSONObject(sss);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                // Reads status from the first data entry. A status of 1 rejects
                                // the name and lists the flagged words; any other status proceeds
                                // to the rename. A non-zero code shows nothing.
                                int status = jsonObject.optJSONArray("data").optJSONObject(0).optInt("status");
                                if (status == 1) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("data").optJSONObject(0).optJSONArray("sensitive");
                                    showShortToast("有以下敏感词" + jsonArray.toString() + "无法修改");
                                } else {
                                    alertGroupName(nname);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response body ends in a failure toast and no rename.
                            e.printStackTrace();
                            showShortToast("修改失败!");
                        }
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * On success, resolves the crop output Uri to a file path and starts the token, upload and
     * update chain. A crop error shows a snackbar; a cancel does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {

        if (resultCode == RESULT_OK) {
            bgUrl = ImageUtils.getImageAbsolutePath19(this, Crop.getOutput(result));
            getToken();
        } else if (resultCode == Crop.RESULT_ERROR) {
            showSnackbarToast(findViewById(R.id.rl_setzone), "处理图片失败!");
        }

    }

    private void beginCrop(Uri source) {

        // A timestamped name gives each crop its own file in the temp folder.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        Uri outPutUri = Uri.fromFile(new File(mTempDir, fileName));
        new Crop(source).output(outPutUri).setCropType(false).start(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery results both go to cropping, and the crop result then goes to
        // handleCrop.
        switch (requestCode) {
            case ImageUtils.REQUEST_CODE_FROM_CAMERA://拍照
                // A cancelled capture deletes the image at the shared camera Uri instead of
                // cropping it.
                if (resultCode == RESULT_CANCELED) {
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {
                    beginCrop(ImageUtils.imageUriFromCamera);
                }

                break;
            case ImageUtils.REQUEST_CODE_FROM_ALBUM://相册
                if (resultCode == RESULT_CANCELED) {
                    // Returns on cancel, before data is read for an image Uri.
                    return;
                }
                Log.i("xjs", "REQUEST_CODE_FROM_ALBUM");

                beginCrop(data.getData());

                break;
            case Crop.REQUEST_CROP://裁剪
                Log.i("xjs", "REQUEST_CROP");
                handleCrop(resultCode, data);
                break;

            default:
                break;
        }
    }

    /**
     * Fetches a fresh upload token and stores it on the application; the upload starts only after
     * that, because getAvatarAddress reads the token back from there.
     */
    private void getToken() {

        StringRequest req = new StringRequest("https://api.albumapp.example/YinianProject/yinian/GetUploadToken").setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String sss, Response<String> response) {
                        YNUpTokenResponse resp = gson.fromJson(sss, YNUpTokenResponse.class);
                        // On a non-success code the server's message is shown and no upload
                        // starts.
                        if (ReqUtils.isSuccess(resp.getCode())) {
                            application.setUpToken(resp.getData().get(0).getToken());
                            getAvatarAddress();
                        } else {
                            showShortToast(resp.getMsg());
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showShortToast("访问失败，请检查网络连接状况");
                    }
                });

        liteHttp.executeAsync(req);
    }

    /**
     * 上传相册背景图
     */
    private void getAvatarAddress() {

        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
        // The extension is the text after the last dot. For example, /x/Temp_5.png gives png, and
        // the object key becomes a random UUID plus .png so uploads do not share keys.
        final String caver_ext = bgUrl.substring(bgUrl.lastIndexOf(".") + 1);
        final String image_name = UUID.randomUUID().toString() + "." + caver_ext;

        // Uploads bgUrl under key image_name with the stored token; the progress handler is empty,
        // so only the modal dialog shows activity.
        mUpManager.put(bgUrl, image_name, application.getUpToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        if (info.isOK()) {
                            doBgPost(key, image_name);
                        } else {
                            showShortToast("上传失败!");
                        }
                        // Dismissed on both outcomes; doBgPost has only queued its request by this
                        // point.
                        mProgressDialog.dismiss();
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                            }
                        }, null));
    }

    /**
     * Tells the server the album's new cover key; image_name is kept to build the public URL on
     * success.
     */
    private void doBgPost(String key, final String image_name) {
        Map<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("groupID", String.valueOf(curAlbum.getGroupid()));
        mParam.put("url", key);

        Log.i("xjs", "doBgPost==mParam==>" + mParam.toString());

        StringRequest req = new StringRequest("https://api.albumapp.example/YinianProject/app/ModifyGroupPic").setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String sss, Response<String> response) {
                        Log.i("xjs", "doBgPost==>" + sss);
                        if (ReqUtils.ReqisSucess(sss)) {
                            // The new cover URL is the image host plus the uploaded name. It is
                            // written into the singleton album, and the ALERTGPIC broadcast
                            // prompts listeners to reload it before this screen closes.
                            String new_bg = "http://images.albumapp.example/" + image_name;
                            YNAlbum curAlbum = YNSingleton.getInstance().getCurAlbum();
                            curAlbum.setGpic(new_bg);

                            sendBroadcast(new Intent("com.github.telraren.ALERTGPIC"));

                            showSnackbarToast(findViewById(R.id.rl_setzone), "修改成功!");
                            finish();

                        } else {
                            showSnackbarToast(findViewById(R.id.rl_setzone), "修改失败!");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showShortToast("访问失败，请检查网络连接状况");
                    }
                });

        liteHttp.executeAsync(req);


    }

    /*
    通知服务器修改相册名称
     */
    private void alertGroupName(final String gName) {
        // Sends the album id and new name; on success the local copies are updated to match.
        Map<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("groupid", String.valueOf(curAlbum.getGroupid()));
        mParam.put("groupName", gName);

        StringRequest req = new StringRequest("https://api.albumapp.example/YinianProject/app/ModifyGroupName").setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String sss, Response<String> response) {
                        // On success, updates the singleton album, broadcasts the name in extra
                        // gName, and refreshes this screen's title; unlike the cover change, the
                        // screen stays open.
                        if (ReqUtils.ReqisSucess(sss)) {
                            YNSingleton.getInstance().getCurAlbum().setGname(gName);
                            Intent intent = new Intent("com.github.telraren.ALERTGNAME");
                            intent.putExtra("gName", gName);
                            sendBroadcast(intent);
                            showSnackbarToast(findViewById(R.id.rl_setzone), "修改成功!");
                            tv_albumset_name.setText(gName);
                        } else {
                            showSnackbarToast(findViewById(R.id.rl_setzone), "修改失败!");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showShortToast("访问失败，请检查网络连接状况");
                    }
                });

        liteHttp.executeAsync(req);

    }

    /**
     * 退出或解散相册
     */
    private void doExitAlbum() {

        // A second confirm while a leave or dissolve request is running returns here without
        // another request.
        if (isCreating) {
            return;
        }

        isCreating = true;
        String url = "https://api.albumapp.example/YinianProject/app/DeleteGroup";
        Map<String, String> mParam = new LinkedHashMap<String, String>();

        // The creator dissolves through DeleteGroup with only groupid; anyone else leaves through
        // LeaveAlbum with userid and then groupid.
        if (!isCreator) {
            mParam.put("userid", String.valueOf(application.getCurID()));
            url = "https://api.albumapp.example/YinianProject/app/LeaveAlbum";
        }

        mParam.put("groupid", String.valueOf(curAlbum.getGroupid()));


        StringRequest req = new StringRequest(url).setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String sss, Response<String> response) {
                        if (ReqUtils.ReqisSucess(sss)) {

                            // The GROUPQUIT broadcast is sent before finishing, so listeners can
                            // drop the album this screen was showing.
                            sendBroadcast(new Intent("com.github.telraren.GROUPQUIT"));
                            finish();
                        } else {
                            showSnackbarToast(findViewById(R.id.rl_setzone), "失败!");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showShortToast("访问失败，请检查网络连接状况");
                    }

                    @Override
                    public void onEnd(Response<String> response) {
                        super.onEnd(response);

                        // Cleared when the request ends, after success or failure, so a later tap
                        // can try again.
                        isCreating = false;
                    }
                });

        liteHttp.executeAsync(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the temp folder when the screen is destroyed.
        if (mTempDir.exists()) {
            mTempDir.delete();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those after a successful cover change or exit, leaves with no
        // enter animation and the silde_bottom_out exit animation.
        overridePendingTransition(0, R.anim.silde_bottom_out);
    }
}
