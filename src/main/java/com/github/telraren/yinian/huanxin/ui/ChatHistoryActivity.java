/*
 * Loads a chat's stored history from the server and shows it in a history fragment. onCreate takes
 * the conversation id from the userId extra and posts it with type initialize. The success
 * callback turns each text record into an EMMessage, stores both the raw and converted lists on
 * the application object, and only then adds the fragment. A static field exposes the live
 * instance until onDestroy. Back presses go to the fragment or finish the screen, notification
 * re-entry may restart the screen, and permission results go to PermissionsManager.
 */
package com.github.telraren.yinian.huanxin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.Ext;
import com.github.telraren.yinian.bean.YNHistory;
import com.github.telraren.yinian.entity.YNHistoryMessageResponse;
import com.github.telraren.yinian.huanxin.runtimepermissions.PermissionsManager;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EasyUtils;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import easeui.ui.EaseChatHistoryFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatHistoryActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so other code sees null once this screen is gone.
     */
    public static ChatHistoryActivity activityInstance;

    /**
     * Stays null until the history request succeeds with a non-empty list, and onBackPressed
     * branches on that.
     */
    private EaseChatHistoryFragment chathistoryFragment;
    /**
     * Conversation id from the launching intent; it is also the gimid parameter and the target of
     * every rebuilt message.
     */
    String toChatUsername;
    private BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chathistory);
        application = (BaseApplication) getApplication();
        activityInstance = this;
        // Precondition: the intent must carry an extras bundle, because getExtras() returns null
        // without one and this line would throw.
        toChatUsername = getIntent().getExtras().getString("userId");
        initHistoryMessage(toChatUsername, "initialize");
    }

    /**
     * Posts gimid and type as form parameters to the CHAT_HISTORY_MESSAGE URL, and nothing is
     * shown until the callback finishes.
     */
    private void initHistoryMessage(final String gimid,final String type) {

        Log.i("xjs","gimid==>"+gimid);
        // LinkedHashMap keeps gimid ahead of type in the parameter order.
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
                        // If parsing yields null (an empty body) or the code is not a success, the
                        // screen is left without a fragment.
                        if (historyMessageResponse != null && ReqUtils.isSuccess(historyMessageResponse.getCode())) {
                            List<YNHistory> historyList = historyMessageResponse.getData();
                            List<EMMessage> emMessageList = new ArrayList<>();
                            // An empty list also skips adding the fragment, so back then simply
                            // finishes.
                            if (historyList.size() != 0) {
                                for (int i = 0; i < historyList.size(); i++) {
                                    YNHistory ynHistory = historyList.get(i);
                                    // Only the first body of each payload is read, and both the
                                    // text and the type come from it.
                                    String Msg = ynHistory.getPayload().getBodies().get(0).getMsg();
                                    String sendtype = ynHistory.getPayload().getBodies().get(0).getType();
                                    String extStr;
                                    EMMessage emMessage;
                                    // Non-txt records get no EMMessage, though they remain in the
                                    // raw list stored below.
                                    if (!StringUtils.isEmpty(sendtype) && sendtype.equals("txt")) {
                                        if (!StringUtils.isEmpty(Msg)) {
                                            emMessage = EMMessage.createTxtSendMessage(Msg, gimid);
                                        } else {
                                            // An empty text becomes a single space, so a message
                                            // is still created for the record.
                                            emMessage = EMMessage.createTxtSendMessage(" ", gimid);
                                        }
                                        extStr = ynHistory.getPayload().getExt();
                                        // An empty ext or a literal {} carries no attributes, so
                                        // parsing is skipped.
                                        if (!StringUtils.isEmpty(extStr) && !extStr.equals("{}")) {
                                            Ext ext;
                                            try {
                                                // The regex matches one backslash, so escaped text
                                                // such as {\"img\":\"a.png\"} becomes
                                                // {"img":"a.png"} before parsing. If that throws,
                                                // the raw text is tried, and an error from the retry
                                                // is not caught here.
                                                ext = new Gson().fromJson(extStr.replaceAll("\\\\", ""), Ext.class);
                                            } catch (JsonParseException e) {
                                                ext = new Gson().fromJson(extStr, Ext.class);
                                            }
                                            if (ext != null) {
                                                // Each attribute is copied only when it is
                                                // non-empty, so a missing ext field leaves the
                                                // message without that key.
                                                if (ext.getImg() != null && !StringUtils.isEmpty(ext.getImg())) {
                                                    emMessage.setAttribute("img", ext.getImg());
                                                }if (ext.getAccountName() != null && !StringUtils.isEmpty(ext.getAccountName())) {
                                                    emMessage.setAttribute("accountName", ext.getAccountName());
                                                }
                                                if (ext.getFristpic() != null && !StringUtils.isEmpty(ext.getFristpic())) {
                                                    emMessage.setAttribute("fristpic", ext.getFristpic());
                                                }if (ext.getEventId() != null && !StringUtils.isEmpty(ext.getEventId())) {
                                                    emMessage.setAttribute("eventId", ext.getEventId());
                                                }
                                                if (ext.getType() != null && !StringUtils.isEmpty(ext.getType())) {
                                                    emMessage.setAttribute("type", String.valueOf(ext.getType()));
                                                }
                                            }
                                        }
                                        // Every rebuilt message is marked as a successful group
                                        // message, whatever the record's original chat type was.
                                        emMessage.setChatType(EMMessage.ChatType.GroupChat);
                                        // Direction is SEND only when the sender equals the
                                        // current user id as text, for example getCurID() 42 and
                                        // from "42"; any other sender gives RECEIVE.
                                        emMessage.setDirection(ynHistory.getFrom().equals(String.valueOf(application.getCurID())) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
                                        emMessage.setStatus(EMMessage.Status.SUCCESS);
                                        // The server timestamp becomes the message time, keeping
                                        // the original send time.
                                        emMessage.setMsgTime(ynHistory.getTimestamp());
                                        emMessage.setFrom(ynHistory.getFrom());
                                        emMessage.setTo(ynHistory.getTo());
                                        emMessageList.add(emMessage);
                                    }
                                }

                                    // Both lists are published on the application before the
                                    // fragment is created, so they are already in place when it
                                    // starts.
                                    application.setEmHistoryList(historyList);
                                    application.setEmMessageList(emMessageList);

                                // The fragment receives this activity's own extras, including
                                // userId.
                                chathistoryFragment = new ChatHistoryFragment();
                                chathistoryFragment.setArguments(getIntent().getExtras());
                                // commitAllowingStateLoss lets the add go through if the reply
                                // arrives after the activity saved its state, where commit() would
                                // throw IllegalStateException.
                                getSupportFragmentManager().beginTransaction().add(R.id.container, chathistoryFragment).commitAllowingStateLoss();
                            }
                        }

                    }
                    // 访问失败的回调
                    @Override
                    public void onFailure(HttpException e, Response<String> res) {
                        Toast.makeText(ChatHistoryActivity.this,"访问失败，请检查网络连接状况",Toast.LENGTH_SHORT).show();
                    }
                });
        // A new client is built for each call from this activity's context; executeAsync returns
        // at once and the listener handles the outcome.
        LiteHttp.newApacheHttpClient(new HttpConfig(this)).executeAsync(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it pointing at a destroyed activity.
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 点击notification bar进入聊天页面，保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // For the same conversation this instance is kept. A different or missing userId closes
        // this screen and opens a fresh one with the new intent.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Before the history loads there is no fragment, so back just finishes.
        if (chathistoryFragment != null)
            chathistoryFragment.onBackPressed();
        else {
            finish();
        }
        // Runs after the fragment or finish() has handled back: if EasyUtils reports this as the
        // only activity, ChatMemberActivity is started.
        if (EasyUtils.isSingleActivity(this)) {
            Intent intent = new Intent(this, ChatMemberActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns the id read from userId in onCreate, or null before onCreate has run.
     */
    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Grant results are forwarded to the PermissionsManager singleton, and super is not
        // called.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
