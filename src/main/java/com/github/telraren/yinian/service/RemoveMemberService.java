/*
 * Removes members from a group on the server and, on success, notifies local screens and the group
 * chat. onHandleIntent reads the userid, groupid, owner and nickName extras, logs the first three
 * and passes all four to removeMember. removeMember POSTs userid, groupid and owner to the kick
 * endpoint. Only a response whose msg equals "success" triggers the follow-up: a toast, one
 * "remove" broadcast, one "deleteMember" broadcast per comma-separated user id and one group chat
 * message per comma-separated nickname.
 */
package com.github.telraren.yinian.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.github.telraren.yinian.BaseIntentService;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import easeui.utils.TextBase64Util;

import java.util.LinkedHashMap;

public class RemoveMemberService extends BaseIntentService {
    public RemoveMemberService() {
        super("RemoveMemberService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused with an exception; work arrives only through started intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String userid = intent.getStringExtra("userid");
        String groupid = intent.getStringExtra("groupid");
        String owner = intent.getStringExtra("owner");
        String nickName = intent.getStringExtra("nickName");
        Log.d("DevLog", "userid=" + userid);
        Log.d("DevLog", "groupid=" + groupid);
        Log.d("DevLog", "owner=" + owner);
        removeMember(userid, groupid, owner, nickName);
    }

    private void removeMember(String mUserId, String mGroupId, String owner, String nickName) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // mUserId may hold several ids separated by commas. It is sent as a single parameter, and
        // the same string is split again after success.
        mParam.put("userid", mUserId);
        mParam.put("groupid", mGroupId);
        mParam.put("owner", owner);

        StringRequest req = new StringRequest("https://api.service.example/YinianProject/yinian/KickMembers");
        req.setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNCommonResponse resRemove = gson.fromJson(s, YNCommonResponse.class);
                        // Success is judged by the msg text, not by a code. A null parse result or
                        // any other msg does nothing, not even show a toast.
                        if (resRemove != null && "success".equals(resRemove.getMsg())) {
                            showToast("移除成功");
                            sendBroadcast(new Intent("remove"));
                            // For example, mUserId "12,45,78" splits into three ids and sends
                            // three "deleteMember" broadcasts. The broadcasts carry no id, so a
                            // receiver can only count them.
                            String[] userIds = mUserId.split(",");
                            for (int i = 0; i < userIds.length; i++) {
                                sendBroadcast(new Intent("deleteMember"));
                            }
                            // Nicknames are split separately from the ids, so the number of chat
                            // messages follows the nickname count even when it differs from the id
                            // count.
                            String[] nickNames = nickName.split(",");
                            for (int i = 0; i < nickNames.length; i++) {
                                sendExitHuanXinGroup(nickNames[i]);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        Log.d("DevLog", "onFailure");
                        showToast("访问失败，请检查网络连接状况");
                    }
                });

        liteHttp.executeAsync(req);
    }

    /**
     * 用于移除成员后发送环信消息
     */
    private void sendExitHuanXinGroup(String nickName) {
        // The text body is TextBase64Util.encode of a fixed word, addressed as a group chat
        // message to the application's current getCurgimid id. The readable notice travels in the
        // intoQuitMessage attribute as the nickname followed by a fixed suffix, and the type
        // attribute is set to "66".
        EMMessage message = EMMessage.createTxtSendMessage(TextBase64Util.encode("移除"), application.getCurgimid());
        if (message != null) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("type", String.valueOf(66));
            message.setAttribute("intoQuitMessage", nickName + "被移除出了本空间");
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }
}
