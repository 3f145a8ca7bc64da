/*
 * Lets the user ask to join an album by typing or pasting an invite code and sending it to the
 * server. The confirm button first rejects an empty field. It then calls doJoinGroup, which runs
 * doCheack: a fixed code word is diverted to the web screen, and any other code is sent by POST
 * with the user id. The server's JSON reply decides the outcome: a success toast and closing, no
 * visible reaction, or the server's own message. A network failure shows a generic toast instead.
 */
package com.github.telraren.yinian.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入相册
 */

public class ApplyJoinActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_space_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyjoin);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_sure).setOnClickListener(this);
        findViewById(R.id.tv_more_introduce).setOnClickListener(this);
        et_space_code = (EditText) findViewById(R.id.et_space);
        // A long press replaces the field with the trimmed clipboard text when there is any and
        // does nothing when the clipboard is empty. Returning false leaves the event unconsumed,
        // so the field's own long-click handling can still run.
        et_space_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (cmb.getText() != null) {
                    String text = cmb.getText().toString().trim();
                    et_space_code.setText(text);
                    showToast("粘贴成功");
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // An input of only spaces trims to empty and is stopped here with a toast, before
                // any request is built.
                String groupName = et_space_code.getText().toString().trim();
                if (StringUtils.isEmpty(groupName)) {
                    showToast("请输入空间名称");
                } else {
                    doJoinGroup();
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more_introduce:
                intent2Activity(MoreIntroduceActivity.class);
                break;
        }
    }

    /**
     * Returns true only when the request should be sent. An empty code gives false with a toast;
     * the one fixed code word gives false after opening YNWebActivity and closing this screen.
     */
    private boolean doCheack() {
        boolean mReturn = false;
        String mCode = et_space_code.getText().toString().trim();
        if (mCode.length() <= 0) {
            showToast("请输入正确邀请码");
            return mReturn;
        }
        if (mCode.equals("天使")) {
            intent2Activity(YNWebActivity.class);
            finish();
        } else {
            mReturn = true;
        }
        return mReturn;
    }

    private void doJoinGroup() {
        if (doCheack()) {
            // 提交加入申请
            LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
            mParam.put("userid", String.valueOf(application.getCurID()));
            mParam.put("inviteCode", et_space_code.getText().toString().trim());
            // The URL is the BASE_URL resource joined with the ynApplyGroup resource, and the user
            // id and trimmed code go as POST parameters.
            StringRequest req = new StringRequest(getString(R.string.BASE_URL)
                    + getString(R.string.ynApplyGroup)).setMethod(HttpMethods.Post)
                    .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {

                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            int code = 0;
                            String msg = "";
                            JSONObject res = null;
                            try {
                                // A body that is not JSON or lacks an integer "code" ends here
                                // with a failure toast; "msg" is optional and stays empty when
                                // missing.
                                res = new JSONObject(s);
                                code = res.getInt("code");
                                msg = res.optString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("申请提交失败，请稍后重试");
                                return;
                            }

                            // Code 0 means accepted: a toast, then this screen closes. Code 2000
                            // is passed over with no toast and the screen stays open. Any other
                            // code shows the server's msg, which may be empty.
                            switch (code) {
                                case 0:
                                    showToast("申请已提交,请等待回信");
                                    ApplyJoinActivity.this.finish();
                                    break;
                                case 2000:
                                    break;
                                default:
                                    showToast(msg);
                                    break;

                            }
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            showToast("访问失败，请检查网络连接状况");
                        }

                    });
            //执行异步请求
            liteHttp.executeAsync(req);
        }
    }


}
