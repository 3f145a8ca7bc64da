/*
 * Shows the pictures of the current status full-screen in a looping pager. onCreate first reads
 * the status from the shared singleton, then builds one comma-joined list of resized image URLs
 * and posts it to the GetDownloadToken endpoint. The reply's "url" string is split back on commas
 * into one entry per page, and only then does the pager get its adapter. Until the async reply
 * arrives the pager has no adapter; a network failure only shows a toast. Glide's memory cache is
 * cleared when the screen is destroyed.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TimeCardpicBigAdapter;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.YNUrlHelper;
import com.github.telraren.yinian.view.LoopViewPager;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 时间贺卡图片放大浏览
 */

public class TimeCardBigPicActivity extends BaseActivity {
    /**
     * Set from the singleton in initDatas; initUrl reads its URL list, so it must be non-null
     * before initView runs.
     */
    private YNStatus mCurStatus;
    private LoopViewPager adViewPager;
    /**
     * Filled by the download-token reply, one URI per pager page; entries are appended and never
     * cleared.
     */
    private List<String> tempUris = new ArrayList<>();
    private TimeCardpicBigAdapter timeCardpicbigAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_timecard_bigpic);
        // initDatas must come first, because initView starts the request that reads mCurStatus.
        initDatas();
        initView();
    }

    private void initDatas() {
    mCurStatus = YNSingleton.getInstance().getCurStatus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initView() {
        adViewPager= (LoopViewPager) findViewById(R.id.id_loopviewpager);
        initUrl();
    }
    /**
     * 高清图下载
     */
    private void initUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mCurStatus.getUrl().size(); i++) {
            // Keeps each URL up to and including its first "?" and passes that with 480 to the
            // helper; e.g. "a/b.jpg?x=1" becomes "a/b.jpg?" before resizing.
            String helpurl = YNUrlHelper.getTimeCardUrl(mCurStatus.getUrl().get(i).substring(0,mCurStatus.getUrl().get(i).indexOf("?") +1),480);
            stringBuilder.append(helpurl).append(",");
        }
        // Drops the trailing comma, e.g. "u1,u2," becomes "u1,u2"; this relies on at least one URL
        // having been appended.
        String posturl = stringBuilder.toString().substring(0,stringBuilder.toString().lastIndexOf(","));
        initposturl(posturl);
    }
    private void initposturl(String url) {
        LinkedHashMap<String,String> mParam = new LinkedHashMap<String,String>();
        mParam.put("url",url);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + "GetDownloadToken")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true,false,true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.toString());
                            if (ReqUtils.isSuccess(jsonObject.optString("code"))) {
                                // The reply is expected to hold the same comma-joined form in
                                // data[0].url; a missing array or object makes this throw, which
                                // the catch below swallows, leaving the pager empty.
                                String[] data = jsonObject.optJSONArray("data").optJSONObject(0).optString("url").split(",");
                                for (int i = 0; i < data.length; i++) {
                                    tempUris.add(data[i]);
                                }
                                timeCardpicbigAdapter = new TimeCardpicBigAdapter(TimeCardBigPicActivity.this, tempUris);
                                adViewPager.setAdapter(timeCardpicbigAdapter);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // On failure no adapter is set, so the pager stays blank.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Glide's in-memory cache of the large images held by this screen.
        Glide.get(this).clearMemory();
        System.gc();
    }
    public void onResume() {
        super.onResume();
        // Page start/end and resume/pause are paired so the analytics session brackets this
        // screen's visible time.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
