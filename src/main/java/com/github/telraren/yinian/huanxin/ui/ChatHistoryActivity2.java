/*
 * Shows a chat's server-side history without turning it into EMMessage objects. onCreate reads the
 * userId extra and posts it with type initialize. When the reply succeeds with a non-empty list,
 * the raw YNHistory list is stored on the application and a ChatHistoryFragment2 is added. The
 * history_null view closes the screen, and back, re-entry and permission handling follow the same
 * rules as ChatHistoryActivity.
 */
package com.github.telraren.yinian.huanxin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNHistory;
import com.github.telraren.yinian.entity.YNHistoryMessageResponse;
import com.github.telraren.yinian.huanxin.runtimepermissions.PermissionsManager;
import com.github.telraren.yinian.utils.ReqUtils;
import com.google.gson.Gson;
import com.hyphenate.util.EasyUtils;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import easeui.ui.EaseChatHistoryFragment2;

import java.util.LinkedHashMap;
import java.util.List;

public class ChatHistoryActivity2 extends BaseActivity {
    /**
     * Live instance, set in onCreate and nulled in onDestroy.
     */
    public static ChatHistoryActivity2 activityInstance;

    /**
     * Null until a non-empty history arrives, and onBackPressed branches on it.
     */
    private EaseChatHistoryFragment2 chathistoryFragment;
    String toChatUsername;
    private BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chathistory);
        application = (BaseApplication) getApplication();
        activityInstance = this;

        // Tapping the history_null view finishes the activity at any time, including when no
        // fragment was ever added.
        findViewById(R.id.history_null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Requires an extras bundle on the intent, because a null from getExtras() would throw
        // here.
        toChatUsername = getIntent().getExtras().getString("userId");
        initHistoryMessage(toChatUsername, "initialize");
    }

    private void initHistoryMessage(final String gimid,final String type) {

        // Ordered form parameters: gimid, then type.
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("gimid", gimid);
        mParam.put("type", type);
        final StringRequest req = new StringRequest(getString(R.string.CHAT_HISTORY_MESSAGE))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true){
                    @Override
                    public void onSuccess(String data, Response<String> res) {
                        // 解析响应数据
                        YNHistoryMessageResponse historyMessageResponse = new Gson().fromJson(data, YNHistoryMessageResponse.class);
                        // If parsing yields null or the code is not a success, nothing is added
                        // and no message is shown.
                        if (historyMessageResponse != null && ReqUtils.isSuccess(historyMessageResponse.getCode())) {
                            List<YNHistory> historyList = historyMessageResponse.getData();
                            if (historyList.size() != 0) {
                                // Only the raw list is stored here, and the application's
                                // EMMessage list is left untouched.
                                application.setEmHistoryList(historyList);
                                chathistoryFragment = new ChatHistoryFragment2();
                                chathistoryFragment.setArguments(getIntent().getExtras());
                                // commitAllowingStateLoss avoids the IllegalStateException that
                                // commit() throws if the reply lands after state was saved.
                                getSupportFragmentManager().beginTransaction().add(R.id.container, chathistoryFragment).commitAllowingStateLoss();
                            }
                        }
                    }
                    // 访问失败的回调
                    @Override
                    public void onFailure(HttpException e, Response<String> res) {
                        Toast.makeText(ChatHistoryActivity2.this,"访问失败，请检查网络连接状况",Toast.LENGTH_SHORT).show();
                    }
                });
        LiteHttp.newApacheHttpClient(new HttpConfig(this)).executeAsync(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 点击notification bar进入聊天页面，保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // A different or missing userId replaces this screen with a new one for the incoming
        // intent.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Without a fragment, back just finishes; afterwards ChatMemberActivity opens if EasyUtils
        // sees this as the only activity.
        if (chathistoryFragment != null)
            chathistoryFragment.onBackPressed();
        else {
            finish();
        }
        if (EasyUtils.isSingleActivity(this)) {
            Intent intent = new Intent(this, ChatMemberActivity.class);
            startActivity(intent);
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards to PermissionsManager without calling super.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
