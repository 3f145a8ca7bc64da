/*
 * Loads a ranked list for the current group from GetPublishList and shows it in a vertical
 * RecyclerView. initView shows a progress dialog and sends a single request. A successful response
 * replaces the contents of photoPaihangList, the list the adapter was built with, and the dialog
 * is dismissed after any response or failure. The request asks for at most 100 entries and there
 * is no paging.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumPhotoPaihangAdapter;
import com.github.telraren.yinian.bean.YNPhotoPaihang;
import com.github.telraren.yinian.entity.YNPhotoPaihangResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.view.ProgressDrawableAlertDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 相册照片排行榜
 */
public class AlbumPhotoPaihangActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rv_photopaihang)
    private RecyclerView rv_photopaihang;
    /**
     * The adapter holds this same instance, so filling it and then calling notifyDataSetChanged
     * updates the screen.
     */
    private List<YNPhotoPaihang> photoPaihangList = new ArrayList<>();
    private AlbumPhotoPaihangAdapter mAdapter;
    private ProgressDrawableAlertDialog progressDrawableAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_photo_paihang);
        x.view().inject(this);
        initView();
    }


    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        rv_photopaihang.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new AlbumPhotoPaihangAdapter(photoPaihangList);
        rv_photopaihang.setAdapter(mAdapter);
        // The RecyclerView's own size does not depend on its content, so adapter changes do not
        // force a relayout of the view itself.
        rv_photopaihang.setHasFixedSize(true);

        // Shown before the request and dismissed in both callbacks, so it cannot outlive a
        // finished request.
        progressDrawableAlertDialog = new ProgressDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        noticeServiceInit();
    }


    private void noticeServiceInit() {
        String url = "https://api.albumapp.example/YinianProject/app/GetPublishList";
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupid", String.valueOf(application.getCurGid()));
        mParam.put("uid", String.valueOf(application.getCurID()));
        // Caps the reply at 100 entries; this is the only load, so anything beyond that is never
        // shown.
        mParam.put("searchLimit", String.valueOf(100));
        StringRequest sr = new StringRequest(url).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String t, Response<String> r) {
                        YNPhotoPaihangResponse photoPaihangResponse = gson.fromJson(t, YNPhotoPaihangResponse.class);
                        // A null parse or a non-success code keeps the previous list, but the
                        // dialog is still dismissed below.
                        if (photoPaihangResponse != null && ReqUtils.isSuccess(photoPaihangResponse.getCode())) {
                            // Clearing before adding means a repeat call replaces the entries
                            // rather than duplicating them.
                            photoPaihangList.clear();
                            photoPaihangList.addAll(photoPaihangResponse.getData());
                            mAdapter.notifyDataSetChanged();
                        }
                        progressDrawableAlertDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> r) {
                        progressDrawableAlertDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(sr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same class name, so time spent on this screen
        // is recorded.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
