package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MsgZanListAdapter;
import com.github.telraren.yinian.bean.MsgZan;
import com.github.telraren.yinian.entity.MsgZanResponse;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yn_activity_msgcomment)
public class MessageZanActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.tip)
    private TextView tip;
    private List<MsgZan> msgList = new ArrayList<>();
    private MsgZanListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        title.setText("点赞消息");
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgZanListAdapter(this, msgList);
        rv_list.setAdapter(adapter);
        noticeServiceInit();
    }

    private void noticeServiceInit() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", String.valueOf(application.getCurID()));
        liteHttp.executeAsync(new StringRequest("https://api.service.example/YinianProject/msgCenter/getAllLikes")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        MsgZanResponse msgZanResponse = gson.fromJson(s, MsgZanResponse.class);
                        if (msgZanResponse != null && msgZanResponse.getCode() == 0) {
                            if (msgZanResponse.getData().size() > 0) {
                                msgList.addAll(msgZanResponse.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                tip.setText("暂无数据");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        super.onFailure(e, response);
                    }
                }));
    }

    @Event(R.id.iv_back)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
