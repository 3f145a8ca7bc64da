/*
 * Shows a list of YNHistory chat records in a borderless ListView that fills this FrameLayout, and
 * opens scrolled to the last record. init builds the EaseMessageAdapter from the records and row
 * provider, hands it the click listener and attaches it. refresh only redraws once init has run.
 */
package easeui.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.github.telraren.yinian.bean.YNHistory;

import easeui.adapter.EaseMessageAdapter;
import easeui.widget.chatrow.EaseCustomChatRowHistoryProvider2;

import java.util.List;

/**
 * 聊天记录列表（YNHistory），初始显示在最后一条
 */
public class EaseChatMessageHistoryList2 extends FrameLayout {

    public interface MessageListItemClickListener {
        // 返回true表示已处理，不再执行条目自己的点击
        boolean onBubbleClick(YNHistory message);

        void onResendClick(YNHistory message);
    }

    private final ListView listView;
    private EaseMessageAdapter messageAdapter;

    public EaseChatMessageHistoryList2(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // context须为Activity
    public void init(List<YNHistory> messages, EaseCustomChatRowHistoryProvider2 customChatRowProvider,
                     MessageListItemClickListener listener) {
        // The cast throws ClassCastException if the view was built with a context that is not an
        // Activity, such as the application context.
        messageAdapter = new EaseMessageAdapter((Activity) getContext(), messages, customChatRowProvider);
        messageAdapter.setItemClickListener(listener);
        listView.setAdapter(messageAdapter);
        // Selects the last index, so with 10 records it selects 9 and the list opens on the newest
        // entry.
        listView.setSelection(messageAdapter.getCount() - 1);
    }

    public void refresh() {
        // Before init the adapter is null, so an early refresh does nothing instead of failing.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }
}
