/*
 * History fragment that customises EaseChatHistoryFragment2 by acting as its own helper. While it
 * is alive it listens for two app broadcasts: one removes a message from the conversation and
 * refreshes the list, the other renames the title bar. setUpView flags robot conversations from
 * DemoHelper's robot map before the base setup runs, then replaces the title bar's left action.
 * The helper callbacks mostly leave defaults in place; they open group or chat-room details and
 * supply a row provider, and a private routine can delete an event on the server and broadcast the
 * removal.
 */
package com.github.telraren.yinian.huanxin.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.MainActivity;
import com.github.telraren.yinian.bean.YNHistory;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.huanxin.DemoHelper;
import com.github.telraren.yinian.huanxin.domain.RobotUser;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.util.EasyUtils;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import easeui.EaseConstant;
import easeui.ui.EaseChatHistoryFragment2;
import easeui.widget.chatrow.EaseChatHistoryRow2;
import easeui.widget.chatrow.EaseCustomChatRowHistoryProvider2;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChatHistoryFragment2 extends EaseChatHistoryFragment2 implements EaseChatHistoryFragment2.EaseChatFragmentHelper {
    /**
     * Request codes for results routed back to onActivityResult; group details and chat-room
     * details share 13.
     */
    private final static int REQUEST_CODE_GROUP_DETAIL = 13;
    private final static int REQUEST_CODE_SELECT_FILE = 12;
    private final static int REQUEST_CODE_CONTEXT_MENU = 14;
    private final static int REQUEST_CODE_SELECT_AT_USER = 15;
    /**
     * Set in setUpView when a single chat's peer is in the robot map; it stays false for group
     * chats.
     */
    private boolean isRobot;


    /**
     * Handles the actions registered in onCreateView, and any other action falls to default and is
     * ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action =intent.getAction();

            switch (action) {
                // Removes the message with msgId from the conversation and redraws the list; an
                // empty id does nothing.
                case "com.github.telraren.CHATDELTESTATUS":
                    String msgId = intent.getStringExtra("msgId");
                    if (!StringUtils.isEmpty(msgId)) {
                        conversation.removeMessage(msgId);
                        messageList.refresh();
                    }
                    break;
                // Sets the title bar to gName only when gName is non-empty.
                case "com.github.telraren.HUANXINALERTGNAME":
                    String gname = intent.getStringExtra("gName");
                    if (!StringUtils.isEmpty(gname))
                        titleBar.setTitle(gname);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.CHATDELTESTATUS");
        myIntentFilter.addAction("com.github.telraren.HUANXINALERTGNAME");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so other apps'
        // broadcasts do not reach it; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
        // The receiver is registered before the base view is built.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of the registration in onCreateView, and it uses getActivity(), so the
        // fragment must still be attached.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void setUpView() {
        // This fragment is set as its own helper, and isRobot computed, before the base setup
        // runs.
        setChatFragmentListener(this);
        if(chatType == EaseConstant.CHATTYPE_SINGLE){
            Map<String,RobotUser> robotMap = DemoHelper.getInstance().getRobotList();
            if(robotMap != null && robotMap.containsKey(toChatUsername)){
                isRobot = true;
            }
        }
        super.setUpView();
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this is the only activity, MainActivity is started first; onBackPressed runs
                // in both cases.
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are examined.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // select group member(@)
                case REQUEST_CODE_SELECT_AT_USER:
                    if (data != null) {
                        data.getStringExtra("username");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    //删除动态并广播通知
    private void doDeleteStatus(final int eid) {
        // eventId is sent as decimal text, so eid 7 becomes "7".
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("eventId", String.valueOf(eid));
        // The URL is BASE_URL with ynDeleteEvent appended.
        final StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynDeleteEvent))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String data, Response<String> res) {

                        //解析返回值
                        YNCommonResponse resDelete;
                        resDelete = new Gson().fromJson(data, YNCommonResponse.class);
                        // On success a STATUS broadcast carries isAdd false and the event id; if
                        // the host activity was opened with detail true, McardDetailFinish is also
                        // sent.
                        if (ReqUtils.isSuccess(resDelete.getCode())) {
                            //删除成功
                            Intent mIntent = new Intent("com.github.telraren.STATUS");
                            mIntent.putExtra("isAdd", false);
                            mIntent.putExtra("statusId", eid);
                            getActivity().sendBroadcast(mIntent);
                            if (getActivity().getIntent().getBooleanExtra("detail", false))
                                getActivity().sendBroadcast(new Intent("McardDetailFinish"));
                        } else {
                            //删除失败
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // 访问失败的回调
                    @Override
                    public void onFailure(HttpException e, Response<String> res) {
                        Toast.makeText(getActivity(), "访问失败，请检查网络连接状况", Toast.LENGTH_SHORT).show();
                    }
                });
        // Runs asynchronously with a client built from the host activity.
        LiteHttp.newApacheHttpClient(new HttpConfig(getActivity())).executeAsync(req);
    }


    /**
     * History messages are left unchanged.
     */
    @Override
    public void onSetMessageAttributes(YNHistory message) {
    }

    @Override
    public EaseCustomChatRowHistoryProvider2 onSetCustomChatRowProvider() {
        return new CustomChatRowProvider2();
    }

    @Override
    public void onEnterToChatDetails() {
        // For a group, details open only if EMClient knows the group, otherwise a toast is shown
        // and the method returns. A chat room opens its room details, and a single chat does
        // nothing.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername), REQUEST_CODE_GROUP_DETAIL);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            startActivityForResult(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername), REQUEST_CODE_GROUP_DETAIL);
        }
    }

    @Override
    public void onAvatarClick(String username) {

    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(YNHistory message) {
        //消息框点击事件，demo这里不做覆盖，如需覆盖，return true
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(YNHistory message) {
        //消息框长按
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Returning false leaves extend-menu clicks to the base handling.
        return false;
    }

    private final class CustomChatRowProvider2 implements EaseCustomChatRowHistoryProvider2 {
        @Override
        public int getCustomChatRowTypeCount() {
            // Declares 8 custom row types, while getCustomChatRowType returns 0 for every message
            // and getCustomChatRow returns null.
            return 8;
        }

        @Override
        public int getCustomChatRowType(YNHistory message) {
            return 0;
        }

        @Override
        public EaseChatHistoryRow2 getCustomChatRow(YNHistory message, int position, BaseAdapter adapter) {
            return null;
        }
    }
}
