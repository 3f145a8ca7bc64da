package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.JIfenHistoryListAdapter;
import com.github.telraren.yinian.bean.YNJiFenHistory;
import com.github.telraren.yinian.entity.YNJiFenHistoryResponse;
import com.github.telraren.yinian.ynlist.EndlessRecyclerOnScrollListener;
import com.github.telraren.yinian.ynlist.LoadingFooter;
import com.github.telraren.yinian.ynlist.RecyclerViewStateUtils;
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
public class MessageJifenActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_jifenhistory;
    @ViewInject(R.id.tip)
    private TextView tip;

    private List<YNJiFenHistory> ynJiFenHistories = new ArrayList<>();
    private JIfenHistoryListAdapter jIfenHistoryListAdapter;
    private int pagenum = 1;
    private boolean isBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        title.setText("积分消息");
        rv_jifenhistory.setLayoutManager(new LinearLayoutManager(this));
        jIfenHistoryListAdapter = new JIfenHistoryListAdapter(MessageJifenActivity.this, ynJiFenHistories);
        rv_jifenhistory.setAdapter(jIfenHistoryListAdapter);
        rv_jifenhistory.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                if (isBottom) {
                    return;
                }
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_jifenhistory);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(MessageJifenActivity.this, rv_jifenhistory, 10, LoadingFooter.State.Loading, null);
                if (ynJiFenHistories.size() < 10) {
                    return;
                }
                rv_jifenhistory.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagenum++;
                        historyReceivePoints();
                    }
                }, 500);
            }
        });
        historyReceivePoints();
    }

    private void historyReceivePoints() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("pagenum", String.valueOf(pagenum));
        liteHttp.executeAsync(new StringRequest("https://api.service.example/YinianProject/points/historyReceivePoints")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNJiFenHistoryResponse ynJiFenHistoryResponse = gson.fromJson(s, YNJiFenHistoryResponse.class);
                        if (ynJiFenHistoryResponse.getCode() == 0) {
                            if (ynJiFenHistoryResponse.getData().size() == 0 && ynJiFenHistories.size() == 0) {
                                tip.setText("暂无数据");
                                return;
                            }
                            tip.setText("");
                            ynJiFenHistories.addAll(ynJiFenHistoryResponse.getData());
                            jIfenHistoryListAdapter.notifyDataSetChanged();
                            if (ynJiFenHistoryResponse.getData().size() == 0) {
                                isBottom = true;
                                RecyclerViewStateUtils.setFooterViewState(MessageJifenActivity.this, rv_jifenhistory, 10, LoadingFooter.State.TheEnd, null);
                            } else {
                                RecyclerViewStateUtils.setFooterViewState(rv_jifenhistory, LoadingFooter.State.Normal);
                            }
                        } else {
                            pagenum--;
                            RecyclerViewStateUtils.setFooterViewState(rv_jifenhistory, LoadingFooter.State.Normal);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        pagenum--;
                        RecyclerViewStateUtils.setFooterViewState(rv_jifenhistory, LoadingFooter.State.Normal);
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
