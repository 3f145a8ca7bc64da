package easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.telraren.yinian.BaseApplication;
import com.hyphenate.chat.EMMessage;

import easeui.EaseConstant;
import easeui.widget.EaseTitleBar;
import easeui.widget.chatrow.EaseChatRowHistoryText;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录页（EMMessage文字消息）：标题栏加消息列表，消息取自BaseApplication.getEmMessageList；
 * 参数：EaseConstant.EXTRA_CHAT_TYPE、EXTRA_USER_ID
 */
public class EaseChatHistoryFragment extends Fragment {
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getActivity());
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new ListView(getActivity());
        listView.setDivider(null);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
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
        List<EMMessage> messages = ((BaseApplication) getActivity().getApplication()).getEmMessageList();
        MessageAdapter adapter = new MessageAdapter(messages == null ? new ArrayList<EMMessage>() : messages);
        listView.setAdapter(adapter);
        listView.setSelection(adapter.getCount() - 1);
    }

    public void onBackPressed() {
        getActivity().finish();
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
