/*
 * Places an order for a 16-picture grid. It shows the bitmaps held in SelectedImg.bitmaplist
 * through LoMoAdapter. Confirming saves every bitmap to a file on a worker thread and then fetches
 * a Qiniu upload token. After that it uploads each file from another thread. Each successful
 * upload posts its key to the main-thread handler, which builds a comma-separated list and counts
 * completions. When the sixteenth key arrives, goToOrder posts the joined keys and opens
 * OrderActivity. Leaving by the back button or the Back key clears the shared selection and resets
 * the "ChoosePicActivity" preferences.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.LoMoAdapter;
import com.github.telraren.yinian.bean.VoiceCardOrder;
import com.github.telraren.yinian.bean.YNToken;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.ReqUtils;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 拼图 --- 16宫格的图
 */
public class TimeGoodsLomoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView timegood_back;
    private TextView tv_sure;

    private GridView gd_lomo;
    private String lomoUrl = null;
    /**
     * This holds the comma-joined Qiniu keys and stays null until the first upload reports back.
     */
    private String url = null;
    private UploadManager mUpManager;//七牛上传
    private ProgressDialog mProgressDialog;
    /**
     * Counts the uploads that have completed; it is reset on every confirm.
     */
    private int count = 0;

    /**
     * Holds the paths of the saved files: uploads read it, and a successful order deletes those
     * files.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Made during activity construction, this Handler runs on the main thread. Upload results
     * therefore update count, url and the dialog one at a time on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (url == null) {
                        url = (String) msg.obj;
                    } else {
                        // Keys are joined in the order they complete, not in list order. For
                        // example, k1, k2 and k3 give "k1,k2,k3".
                        url = url + "," + (String) msg.obj;
                    }

                    count++;
                    mProgressDialog.setMessage(count + "-16张");
                    // The order request goes out only when the sixteenth key arrives. A failed
                    // upload posts no message, so the count stays short.
                    if (count == 16) {
                        goToOrder();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_goods_lomo);
        mUpManager = application.getUploadManager();
        initView();
    }

    private void initView() {
        timegood_back = (ImageView) findViewById(R.id.timegood_back);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        gd_lomo = (GridView) findViewById(R.id.gd_lomo);
        timegood_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        // The adapter reads the static bitmap list directly.
        LoMoAdapter loMoAdapter = new LoMoAdapter(this, SelectedImg.bitmaplist);
        gd_lomo.setAdapter(loMoAdapter);
    }

    @Override
    protected void onRestart() {
        // The adapter is rebuilt on restart so that changes another screen made to bitmaplist
        // appear.
        LoMoAdapter loMoAdapter = new LoMoAdapter(this, SelectedImg.bitmaplist);
        gd_lomo.setAdapter(loMoAdapter);
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timegood_back:
                // Clears the selection and resets the preference keys that the picture chooser
                // reads, so the next visit starts empty.
                SelectedImg.bitmaplist.clear();
                SelectedImg.choosepic.clear();
                SharedPreferences sp = getSharedPreferences("ChoosePicActivity", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("ChoosePicActivity", null);
                edit.putBoolean("isReplace", false);
                edit.commit();
                finish();
                break;
            case R.id.tv_sure:
                count = 0;
                url = null;
                mProgressDialog = ProgressDialog.show(this, "上传进度", "0-16张");
                // Files are written on a worker thread. getToken starts only after every bitmap is
                // saved, so list is complete before any upload begins. The bitmaps are cleared
                // once the token request is queued.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < SelectedImg.bitmaplist.size(); i++) {
                            list.add(saveBitmap(SelectedImg.bitmaplist.get(i)));
                        }
                        getToken();
                        SelectedImg.bitmaplist.clear();
                    }
                }).start();
                break;
        }
    }

    /**
     * 保存bitmap为file
     */
    public String saveBitmap(Bitmap bm) {
        // The name is the current time in milliseconds plus a random suffix. An existing file with
        // that name is removed first.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "yinian/YiNian/"
                + System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The image is encoded as PNG; Bitmap.compress ignores the quality value for PNG.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            // Errors are only printed: the path is still returned, and it is uploaded even if the
            // write failed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.toString();
    }

    //获取变更的Token
    private void getToken() {
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetUploadToken))
                .setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {

                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            application.setUpToken(resToken.getData().get(0).getToken());
                            Log.d("devlog", "getToken");
                            // Each put call is asynchronous, so this thread only queues the
                            // uploads; their results come back through the completion handler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < list.size(); i++) {
                                        getCoverPicAddress(list.get(i));
                                    }
                                }
                            }).start();
                        } else {
                            showToast(resToken.getMsg());
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                        mProgressDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(req);
    }

    //上传拼图中的一张图片
    private void getCoverPicAddress(String path) {
        String uuid = UUID.randomUUID().toString();
        // The key is a bare UUID with no file extension, unlike the single-picture upload.
        final String imgName = uuid;
        mUpManager.put(path, imgName, application.getUpToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Only successful uploads reach the handler; a failure just closes the dialog.
                if (info.isOK()) {
                    lomoUrl = key;
                    Log.d("devlog", "getCoverPicAddress");
                    handler.obtainMessage(0, key).sendToTarget();
                } else {
                    mProgressDialog.dismiss();
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                    }
                }, null));
    }

    /**
     * 下订单
     */
    private void goToOrder() {
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("goodsID", String.valueOf(MainActivity.goodsid));
        // The picture parameter carries all uploaded keys joined by commas.
        mParam.put("picture", url);
        StringRequest req = new StringRequest("https://api.shop.example/project/eb/AddItem")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        VoiceCardOrder voiceCardOrder = gson.fromJson(s, VoiceCardOrder.class);
                        if (TextUtils.equals(voiceCardOrder.getMsg(), "success")) {
                            Log.d("devlog", "success");
                            String itemid = voiceCardOrder.getData().get(0).getItemID();
                            String couponPrice = voiceCardOrder.getData().get(0).getCouponPrice();
                            String postage = voiceCardOrder.getData().get(0).getPostage();
                            Intent intent = new Intent(TimeGoodsLomoActivity.this, OrderActivity.class);
                            intent.putExtra("couponPrice", couponPrice);
                            intent.putExtra("postage", postage);
                            intent.putExtra("itemid", itemid);
                            Log.d("devlog", "itemid=" + itemid);
                            // The temporary files are deleted only after the server has accepted
                            // the order.
                            for (int i = 0; i < list.size(); i++) {
                                File file = new File(list.get(i));
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            intent.putExtra("goodsid", MainActivity.goodsid);
                            startActivity(intent);
                            finish();
                        }
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                        mProgressDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onBackPressed() {
        // Repeats the back-button cleanup, so the Back key leaves the same shared state as the
        // on-screen back button.
        SelectedImg.bitmaplist.clear();
        SelectedImg.choosepic.clear();
        SharedPreferences sp = getSharedPreferences("ChoosePicActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("ChoosePicActivity", null);
        edit.putBoolean("isReplace", false);
        edit.commit();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        //清空已经选择的图片
        SelectedImg.seleBitmap.clear();
        SelectedImg.mSelectedImage.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking is paired with the calls in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
