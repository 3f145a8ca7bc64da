package easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.bean.YNHistory;

import easeui.EaseConstant;
import easeui.widget.EaseChatMessageHistoryList2;
import easeui.widget.EaseTitleBar;
import easeui.widget.chatrow.EaseCustomChatRowHistoryProvider2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天记录页（YNHistory）：标题栏加消息列表，消息取自BaseApplication.getEmHistoryList；
 * 参数：EaseConstant.EXTRA_CHAT_TYPE、EXTRA_USER_ID
 */
public class EaseChatHistoryFragment2 extends Fragment {
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageHistoryList2 messageList;
    protected HistoryConversation conversation;
    private EaseChatFragmentHelper chatFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getActivity());
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        messageList = new EaseChatMessageHistoryList2(getActivity());
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        setUpView();
    }

    protected void setUpView() {
        titleBar.setTitle("聊天记录");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        List<YNHistory> history = ((BaseApplication) getActivity().getApplication()).getEmHistoryList();
        conversation = new HistoryConversation(history == null ? new ArrayList<YNHistory>() : history);
        messageList.init(conversation.getAllMessages(),
                chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider(),
                new EaseChatMessageHistoryList2.MessageListItemClickListener() {
                    @Override
                    public boolean onBubbleClick(YNHistory message) {
                        return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
                    }

                    @Override
                    public void onResendClick(YNHistory message) {
                        // 历史消息不重发
                    }
                });
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    /**
     * 历史会话：消息列表，可按消息id删除
     */
    public static class HistoryConversation {
        private final List<YNHistory> messages;

        HistoryConversation(List<YNHistory> messages) {
            this.messages = messages;
        }

        public List<YNHistory> getAllMessages() {
            return messages;
        }

        public void removeMessage(String msgId) {
            Iterator<YNHistory> it = messages.iterator();
            while (it.hasNext()) {
                if (msgId.equals(it.next().getMsg_id())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 聊天页的扩展点，由子类实现
     */
    public interface EaseChatFragmentHelper {
        // 发送前给消息加扩展属性
        void onSetMessageAttributes(YNHistory message);

        // 进入会话详情（群组、聊天室）
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        // 返回true表示已处理
        boolean onMessageBubbleClick(YNHistory message);

        void onMessageBubbleLongClick(YNHistory message);

        boolean onExtendMenuItemClick(int itemId, View view);

        // 自定义条目，可返回null
        EaseCustomChatRowHistoryProvider2 onSetCustomChatRowProvider();
    }
}
