/*
 * Lets the user add or edit a text remark for the item named by the "aid" extra, starting from the
 * "remark" extra. initView fills the title and editor from that remark and keeps an input icon and
 * a character counter in step with the text. Pressing save posts the text through beizhuContent.
 * On a zero result code the saved text is broadcast under the "updateBeiZhuContent" action and the
 * screen closes.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PersonalCloudbeizhuActivity extends BaseActivity implements View.OnClickListener {
    private TextView per_beizhu_title, per_beizhu_save;
    private EditText per_beizhu_edit;
    private ImageView shuru_icon;
    private TextView per_beizhu_edit_tip;
    /**
     * Both are read from the launching Intent in onCreate and may be null if the caller left the
     * extra out.
     */
    private String remark, aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_personalcloud_beizhu);

        // Read before initView, because initView branches on whether remark is empty.
        remark = getIntent().getStringExtra("remark");
        aid = getIntent().getStringExtra("aid");
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        per_beizhu_title = ((TextView) findViewById(R.id.per_beizhu_title));
        per_beizhu_save = ((TextView) findViewById(R.id.per_beizhu_save));
        per_beizhu_edit = ((EditText) findViewById(R.id.per_beizhu_edit));
        shuru_icon = ((ImageView) findViewById(R.id.shuru_icon));
        per_beizhu_edit_tip = ((TextView) findViewById(R.id.per_beizhu_edit_tip));
        per_beizhu_save.setOnClickListener(this);
        // A null or empty remark selects add mode with the input icon shown. Otherwise the old
        // text is loaded and the counter starts at its length, e.g. a 12-character remark shows
        // "12/100".
        if (StringUtils.isEmpty(remark)) {
            shuru_icon.setVisibility(View.VISIBLE);

            per_beizhu_title.setText("添加备注");
        } else {
            per_beizhu_edit.setText(remark);

            per_beizhu_title.setText("编辑备注");

            shuru_icon.setVisibility(View.GONE);
            // Set by hand because the watcher is registered below this setText, so loading the old
            // remark does not reach afterTextChanged.
            per_beizhu_edit_tip.setText(remark.length() + "/100");
        }

        per_beizhu_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows only while the field is empty, and the counter is recomputed on
                // each edit, e.g. typing into an empty field once gives "1/100".
                if (s.length() <= 0) {
                    shuru_icon.setVisibility(View.VISIBLE);
                } else {
                    shuru_icon.setVisibility(View.GONE);
                }
                per_beizhu_edit_tip.setText(s.toString().length() + "/100");
            }
        });
    }

    /**
     * Sends the current user id, aid and the given text as a POST; the result arrives later on the
     * listener, not as a return value.
     */
    private void beizhuContent(final String remarkContent) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("aid", aid);
        params.put("remark", remarkContent);
        StringRequest request = new StringRequest("https://api.backend.example/YinianProject/personal/SetUserPhotoRemark")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String result, Response<String> response) {
                        JSONObject object;
                        try {
                            object = new JSONObject(result);
                            int ret = object.optInt("code");
                            // Only code 0 counts as success; any other code leaves the screen open
                            // with no message.
                            if (ret == 0) {
                                // The broadcast carries the text that was sent, not a fresh read
                                // of the field, so listeners get exactly what the server stored.
                                sendBroadcast(new Intent("updateBeiZhuContent").putExtra("content", remarkContent));
                                showShortToast("成功");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // Network or HTTP failures keep the screen open so the user can save
                        // again.
                        showShortToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(request);
    }

    @Override
    public void onClick(View v) {
        String content;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.per_beizhu_save:
                content = per_beizhu_edit.getText().toString();
                // An empty field still sends a request, with an empty remark.
                beizhuContent(content == null ? "" : content);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause so analytics sees matching start and end
        // calls.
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
