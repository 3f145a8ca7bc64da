/*
 * Shows a banner image fetched from the server in a dialog-style screen. Tapping the image opens
 * PuzzleSelectActivity and closes this screen, and the close button only finishes it. onCreate
 * builds the views before starting the request, so the image view already exists when the response
 * is drawn into it.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.ReqUtils;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 拼图游戏标题 的 弹框Activity
 */
public class PuzzleGameDialogActivity extends Activity{

    private BaseApplication application;
    private HttpConfig mHttpConfig;
    private Gson gson;



    private ImageView puzzledialog_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_puzzlegamedialog);

        gson = new Gson();
        application = (BaseApplication) getApplication();
        mHttpConfig = new HttpConfig(this);

        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.puzzledialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        puzzledialog_iv = (ImageView) findViewById(R.id.puzzledialog_iv);
        puzzledialog_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PuzzleGameDialogActivity.this, PuzzleSelectActivity.class));
                finish();
            }
        });
    }



    private void initData(){
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // Posts an empty parameter map to the banner address stored in a string resource.
        StringRequest bannerReq = new StringRequest(getString(R.string.ynGetActivityBanner)).setMethod(HttpMethods.Post)
            .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                @Override
                public void onSuccess(String s, Response<String> response) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // Only a success code leads to an image; any other code leaves the view as
                        // the layout defines it, with no message.
                        if (ReqUtils.isSuccess(json.optString("code"))) {//成功
                            // Takes bpic from the first element of the data array; if the array or
                            // element is missing, the call fails into the catch below and no image
                            // is set.
                            String pic = json.optJSONArray("data").optJSONObject(0).optString("bpic");
                            ImageLoader.getInstance().displayImage(pic, puzzledialog_iv);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<String> response) {
                    // A network failure only shows a toast; the screen stays open and the close
                    // button still works.
                    Toast.makeText(PuzzleGameDialogActivity.this, "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
                }
            });
        LiteHttp.newApacheHttpClient(new HttpConfig(this)).executeAsync(bannerReq);
    }

}
