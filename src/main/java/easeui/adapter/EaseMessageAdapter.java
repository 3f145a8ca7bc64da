package easeui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.bean.YNHistory;

import easeui.widget.EaseChatMessageHistoryList2;
import easeui.widget.chatrow.EaseChatHistoryRow2;
import easeui.widget.chatrow.EaseChatRowHistoryImage2;
import easeui.widget.chatrow.EaseChatRowHistoryText2;
import easeui.widget.chatrow.EaseChatRowHistoryVoice2;
import easeui.widget.chatrow.EaseCustomChatRowHistoryProvider2;

import java.util.List;

/**
 * 聊天记录列表的适配器：按消息类型（文字、图片、语音）和收发方向生成条目，可由自定义条目提供者扩展
 */
public class EaseMessageAdapter extends BaseAdapter {
    private static final int TYPE_TXT = 0, TYPE_IMAGE = 2, TYPE_VOICE = 4;
    // 内置类型数：三种消息各分发送、接收
    private static final int BUILT_IN_TYPES = 6;

    private final Activity activity;
    private final List<YNHistory> messages;
    private final EaseCustomChatRowHistoryProvider2 customRowProvider;
    private EaseChatMessageHistoryList2.MessageListItemClickListener itemClickListener;

    public EaseMessageAdapter(Activity activity, List<YNHistory> messages, EaseCustomChatRowHistoryProvider2 customRowProvider) {
        this.activity = activity;
        this.messages = messages;
        this.customRowProvider = customRowProvider;
    }

    public void setItemClickListener(EaseChatMessageHistoryList2.MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public YNHistory getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return BUILT_IN_TYPES + (customRowProvider == null ? 0 : customRowProvider.getCustomChatRowTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        YNHistory message = getItem(position);
        // 自定义类型从1开始，0表示交给内置条目
        if (customRowProvider != null) {
            int custom = customRowProvider.getCustomChatRowType(message);
            if (custom > 0) {
                return BUILT_IN_TYPES + custom - 1;
            }
        }
        String type = message.getPayload().getBodies().get(0).getType();
        int base = "img".equals(type) ? TYPE_IMAGE : "audio".equals(type) ? TYPE_VOICE : TYPE_TXT;
        return base + (isSend(message) ? 0 : 1);
    }

    private boolean isSend(YNHistory message) {
        return String.valueOf(((BaseApplication) activity.getApplication()).getCurID()).equals(message.getFrom());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YNHistory message = getItem(position);
        EaseChatHistoryRow2 row = (EaseChatHistoryRow2) convertView;
        if (row == null) {
            int viewType = getItemViewType(position);
            if (viewType >= BUILT_IN_TYPES) {
                row = customRowProvider.getCustomChatRow(message, position, this);
            } else if (viewType >= TYPE_VOICE) {
                row = new EaseChatRowHistoryVoice2(activity, message, position, this);
            } else if (viewType >= TYPE_IMAGE) {
                row = new EaseChatRowHistoryImage2(activity, message, position, this);
            } else {
                row = new EaseChatRowHistoryText2(activity, message, position, this);
            }
        }
        row.setUpView(message, position, itemClickListener);
        return row;
    }

    // 气泡背景：返回null时使用布局中的背景
    public Drawable getMyBubbleBg() {
        return null;
    }

    public Drawable getOtherBuddleBg() {
        return null;
    }

    public boolean isShowAvatar() {
        return true;
    }

    public boolean isShowUserNick() {
        return true;
    }
}
