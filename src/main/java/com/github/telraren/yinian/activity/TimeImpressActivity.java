/*
 * Shows the current group's time marks in a ListView, with an empty-state image and a button that
 * opens CreatTimeMarksActivity. Loading happens in onResume rather than onCreate: it registers
 * MyReceiver, calls initData to post the group ID from application.getCurGid(), and then calls
 * initView to bind the views used by the response callback. Broadcasts with the actions
 * "timemarks", "modifyTimeMarks" or "deleteTimeMarks" each trigger a reload. Code 0 shows the list
 * and stores "TimeImpressNoExist" as false through SpUtils. Code 1012 stores true, shows the
 * server message and closes the screen. onPause broadcasts "record" with the time spent on the
 * screen.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TimeMarksAdapter;
import com.github.telraren.yinian.bean.TimeMarks;
import com.github.telraren.yinian.util.SpUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;

public class TimeImpressActivity extends BaseActivity {

    private TextView creat_time;
    private ListView time_mark_list;
    private ImageView iv_back, iv_null;
    /**
     * Set in onResume and read in onPause to measure the visible time.
     */
    private long fristTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_impress);
    }

    @Override
    public void onResume() {
        super.onResume();
        registBroadcastReceiver();
        // initData only sends the request; iv_null and time_mark_list are used in its callback,
        // and initView binds them right after this call.
        initData(false);
        initView();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        fristTime = System.currentTimeMillis();
    }

    private void registBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("timemarks");
        intentFilter.addAction("modifyTimeMarks");
        intentFilter.addAction("deleteTimeMarks");
        registerReceiver(MyReceiver, intentFilter);
    }

    private void initData(final boolean refresh) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // The request is scoped to the group that the application object currently reports.
        mParam.put("groupid",String.valueOf(application.getCurGid() ));

        StringRequest req = new StringRequest(getString(R.string.BASE_URL)+getString(R.string.ynShowTimeMarks))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>() {

                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        TimeMarks timeMarks = gson.fromJson(s, TimeMarks.class);
                        // Code 0 is the only success case; codes other than 0 and 1012 leave the
                        // screen as it is.
                        if (timeMarks.getCode()==0){
                            List<TimeMarks.DataBean> data = timeMarks.getData();
                            // An empty list shows iv_null; any entries hide it.
                            if (data.size()==0){
                                iv_null.setVisibility(View.VISIBLE);
                            }else {
                                iv_null.setVisibility(View.GONE);
                            }
                            // A new adapter is built on every load, so each reload replaces the
                            // whole list contents.
                            TimeMarksAdapter timeMarksAdapter = new TimeMarksAdapter(TimeImpressActivity.this, data);
                            time_mark_list.setAdapter(timeMarksAdapter);
                            SpUtils.put(TimeImpressActivity.this,"TimeImpressNoExist",false);
                        }else if (timeMarks.getCode()==1012 ){
                            // Code 1012 records in SpUtils that no time marks exist, then shows
                            // the server message and closes this screen.
                            SpUtils.put(TimeImpressActivity.this,"TimeImpressNoExist",true);
                            showToast(timeMarks.getMsg());
                            finish();
                        }

                        // Handling above runs first; the base listener is called afterwards with
                        // the same data.
                        super.onSuccess(s, response);
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                    }
                });
        liteHttp.executeAsync(req);

    }

    private void initView() {


        creat_time = (TextView) findViewById(R.id.creat_time);
        time_mark_list = (ListView) findViewById(R.id.time_mark_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_null = (ImageView) findViewById(R.id.iv_null);

        // Visible until a load returns a non-empty list, so the empty-state image is the default.
        iv_null.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        creat_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New marks are created on the next screen; when that screen sends one of the
                // listened-for broadcasts, this list reloads.
                startActivity(new Intent(TimeImpressActivity.this,CreatTimeMarksActivity.class));
            }
        });

    }
    /**
     * Registered in onResume and unregistered in onDestroy; each of its three actions leads to the
     * same reload.
     */
    BroadcastReceiver MyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "timemarks":
                    initData(true);
                    break;
                case "modifyTimeMarks":
                    initData(true);
                    break;
                case "deleteTimeMarks":
                    initData(true);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver no longer refers to this finished
        // activity.
        unregisterReceiver(MyReceiver);
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        Intent intent = new Intent("record");
        intent.putExtra("key","纪念日_3");
        // Elapsed milliseconds since onResume, narrowed to int, are sent under the key "纪念日_3".
        intent.putExtra("value",new Long(System.currentTimeMillis()-fristTime).intValue());
        sendBroadcast(intent);
    }
}
