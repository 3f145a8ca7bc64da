/*
 * Lets the user change the current album's cover by picking one of the server's default covers, or
 * opens the upload screen for a custom one. On start it fetches the default cover list into a
 * grid. A tap posts the chosen file name with the album's group id; on success it updates the
 * cached album in YNSingleton, broadcasts the change and closes. The album is read from the
 * singleton once in initView, so it must be set before this screen opens.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlertCoverAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNAlertCover;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.entity.YNAlertCoverResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.view.NoScrollGridView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 相簿封面设置Activity
 */
public class AlertAlbumCoverActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.alertcover_sv)
    private ScrollView alertcover_sv;
    @ViewInject(R.id.alertcover_gd)
    private NoScrollGridView alertcover_gd;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private List<YNAlertCover> ynAlertCovers = new ArrayList<>();
    private AlertCoverAdapter mAdapter;
    private YNAlbum curAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_alert_cover);
        x.view().inject(this);
        initView();
    }


    /**
     * Builds the grid and its adapter before starting the request, so the response has an adapter
     * to notify.
     */
    private void initView() {
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_alertcover_add).setOnClickListener(this);
        mAdapter = new AlertCoverAdapter(AlertAlbumCoverActivity.this, ynAlertCovers);
        alertcover_gd.setFocusable(false);
        alertcover_gd.setAdapter(mAdapter);
        alertcover_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String acurl = ynAlertCovers.get(position).getAcurl();
                // Keeps only the text after the last slash: for example, ".../covers/c3.jpg" gives
                // "c3.jpg". With no slash the index is -1, so the whole string is used. Searching
                // from the full length is the same as a plain lastIndexOf.
                String beforeurl = acurl.substring(acurl.lastIndexOf("/", acurl.length()) + 1);
                doBgPost(beforeurl);
            }
        });
        noticeServiceInit();
    }

    /**
     * Posts the album's group id and the chosen file name as parameters; LinkedHashMap keeps them
     * in insertion order.
     */
    private void doBgPost(final String beforeurl) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("groupID", String.valueOf(curAlbum.getGroupid()));
        map.put("url", beforeurl);
        StringRequest request = new StringRequest("https://api.photoapp.example/YinianProject/app/ModifyGroupPic").setMethod(HttpMethods.Post).setParamMap(map).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                Log.i("AlertAlbumCover", "doBgPost==>" + s);
                // Success is judged from the raw response text. The cached album's cover is set by
                // joining the CDN prefix with the same file name, so screens reading the singleton
                // show the new cover without refetching. The ALERTGPIC broadcast tells any
                // registered listeners to refresh.
                if (ReqUtils.ReqisSucess(s)) {
                    YNSingleton.getInstance().getCurAlbum().setGpic("http://cdn.photoapp.example/" + beforeurl);
                    sendBroadcast(new Intent("com.github.telraren.ALERTGPIC"));
                    showShortToast("修改成功");
                    finish();
                } else {
                    showShortToast("修改失败");
                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                showShortToast("访问失败，请检查网络连接状况");
            }
        });
        liteHttp.executeAsync(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the upload screen with a slide-up animation and finishes this one, so going
            // back from the upload screen does not return here.
            case R.id.iv_alertcover_add:
                intent2Activity(UploadAlbumCoverActivity.class);
                overridePendingTransition(R.anim.slide_bottom_in, 0);
                finish();
        }
    }

    /**
     * Loads the default covers. Only a non-null response with a success code replaces the list;
     * otherwise the grid keeps what it had. Scrolling to the top afterwards resets the position
     * after the grid has grown.
     */
    private void noticeServiceInit() {
        StringRequest request = new StringRequest("https://api.photoapp.example/YinianProject/newh5/getAllDefaultAlbumCover").setMethod(HttpMethods.Post).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNAlertCoverResponse ynAlertCoverResponse = gson.fromJson(s, YNAlertCoverResponse.class);
                if (ynAlertCoverResponse != null && ReqUtils.isSuccess(ynAlertCoverResponse.getCode())) {
                    ynAlertCovers.clear();
                    ynAlertCovers.addAll(ynAlertCoverResponse.getData());
                    mAdapter.notifyDataSetChanged();
                    alertcover_sv.scrollTo(0, 0);
                }
            }
        });
        liteHttp.executeAsync(request);
    }

    /**
     * Analytics page start and session resume, matched by the end and pause calls in onPause
     * below.
     */
    @Override
    public void onResume() {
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
