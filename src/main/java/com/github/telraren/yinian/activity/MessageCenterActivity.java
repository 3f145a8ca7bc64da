package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.MsgCenter;
import com.github.telraren.yinian.entity.YNMsgCenterResponse;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yn_activity_msgcenter)
public class MessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        showMessageNum();
    }

    @ViewInject(R.id.ic_msg_comment_red)
    ImageView ic_msg_comment_red;
    @ViewInject(R.id.ic_msg_zan_red)
    ImageView ic_msg_zan_red;
    @ViewInject(R.id.ic_msg_jifen_red)
    ImageView ic_msg_jifen_red;
    @ViewInject(R.id.ic_msg_aite_red)
    ImageView ic_msg_aite_red;

    @Event({R.id.iv_back, R.id.msg_comment, R.id.msg_zan, R.id.msg_jifen, R.id.msg_aite})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.msg_comment:
                ic_msg_comment_red.setVisibility(View.GONE);
                readMsg("pl");
                intent2Activity(MessageCommentActivity.class);
                break;
            case R.id.msg_zan:
                ic_msg_zan_red.setVisibility(View.GONE);
                readMsg("dz");
                intent2Activity(MessageZanActivity.class);
                break;
            case R.id.msg_jifen:
                ic_msg_jifen_red.setVisibility(View.GONE);
                readMsg("jf");
                intent2Activity(MessageJifenActivity.class);
                break;
            case R.id.msg_aite:
                ic_msg_aite_red.setVisibility(View.GONE);
                readMsg("tx");
                intent2Activity(MessageAiteActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent("com.github.telraren.SHOWMESSAGENUM"));
    }

    private void readMsg(String msgType) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", String.valueOf(application.getCurID()));
        params.put("msgType", msgType);
        liteHttp.executeAsync(new StringRequest("https://api.service.example/YinianProject/msgCenter/readMsg")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("xjs", "readMsg==》" + s);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        super.onFailure(e, response);
                    }
                }));
    }

    private void showMessageNum() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", String.valueOf(application.getCurID()));
        Log.i("xjs", "uuuuu===>" + application.getCurID());
        liteHttp.executeAsync(new StringRequest("https://api.service.example/YinianProject/msgCenter/getAllMsgStatus")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNMsgCenterResponse ynMsgCenterResponse = gson.fromJson(s, YNMsgCenterResponse.class);
                        if (ynMsgCenterResponse != null && ynMsgCenterResponse.getCode() == 0) {
                            Log.i("xjs", "showMessageNum==》" + s);
                            MsgCenter datum = ynMsgCenterResponse.getData().get(0);
                            if (datum.getPl() != 0)
                                ic_msg_comment_red.setVisibility(View.VISIBLE);
                            else
                                ic_msg_comment_red.setVisibility(View.GONE);
                            if (datum.getDz() != 0)
                                ic_msg_zan_red.setVisibility(View.VISIBLE);
                            else
                                ic_msg_zan_red.setVisibility(View.GONE);
                            if (datum.getJf() != 0)
                                ic_msg_jifen_red.setVisibility(View.VISIBLE);
                            else
                                ic_msg_jifen_red.setVisibility(View.GONE);
                            if (datum.getTx() != 0)
                                ic_msg_aite_red.setVisibility(View.VISIBLE);
                            else
                                ic_msg_aite_red.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        super.onFailure(e, response);
                    }
                }));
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
        sendBroadcast(new Intent("com.github.telraren.SHOWMESSAGENUM"));
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
