/*
 * Shows the list of events in which the current user was mentioned. On create it sets the title,
 * binds a RecyclerView to a list shared with its adapter, and posts the current user id to the
 * server. A successful reply with data is appended to that list and the adapter is notified, while
 * a successful empty reply shows a "no data" tip. The back icon closes the screen, and resume and
 * pause report page timing to analytics.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MsgAiteListAdapter;
import com.github.telraren.yinian.bean.MsgAite;
import com.github.telraren.yinian.entity.MsgAiteResponse;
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

/**
 * xUtils sets this layout as the content view when x.view().inject(this) runs in onCreate.
 */
@ContentView(R.layout.yn_activity_msgcomment)
public class MessageAiteActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.tip)
    private TextView tip;
    private MsgAiteListAdapter adapter;

    /**
     * The adapter holds this same list, so adding to it and calling notifyDataSetChanged is what
     * updates the screen.
     */
    private List<MsgAite> msgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the layout and views; must run before title and rv_list are used below.
        x.view().inject(this);
        title.setText("谁@了我");
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAiteListAdapter(this, msgList);
        rv_list.setAdapter(adapter);

        noticeServiceInit();
    }

    private void noticeServiceInit() {
        LinkedHashMap mParam = new LinkedHashMap();
        // The current user id is sent as a string.
        mParam.put("userId", String.valueOf(application.getCurID()));
        StringRequest request = new StringRequest("https://api.memorybook.example/YinianProject/msgCenter/getRemindEvents")
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> res) {
                        MsgAiteResponse response = gson.fromJson(s, MsgAiteResponse.class);
                        // Only code 0 counts as success; a null reply or any other code leaves the
                        // list and tip as they are.
                        if (response != null && response.getCode() == 0) {
                            if (response.getData().size() > 0) {
                                // Appends rather than replaces, so a second call would add the
                                // same items again.
                                msgList.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                tip.setText("暂无数据");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> res) {
                        super.onFailure(e, res);
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * xUtils binds this handler to clicks on the back icon; the switch only reacts to that id.
     */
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
        // Paired with onPageEnd in onPause under the same class name.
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
