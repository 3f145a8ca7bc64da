/*
 * Lets the user pick among their other albums, leaving out the current group, when photos are
 * transferred. After the views are injected and the list is set up, noticeServiceInit posts the
 * user id and keeps every returned album whose group id differs from application.getCurGid(). It
 * then shows those albums, or closes with a toast when none remain. Selections live in static
 * collections on TransferAlbumListAdapter that are shared with the adapter, so the select-all
 * button writes into them directly. Both ways out send the same broadcast action.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TransferAlbumListAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.util.ReqUtils;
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
 * 转移照片时要选择一些已有的圈子，当前圈子不会出现在列表当中
 */
public class TransferAlbumListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fields marked ViewInject stay null until x.view().inject(this) runs in onCreate.
     */
    @ViewInject(R.id.rv_albumlist)
    private RecyclerView rv_albumlist;
    @ViewInject(R.id.topselect_all)
    private LinearLayout topselect_all;//上方的全选框

    @ViewInject(R.id.iv_topselect_all)
    private ImageView iv_topselect_all;
    @ViewInject(R.id.tv_topselect_all)
    private TextView tv_topselect_all;
    private List<YNAlbum> YNAlbumlist = new ArrayList<>();
    private TransferAlbumListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_transfer_albumlist);
        // Must run after setContentView so the ids resolve in the inflated layout, and before
        // initView, which uses the injected fields at once.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        topselect_all.setOnClickListener(this);

        rv_albumlist.setLayoutManager(new LinearLayoutManager(TransferAlbumListActivity.this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new TransferAlbumListAdapter(TransferAlbumListActivity.this, YNAlbumlist);
        rv_albumlist.setAdapter(mAdapter);
        rv_albumlist.setHasFixedSize(true);
        //1.初始化
        noticeServiceInit();
    }

    private void noticeServiceInit() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("userid", String.valueOf(application.getCurID()));
        StringRequest jsonRequest = new StringRequest("https://api.memories.example/YinianProject/app/GetSynchronizeSpaceList")
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("xjs", "GetSynchronizeSpaceList===>" + s);
                        YNAlbumResponse YNAlbumResponse = gson.fromJson(s, YNAlbumResponse.class);
                        if (YNAlbumResponse != null && ReqUtils.isSuccess(YNAlbumResponse.getCode())) {
                            List<YNAlbum> data = YNAlbumResponse.getData();//回传的数据
                            //获取相应的值
                            for (int i = 0; i < data.size(); i++) {
                                // An album carrying the current group id is skipped: a reply of A,
                                // B and the current album lists only A and B.
                                if (data.get(i).getGroupid() != application.getCurGid()) {//屏蔽掉当前的GID对象
                                    YNAlbumlist.add(data.get(i));
                                }
                            }
                            if (YNAlbumlist.size() > 0) {//更新UI
                                mAdapter.notifyDataSetChanged();
                                // The select-all icon starts out checked only when the static
                                // selection already holds as many group ids as there are listed
                                // albums, for example after an earlier select-all.
                                if (TransferAlbumListAdapter.mSelectedGroupid.size() == YNAlbumlist.size()) {
                                    iv_topselect_all.setImageResource(R.drawable.icon_selected_after);
                                } else {
                                    iv_topselect_all.setImageResource(R.drawable.icon_selected_before);
                                }
                            } else {//提示没有数据可同步
                                // When filtering leaves nothing, the screen closes at once. A
                                // failure code or an unparsable reply does nothing and leaves the
                                // list empty.
                                Toast.makeText(TransferAlbumListActivity.this, "没有可同步的圈子", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }
                });
        liteHttp.executeAsync(jsonRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        //友盟统计activity
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        //友盟统计activity
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // The same action is broadcast from the back icon too, so listeners hear it however the
        // screen is left. Here super is not called, and the activity finishes itself.
        sendBroadcast(new Intent("com.github.telrarenUPDATETRANSFERTX"));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                // finish only schedules the close, so this broadcast, placed after it, is still
                // sent.
                sendBroadcast(new Intent("com.github.telrarenUPDATETRANSFERTX"));
                break;
            case R.id.topselect_all://全选
                iv_topselect_all.setImageResource(R.drawable.icon_selected_after);
                tv_topselect_all.setTextColor(Color.parseColor("#000000"));
                // Select-all replaces the selection rather than adding to it. Both static
                // collections are cleared and refilled in list order with each album's group id
                // and name as strings, which keeps the two collections index-aligned.
                TransferAlbumListAdapter.mSelectedGroupid.clear();//清空所有集合的圈子数据
                TransferAlbumListAdapter.mSelectedGname.clear();
                for (int i = 0; i < YNAlbumlist.size(); i++) {
                    TransferAlbumListAdapter.mSelectedGroupid.add(String.valueOf(YNAlbumlist.get(i).getGroupid()));
                    TransferAlbumListAdapter.mSelectedGname.add(String.valueOf(YNAlbumlist.get(i).getGname()));
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
