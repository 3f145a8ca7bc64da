/*
 * Turns a local image into a shareable puzzle. The picture sits in a square frame that two
 * vertical and two horizontal lines split into a 3×3 grid, and the share button runs a three-step
 * chain: fetch an upload token, upload the image file to cloud storage under a random key, then
 * post that key with the user id and the typed text to the puzzle API. On success it opens
 * PuzzleShareActivity with the share link and finishes. One progress dialog that cannot be
 * cancelled covers the whole chain and is dismissed on each failure branch and when the final
 * reply arrives. The image file passed in is deleted when the screen is destroyed.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 添加/生成拼图游戏
 */
public class PuzzleMakeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Upload manager taken from the application, used for the upload step of the share chain.
     */
    private UploadManager mUpManager;
    private ProgressDialog mProgressDialog;

    private ImageView puzzle_make_pic;
    private EditText puzzle_make_edit;

    private View line_v1;
    private View line_v2;
    private View line_h1;
    private View line_h2;

    private RelativeLayout puzzle_make;
    /**
     * Path from the imagelocal extra; it is both the upload source and the file deleted in
     * onDestroy.
     */
    private String chuanpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_puzzlemake);
        mUpManager = application.getUploadManager();

        initProgress();
        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.puzzle_make_back).setOnClickListener(this);
        findViewById(R.id.puzzle_make_share).setOnClickListener(this);
        puzzle_make_pic = (ImageView) findViewById(R.id.puzzle_make_pic);
        puzzle_make_edit = (EditText) findViewById(R.id.puzzle_make_edit);
        puzzle_make = (RelativeLayout) findViewById(R.id.puzzle_make);
        line_v1 = findViewById(R.id.line_v1);
        line_v2 = findViewById(R.id.line_v2);
        line_h1 = findViewById(R.id.line_h1);
        line_h2 = findViewById(R.id.line_h2);

        // Side of the square frame: screen width minus a 20 dp margin in pixels. If dip2px gives
        // 60 px on a 1080 px wide screen, h is 1020 and the lines below sit at 340 and 680, making
        // three equal columns and rows.
        int h = UIHelper.getScreenWidth(this) - UIHelper.dip2px(this, 20);
        puzzle_make.setLayoutParams(new LinearLayout.LayoutParams(h, h));

        // The margins are written into the params objects the lines already hold; this runs in
        // onCreate, before the first layout, so the new values take effect.
        RelativeLayout.LayoutParams lpv1 = (RelativeLayout.LayoutParams)line_v1.getLayoutParams();
        lpv1.leftMargin = h/3;

        RelativeLayout.LayoutParams lpv2 = (RelativeLayout.LayoutParams)line_v2.getLayoutParams();
        lpv2.leftMargin = h*2/3;

        RelativeLayout.LayoutParams lph1 = (RelativeLayout.LayoutParams)line_h1.getLayoutParams();
        lph1.topMargin = h/3;

        RelativeLayout.LayoutParams lph2 = (RelativeLayout.LayoutParams)line_h2.getLayoutParams();
        lph2.topMargin = h*2/3;
    }

    private void initProgress(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes it, so the wait ends only when one of the
        // result branches dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("正在上传...");
    }

    private void initData(){
        chuanpath = getIntent().getStringExtra("imagelocal");
        if (!chuanpath.contains("http")) {
            ImageLoader.getInstance().displayImage("file://" + Uri.parse(chuanpath), puzzle_make_pic);
        }
    }

    /**
     * Text from the edit box, read at the moment share is pressed.
     */
    private String content = "";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.puzzle_make_back:
                finish();
                break;
            case R.id.puzzle_make_share:
                content = puzzle_make_edit.getText().toString();
                // Shown before the token request and kept up through the upload and the puzzle
                // creation.
                mProgressDialog.show();
                getTokenJieTu(content);
                break;
        }
    }

    private void getTokenJieTu(final String content){
        StringRequest tokenReq = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynGetUploadToken)).setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // The token reply is parsed with the inherited gson; the token used is the
                        // one in the first data element.
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        if(ReqUtils.isSuccess(resToken.getCode())){
                            // Uploads the file at chuanpath under a new random UUID key ending in
                            // .png; the same key comes back in complete and becomes the picture
                            // parameter.
                            mUpManager.put(chuanpath, UUID.randomUUID().toString() + ".png", resToken.getData().get(0).getToken(),
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                                        if (info != null && info.isOK()) {
                                            Make(content, key);
                                        } else {
                                            mProgressDialog.dismiss();
                                            showToast("访问失败，请检查网络连接状况");
                                        }
                                    }
                                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                        //progress 进度
                                    }
                                }, null));
                        } else{
                            mProgressDialog.dismiss();
                            // A non-success token code shows the server's msg text.
                            showToast(resToken.getMsg());
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        mProgressDialog.dismiss();
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(tokenReq);
    }

    /**
     * Last step: registers the uploaded key and the text as a puzzle for the current user id.
     * Unlike the token request, which joins BASE_URL with its path, this request uses the
     * ynMakePuzzle string as it stands.
     */
    private void Make(String content, String key){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("picture", key);
        mParam.put("content", content);
        StringRequest makeReq = new StringRequest(getString(R.string.ynMakePuzzle)).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(java.lang.String s, Response<String> response) {
                        // Dismissed before parsing, so any reply, including an error code, ends
                        // the wait; only a success code goes on to sharing.
                        mProgressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(s);
                            if (ReqUtils.isSuccess(json.optString("code"))) {
                                String encodePuzzleID = json.optJSONArray("data").optJSONObject(0).optString("encodePuzzleID");
                                // The share link is the ynPuzzleShare prefix followed by
                                // encodePuzzleID from the first data element.
                                String puzzleShareurl = getResources().getString(R.string.ynPuzzleShare)+encodePuzzleID;
                                Intent intent = new Intent(PuzzleMakeActivity.this, PuzzleShareActivity.class);
                                intent.putExtra("title", "我用一张照片做了个拼图游戏，一起来玩！");
                                intent.putExtra("desc", "完成拼图，可以看看TA的神秘照片");
                                intent.putExtra("url", puzzleShareurl);
                                startActivity(intent);
                                // Finishing here leads to onDestroy, which deletes the local image
                                // that was just uploaded.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                        mProgressDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(makeReq);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the image at chuanpath whether or not a puzzle was made, so the file passed in
        // is treated as owned by this screen.
        File imageFile = new File(chuanpath);
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
    }
}
