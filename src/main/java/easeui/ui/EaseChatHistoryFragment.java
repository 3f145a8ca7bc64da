package easeui.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.github.telraren.yinian.BaseApplication;
import com.hyphenate.chat.EMMessage;

import easeui.widget.chatrow.EaseChatRowHistoryText;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录页（EMMessage文字消息）：标题栏加消息列表，消息取自BaseApplication.getEmMessageList；
 * 参数：EaseConstant.EXTRA_CHAT_TYPE、EXTRA_USER_ID
 */
public class EaseChatHistoryFragment extends EaseChatHistoryBaseFragment {
    protected ListView listView;

    @Override
    protected View createListView() {
        listView = new ListView(getActivity());
        listView.setDivider(null);
        return listView;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        List<EMMessage> messages = ((BaseApplication) getActivity().getApplication()).getEmMessageList();
        MessageAdapter adapter = new MessageAdapter(messages == null ? new ArrayList<EMMessage>() : messages);
        listView.setAdapter(adapter);
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * 文字消息条目，按发送、接收分两种类型复用
     */
    private class MessageAdapter extends BaseAdapter {
        private final List<EMMessage> messages;

        MessageAdapter(List<EMMessage> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).direct() == EMMessage.Direct.SEND ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRowHistoryText row = convertView != null ? (EaseChatRowHistoryText) convertView
                    : new EaseChatRowHistoryText(getActivity(), message, position, this);
            row.setUpView(message, position);
            return row;
        }
    }
}
