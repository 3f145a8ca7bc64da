package easeui.ui;

import android.view.View;
import android.view.ViewGroup;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.bean.YNHistory;

import easeui.widget.EaseChatMessageHistoryList2;
import easeui.widget.chatrow.EaseCustomChatRowHistoryProvider2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天记录页（YNHistory）：标题栏加消息列表，消息取自BaseApplication.getEmHistoryList；
 * 参数：EaseConstant.EXTRA_CHAT_TYPE、EXTRA_USER_ID
 */
public class EaseChatHistoryFragment2 extends EaseChatHistoryBaseFragment {
    protected EaseChatMessageHistoryList2 messageList;
    protected HistoryConversation conversation;
    private EaseChatFragmentHelper chatFragmentHelper;

    @Override
    protected View createListView() {
        messageList = new EaseChatMessageHistoryList2(getActivity());
        return messageList;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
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
